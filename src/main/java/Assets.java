/*
 * Loads every model, texture, animation table and 2D image into static arrays that the rest of the
 * game reads by fixed index, and releases them again. Each texture is built by decoding a PNG,
 * reducing it to an 8-bit palette and wrapping the pixels in an in-memory BMP, which is passed to
 * the texture constructor. loadAll must run before any figure is drawn. It fills textures before
 * figures so that each figure can be given its texture. disposeAll empties every slot, so a later
 * loadAll loads everything again.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;

import javax.microedition.lcdui.Image;

/**
 * The Assets class handles loading and disposing globally accessible game assets which include models, textures, actions and 2D images. 
 */

public final class Assets 
{
	/**
	 * Grows by one for each slot loadAll fills; disposeAll leaves it unchanged.
	 */
	public static int loadedCount = 0;

	//Figures (Models)
	private static String[] figurePaths = {"/figures/santa.mbac", "/figures/bonus.mbac", "/figures/finish.mbac", "/figures/platform.mbac", "/figures/tree.mbac", "/figures/logo.mbac", "/figures/flags.mbac", "/figures/megaphone.mbac", "/figures/stop.mbac"};
	/**
	 * Slots match figurePaths by index, and other classes draw them by fixed index, such as 0 in
	 * Santa, 1 in Bonus, 4 in Tree and 5 in Logo.
	 */
	public static Figure[] figures = new Figure[figurePaths.length];

	//Textures, loaded from PNG and converted to BMP
	private static String[] texturePaths = {"/textures_png/santa.png", "/textures_png/bonus.png", "/textures_png/platform.png", "/textures_png/tree.png", "/textures_png/font.png", "/textures_png/finish.png", "/textures_png/flags.png"};
	public static Texture[] textures = new Texture[texturePaths.length];

	//Actions for models
	private static String[] actionPaths = {"/actions/santa_01.mtra", "/actions/santa_02.mtra", "/actions/logo.mtra"};
	public static ActionTable[] actionTables = new ActionTable[actionPaths.length];

	//Game 2D images
	public static String[] imagePaths = {"/images/numbers.png", "/images/santa.png", "/images/gift.png", "/images/background.png", "/images/card.png"};
	public static Image[] images = new Image[imagePaths.length];


	//Utils
	private static int writeInt(final int value, final byte[] buff, final int offset) 
	{
		for(int i = 0; i < 4; i++) 
		{
			buff[i + offset] = (byte)((value >>> (8 * i)) & 0xff);

		}
		return offset + 4;
	}

	private static int writeShort(final short value, final byte[] buff, final int offset) 
	{
		for(int i = 0; i < 2; i++) 
		{
			buff[i + offset] = (byte)((value >>> (8 * i)) & 0xff);
		}
		return offset + 2;
	}


	/**
	 * Returns null after printing the exception if decoding or building fails. Colours are matched
	 * as full ARGB values, so pixels that differ only in alpha take separate palette slots.
	 */
	private static byte[] toBmp(String path) 
	{
		final int[] palCols = new int[256];
		int palLen = 0;
		byte[] data = null;

		try 
		{
			final Image img = Image.createImage(path);
			final int width = img.getWidth(), height = img.getHeight();
			final int[] argb = new int[width * height];
			img.getRGB(argb, 0, width, 0, 0, width, height);

			final byte[] index = new byte[width * height];

			// Source rows are read from bottom to top, so row 0 of the index buffer holds the
			// image's last row, which is the row order of BMP pixel data.
			for(int y = height - 1; y >= 0; y--) 
			{
				for(int x = 0; x < width; x++) 
				{
					final int pix = argb[y * width + x];
					int i = 0;
					// Linear search of the colours seen so far; i ends at palLen when the colour
					// is new.
					while(i < palLen && pix != palCols[i])
					{
						i++;
					}

					// When all 256 slots are taken, an unseen colour ends the current row, and the
					// rest of that row keeps index 0.
					if(i >= palCols.length)
					{
						break;
					}

					index[(height - 1 - y) * width + x] = (byte)i;

					// A new colour is appended at the index just written, so the first colour met
					// gets index 0.
					if(i >= palLen) 
					{
						palCols[palLen] = pix;
						palLen++;
					}
				}
			}


			//Bitmap загрузка
			int pos = 0;
			// 1078 header bytes are 14 for the file header, 40 for the info header and 256 palette
			// entries × 4; one byte per pixel follows.
			data = new byte[1078 + width * height];

			data[0] = 'B';
			data[1] = 'M';

			// File header: total size, two reserved shorts written as one zero int, and pixel
			// offset 1078. Then the 40-byte info header: width, height, 1 plane, 8 bits per pixel,
			// no compression, image size, and zeros for resolution and colour counts.
			pos = writeInt(data.length, data, 2);
			pos = writeInt(0, data, pos);
			pos = writeInt(1078, data, pos);
			pos = writeInt(   40, data, pos);
			pos = writeInt(width, data, pos);
			pos = writeInt(height, data, pos);
			pos = writeShort((short)1, data, pos);
			pos = writeShort((short)8, data, pos);
			pos = writeInt(0, data, pos);
			pos = writeInt(width * height, data, pos);
			pos = writeInt(0, data, pos);
			pos = writeInt(0, data, pos);
			pos = writeInt(0, data, pos);
			pos = writeInt(0, data, pos);

			// All 256 entries are written, with unused ones as zero, in blue, green, red, reserved
			// order taken from the low three bytes of each ARGB value; alpha is dropped.
			for(int i = 0; i < palCols.length; i++) 
			{
				data[pos + 0] = (byte)(palCols[i] & 0xff);
				data[pos + 1] = (byte)((palCols[i] >>> 8) & 0xff);
				data[pos + 2] = (byte)((palCols[i] >>> 16) & 0xff);
				data[pos + 3] = (byte)0x00;

				pos += 4;
			}

			System.arraycopy(index, 0, data, pos, index.length);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}

		return data;
	}

