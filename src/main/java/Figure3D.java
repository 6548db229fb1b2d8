/*
 * Places a model in the 3D scene and tests two placed boxes for overlap. Each figure keeps a
 * position, box size and rotation. It rebuilds its world matrix whenever one of these changes
 * through the setters. The matrix applies the fixed scale first, then the X, Y and Z rotations,
 * then the translation. render must run before a figure or box is drawn, since it multiplies
 * SantaCanvas.viewTrans by that matrix into the layout that drawing reads. checkCollision compares
 * only positions and box sizes, not rotation or scale.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class Figure3D {
	/**
	 * Centre of the figure; updateTransform copies it into the translation column of the world
	 * matrix.
	 */
	protected Vector3D position;
	/**
	 * Full box extent along each axis; checkCollision and renderBox both treat the box as centred
	 * on position.
	 */
	protected Vector3D size;
	/**
	 * Per-axis rotation angles, passed to the AffineTrans rotation calls in updateTransform.
	 */
	protected Vector3D rotation;

	private AffineTrans rotXTrans;
	private AffineTrans rotYTrans;
	private AffineTrans rotZTrans;
	/**
	 * Diagonal-only matrix built once in the constructor; later calls never change it.
	 */
	private AffineTrans scaleTrans;
	private AffineTrans worldTrans;
	/**
	 * Scratch matrix that render overwrites with view times world before handing it to the layout.
	 */
	private AffineTrans combinedTrans;
	protected FigureLayout layout;

	public Figure3D(int px, int py, int pz, int sx, int sy, int sz, int rx, int ry, int rz, int scx,
			int scy, int scz) {
		position = new Vector3D(px, py, pz);
		size = new Vector3D(sx, sy, sz);
		rotation = new Vector3D(rx, ry, rz);

		rotXTrans = new AffineTrans();
		rotYTrans = new AffineTrans();
		rotZTrans = new AffineTrans();
		worldTrans = new AffineTrans();
		scaleTrans = new AffineTrans();
		combinedTrans = new AffineTrans();

		// Set up scale matrix
		scaleTrans.setIdentity();
		// Only the diagonal is set, so the scale is per axis with no shear.
		scaleTrans.m00 = scx;
		scaleTrans.m11 = scy;
		scaleTrans.m22 = scz;

		layout = new FigureLayout();
		// Near plane 1 and far plane 4096, with the field of view shared through
		// Santa.perspectiveAngle.
		layout.setPerspective(1, 4096, Santa.perspectiveAngle);
		layout.setCenter(SantaCanvas.screenWidth / 2, SantaCanvas.screenHeight / 2);

		// Builds the world matrix before first use, so render works without any setter being
		// called.
		updateTransform();
	}

	/**
	 * Computes the final transform but draws nothing; subclasses call it first and then draw with
	 * layout. It reads the current viewTrans, so it must run each frame after the camera moves.
	 */
	public void render(Graphics3D grf3d) {
		// Combine view and world transforms
		combinedTrans.mul(SantaCanvas.viewTrans, worldTrans);

		// Set the layout for the figure
		layout.setAffineTrans(combinedTrans);
	}

	public final void setPosition(int px, int py, int pz) {
		position.set(px, py, pz);
		updateTransform();
	}

	public final void translate(int dx, int dy, int dz) {
		position.set(position.x + dx, position.y + dy, position.z + dz);
		updateTransform();
	}

	public final void setRotation(int rx, int ry, int rz) {
		rotation.set(rx, ry, rz);
		updateTransform();
	}

	/**
	 * Any code that writes position or rotation fields directly must call this afterwards, or the
	 * stale matrix stays in use.
	 */
	protected final void updateTransform() {
		rotXTrans.setIdentity();
		rotYTrans.setIdentity();
		rotZTrans.setIdentity();
		combinedTrans.setIdentity();
		worldTrans.setIdentity();

		// Set up world matrix
		worldTrans.m03 = position.x;
		worldTrans.m13 = position.y;
		worldTrans.m23 = position.z;

		rotXTrans.rotationX(rotation.x);
		rotYTrans.rotationY(rotation.y);
		rotZTrans.rotationZ(rotation.z);

		// Combine euler rotations
		rotYTrans.mul(rotXTrans);
		rotZTrans.mul(rotYTrans);

		// Apply rotation
		worldTrans.mul(rotZTrans);
		// Apply scale
		worldTrans.mul(scaleTrans);
	}

	/**
	 * Returns 0 when the boxes overlap on all three axes. It returns 1 when they are apart on X, 3
	 * when X overlaps but Z does not, and 2 when X and Z overlap but Y does not. Doubling the
	 * centre distance avoids halving odd sizes. For example, with X positions 0 and 10 and sizes 8
	 * and 12, 2·10=20 ≤ 20, so boxes that only touch still count as overlapping.
	 */
	public static final int checkCollision(Figure3D obs1, Figure3D obs2) {
		if (2 * Math.abs(obs1.getX() - obs2.getX()) <= obs1.size.x + obs2.size.x) {
			if (2 * Math.abs(obs1.getZ() - obs2.getZ()) <= obs1.size.z + obs2.size.z) {
				if (2 * Math.abs(obs1.getY() - obs2.getY()) <= obs1.size.y + obs2.size.y) {
					return 0;
				}
				return 2;
			}
			return 3;
		}
		return 1;
	}

	/**
	 * Draws the collision box as six coloured quads, but only while showCollisionBoxes is set.
	 */
	public final void renderBox(Graphics3D grf3d, FigureLayout loc) {
		if (!SantaCanvas.showCollisionBoxes) {
			return;
		}

		// Four corners per face for six faces, 24 vertices, all from the corner origin to size
		// before centring.
		int[] vertexData = new int[] {

		0, 0, 0,
		
		0 + size.x, 0, 0,
		
		0 + size.x, 0 + size.y, 0,
		
		0, 0 + size.y, 0, // Vertex 1,2,3,4 - front face
		
		0, 0, 0 + size.z,
		
		0 + size.x, 0, 0 + size.z,
		
		0 + size.x, 0 + size.y, 0 + size.z,
		
		0, 0 + size.y, 0 + size.z, // Vertex 5,6,7,8 - back face

		0, 0, 0,
		
		0 + size.x, 0, 0,
		
		0 + size.x, 0, 0 + size.z,
		
		0, 0, 0 + size.z, // Vertex 9,10,11,12 - top face

		0, 0 + size.y, 0,
		
		0 + size.x, 0 + size.y, 0,
		
		0 + size.x, 0 + size.y, 0 + size.z,
		
		0, 0 + size.y, 0 + size.z, // Vertex 13,14,15,16 - bottom face

		0, 0, 0,
		
		0, 0 + size.y, 0,
		
		0, 0 + size.y, 0 + size.z,
		
		0, 0, 0 + size.z, // Vertex 17,18,19,20 - left face

		0 + size.x, 0, 0,
		
		0 + size.x, 0 + size.y, 0,
		
		0 + size.x, 0 + size.y, 0 + size.z,
		
		0 + size.x, 0, 0 + size.z, // Vertex 21,22,23,24 - right face

		};

		// Moves each vertex by half the size so the box is centred on the origin, like
		// checkCollision's box. With size.x=10 the x range becomes -5..5. With an odd size 7,
		// integer division gives 3, so the range is -3..4.
		for (int i = 0; i < vertexData.length; i += 3) {
			vertexData[i] -= size.x / 2;
			vertexData[i + 1] -= size.y / 2;
			vertexData[i + 2] -= size.z / 2;
		}

		// One axis-aligned normal per face, in the same face order as the vertices.
		int[] normalData = new int[] {
		
		0, 0, -4096,
		
		0, 0, 4096,
		
		0, -4096, 0,
		
		0, 4096, 0,
		
		-4096, 0, 0,
		
		4096, 0, 0 };

		// One colour per face, each with 255 in one or two of the fields at bit shifts 16, 8 and
		// 0.
		int[] color = new int[] { 255 << 16, 255 << 8, 255, 255 << 16 | 255 << 8, 255 << 16 | 255, 255 << 8 | 255 };

		int[] textureCoordinate = new int[0];

		// The 6 is the number of quads, matching the six vertex groups, six normals and six
		// colours.
		grf3d.renderPrimitives(null, 0, 0, loc, SantaCanvas.mainEffect, 67111424, 6,
				vertexData, normalData, textureCoordinate, color);
	}

	public int getX() {
		return position.x;
	}

	public int getY() {
		return position.y;
	}

	public int getZ() {
		return position.z;
	}
}
