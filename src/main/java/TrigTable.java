public final class TrigTable {
	/**
	 * Sines for whole degrees 0 to 90, indexed by degree, so valid indices are 0..90 only.
	 */
	public static double[] sinTable = new double[91];
	/**
	 * Cosines for the same 0..90 degree indices. Only the first quadrant is stored, so callers
	 * must fold other angles into this range.
	 */
	public static double[] cosTable = new double[91];

	/**
	 * The tables are static but are filled only here. Until at least one instance is built, every
	 * entry reads 0.0. Building more instances rewrites the same values.
	 */
	TrigTable()
  {
    // sinTable[d] approximates sin(d degrees), e.g. sinTable[30] is about one half and
    // sinTable[90] is 1.0.
    sinTable[0] = 0.0;
    sinTable[1] = 0.0174436;
    sinTable[2] = 0.0348818;
    sinTable[3] = 0.0523094;
    sinTable[4] = 0.0697212;
    sinTable[5] = 0.0871117;
    sinTable[6] = 0.104476;
    sinTable[7] = 0.121808;
    sinTable[8] = 0.139103;
    sinTable[9] = 0.156356;
    sinTable[10] = 0.173561;
    sinTable[11] = 0.190713;
    sinTable[12] = 0.207808;
    sinTable[13] = 0.224839;
    sinTable[14] = 0.241802;
    sinTable[15] = 0.258691;
    sinTable[16] = 0.275501;
    sinTable[17] = 0.292228;
    sinTable[18] = 0.308866;
    sinTable[19] = 0.325409;
    sinTable[20] = 0.341854;
    sinTable[21] = 0.358194;
    sinTable[22] = 0.374426;
    sinTable[23] = 0.390544;
    sinTable[24] = 0.406543;
    sinTable[25] = 0.422418;
    sinTable[26] = 0.438164;
    sinTable[27] = 0.453778;
    sinTable[28] = 0.469253;
    sinTable[29] = 0.484585;
    sinTable[30] = 0.49977;
    sinTable[31] = 0.514803;
    sinTable[32] = 0.529679;
    sinTable[33] = 0.544394;
    sinTable[34] = 0.558943;
    sinTable[35] = 0.573323;
    sinTable[36] = 0.587528;
    sinTable[37] = 0.601554;
    sinTable[38] = 0.615396;
    sinTable[39] = 0.629052;
    sinTable[40] = 0.642516;
    sinTable[41] = 0.655785;
    sinTable[42] = 0.668854;
    sinTable[43] = 0.68172;
    sinTable[44] = 0.694378;
    sinTable[45] = 0.706825;
    sinTable[46] = 0.719057;
    sinTable[47] = 0.73107;
    sinTable[48] = 0.742861;
    sinTable[49] = 0.754425;
    sinTable[50] = 0.76576;
    sinTable[51] = 0.776862;
    sinTable[52] = 0.787727;
    sinTable[53] = 0.798353;
    sinTable[54] = 0.808736;
    sinTable[55] = 0.818873;
    sinTable[56] = 0.82876;
    sinTable[57] = 0.838396;
    sinTable[58] = 0.847776;
    sinTable[59] = 0.856898;
    sinTable[60] = 0.86576;
    sinTable[61] = 0.874358;
    sinTable[62] = 0.88269;
    sinTable[63] = 0.890753;
    sinTable[64] = 0.898546;
    sinTable[65] = 0.906065;
    sinTable[66] = 0.913308;
    sinTable[67] = 0.920273;
    sinTable[68] = 0.926958;
    sinTable[69] = 0.933361;
    sinTable[70] = 0.939481;
    sinTable[71] = 0.945314;
    sinTable[72] = 0.950859;
    sinTable[73] = 0.956116;
    sinTable[74] = 0.961081;
    sinTable[75] = 0.965754;
    sinTable[76] = 0.970133;
    sinTable[77] = 0.974217;
    sinTable[78] = 0.978004;
    sinTable[79] = 0.981494;
    sinTable[80] = 0.984685;
    sinTable[81] = 0.987576;
    sinTable[82] = 0.990167;
    sinTable[83] = 0.992456;
    sinTable[84] = 0.994444;
    sinTable[85] = 0.996129;
    sinTable[86] = 0.997511;
    sinTable[87] = 0.998589;
    sinTable[88] = 0.999363;
    sinTable[89] = 0.999834;
    sinTable[90] = 1.0;
    
    // cosTable[d] mirrors sinTable[90 - d], e.g. cosTable[60] is about one half and cosTable[90]
    // is 0.0.
    cosTable[0] = 1.0;
    cosTable[1] = 0.999848;
    cosTable[2] = 0.999391;
    cosTable[3] = 0.998631;
    cosTable[4] = 0.997567;
    cosTable[5] = 0.996199;
    cosTable[6] = 0.994527;
    cosTable[7] = 0.992554;
    cosTable[8] = 0.990278;
    cosTable[9] = 0.987701;
    cosTable[10] = 0.984823;
    cosTable[11] = 0.981646;
    cosTable[12] = 0.97817;
    cosTable[13] = 0.974396;
    cosTable[14] = 0.970326;
    cosTable[15] = 0.96596;
    cosTable[16] = 0.961301;
    cosTable[17] = 0.956349;
    cosTable[18] = 0.951106;
    cosTable[19] = 0.945573;
    cosTable[20] = 0.939753;
    cosTable[21] = 0.933647;
    cosTable[22] = 0.927257;
    cosTable[23] = 0.920584;
    cosTable[24] = 0.913632;
    cosTable[25] = 0.906401;
    cosTable[26] = 0.898895;
    cosTable[27] = 0.891115;
    cosTable[28] = 0.883064;
    cosTable[29] = 0.874744;
    cosTable[30] = 0.866158;
    cosTable[31] = 0.857309;
    cosTable[32] = 0.848198;
    cosTable[33] = 0.83883;
    cosTable[34] = 0.829206;
    cosTable[35] = 0.81933;
    cosTable[36] = 0.809204;
    cosTable[37] = 0.798832;
    cosTable[38] = 0.788218;
    cosTable[39] = 0.777363;
    cosTable[40] = 0.766272;
    cosTable[41] = 0.754948;
    cosTable[42] = 0.743393;
    cosTable[43] = 0.731613;
    cosTable[44] = 0.71961;
    cosTable[45] = 0.707388;
    cosTable[46] = 0.694951;
    cosTable[47] = 0.682302;
    cosTable[48] = 0.669446;
    cosTable[49] = 0.656386;
    cosTable[50] = 0.643126;
    cosTable[51] = 0.629671;
    cosTable[52] = 0.616024;
    cosTable[53] = 0.602189;
    cosTable[54] = 0.588172;
    cosTable[55] = 0.573975;
    cosTable[56] = 0.559604;
    cosTable[57] = 0.545062;
    cosTable[58] = 0.530354;
    cosTable[59] = 0.515485;
    cosTable[60] = 0.50046;
    cosTable[61] = 0.485282;
    cosTable[62] = 0.469956;
    cosTable[63] = 0.454487;
    cosTable[64] = 0.43888;
    cosTable[65] = 0.423139;
    cosTable[66] = 0.40727;
    cosTable[67] = 0.391277;
    cosTable[68] = 0.375164;
    cosTable[69] = 0.358938;
    cosTable[70] = 0.342602;
    cosTable[71] = 0.326162;
    cosTable[72] = 0.309623;
    cosTable[73] = 0.292989;
    cosTable[74] = 0.276267;
    cosTable[75] = 0.25946;
    cosTable[76] = 0.242574;
    cosTable[77] = 0.225615;
    cosTable[78] = 0.208587;
    cosTable[79] = 0.191495;
    cosTable[80] = 0.174345;
    cosTable[81] = 0.157142;
    cosTable[82] = 0.139892;
    cosTable[83] = 0.122598;
    cosTable[84] = 0.105268;
    cosTable[85] = 0.0879049;
    cosTable[86] = 0.0705155;
    cosTable[87] = 0.0531047;
    cosTable[88] = 0.0356776;
    cosTable[89] = 0.0182398;
    cosTable[90] = 0.0;
  }
}