	//load textures
	public static final Texture loadTexture(String image, boolean transparentColor) 
	{
		// Stays null when the bitmap or texture cannot be built; the exception is only printed.
		Texture texture = null;
		try 
		{
			texture = new Texture(toBmp(image), transparentColor);
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}



		return texture;
	}

	//load Assets
	public static final boolean loadAll() 
	{
		// One try covers every loop, so the first exception stops all later loading; the method
		// returns true in both cases.
		try 
		{
			//Load textures
			for(int i = 0; i < textures.length; i++) 
			{
				// Only empty slots are filled, so a second call loads just what is missing.
				if(textures[i] == null) 
				{
					textures[i] = loadTexture(texturePaths[i], true);
					loadedCount++;
				}
			}

			//load meshes
			for(int i = 0; i < figures.length; i++) 
			{
				if(figures[i] == null) 
				{
					figures[i] = new Figure(figurePaths[i]);
					// Texture indices differ from figure indices: figure 2 takes texture 5, 3
					// takes 2, 4 takes 3 and 5 takes 4. Figures 7 and 8 match no case and get no
					// texture here.
					switch(i) 
					{
					case 0:
						figures[0].setTexture(textures[0]);
						break;

					case 1:
						figures[1].setTexture(textures[1]);
						break;

					case 2:
						figures[2].setTexture(textures[5]);
						break;

					case 3:
						figures[3].setTexture(textures[2]);
						break;

					case 4:		
						figures[4].setTexture(textures[3]);
						break;

					case 5:

						figures[5].setTexture(textures[4]);
						break;

					case 6:

						figures[6].setTexture(textures[6]);
						break;

					}
					loadedCount++;
				}
			}

			//load images
			for(int i = 0; i < images.length; i++) 
			{
				// if the image is not yet loaded
				if(images[i] == null) 
				{

					// load the image as an Image object
					images[i] = Image.createImage(imagePaths[i]);
					loadedCount++;
				}
			}

			// load animations/motion data

			for( int i = 0; i < actionTables.length; i++ ) 
			{

				// if the animation is not already loaded
				if( actionTables[i] == null ) 
				{

					// load the animation we get the animation path from the animation paths array
					actionTables[i] = new ActionTable(actionPaths[i]);
					loadedCount++;
				}
			}
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return true;
	}

	// Clean up the data resources and release them
	public static final void disposeAll() 
	{
		// Figures are disposed before the textures they were given.
		for(int i = 0; i < figures.length; i++) 
		{
			if(figures[i] != null) 
			{
				figures[i].dispose();
				figures[i] = null;
			}
		}
		for(int i = 0; i < textures.length; i++) 
		{
			if(textures[i] != null) 
			{
				textures[i].dispose();
				textures[i] = null;
			}
		}
		for(int i = 0; i < actionTables.length; i++) 
		{
			if(actionTables[i] != null) 
			{
				actionTables[i].dispose();
				actionTables[i] = null;
			}
		}
		// Images have no dispose call, so their slots are only cleared for the collector.
		for(int i = 0; i < images.length; i++) 
		{
			images[i] = null;
		}

		System.gc();
	}


}
