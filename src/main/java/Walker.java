/*
 * Moves a figure back and forth along X between minX and maxX, 4 units per swing call, and can
 * carry Santa's body along while linked. render draws one of two models chosen by the finish flag,
 * or its collision box when boxes are shown. reset clears the motion and finish flags but leaves
 * the position, direction and link as they are.
 */
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class Walker extends Figure3D {
	public boolean linked = false;
	/**
	 * Assigned and read by other game code; nothing in this class uses it.
	 */
	public int lastCollision = 0;
	public boolean moving = false;
	public boolean movingRight = true;
	private boolean finish = false;
	public int minX = 0;
	public int maxX = 0;
  
  public Walker(int px, int py, int pz, int sx, int sy, int sz) {
    // No rotation, and a scale of 2048 on each axis, half the 4096 magnitude used by the box
    // normals.
    super(px, py, pz, sx, sy, sz, 0, 0, 0, 2 * 1024, 2 * 1024, 2 * 1024);
  }
  
  public final void render(Graphics3D grf3d) {
    // Rebuilds the matrix again while moving, so direct edits to position made elsewhere since the
    // last swing are picked up.
    if (this.moving) {
      updateTransform();
    }
    
    super.render(grf3d);
    
    // The finish flag chooses which of the two figure models is drawn.
    if (!SantaCanvas.showCollisionBoxes) {
      if (this.finish) {
        grf3d.renderFigure(Assets.figures[2], 0, 0, this.layout, SantaCanvas.mainEffect);
      } else {
        grf3d.renderFigure(Assets.figures[3], 0, 0, this.layout, SantaCanvas.mainEffect);
      }
    } else if (this.linked || SantaCanvas.showCollisionBoxes) {
      renderBox(grf3d, this.layout);
    }
  }
  
  public final void swing() {
    if (this.moving)
    {
      if (this.movingRight)
      {
        // Edits the field directly rather than through translate, so the matrix rebuild waits
        // until the end of the step.
        this.position.x += 4;
        // The direction flips only after passing the bound, so the walker can overshoot by up to
        // 4. With maxX 10 and x 8, the next step goes to 12, flips, and the step after returns to
        // 8.
        if (this.position.x > this.maxX) {
          this.movingRight = false;
        }
        if (this.linked) {
          // Moves Santa's body by the same 4 units so it rides along while linked.
          SantaCanvas.santa.body.translate(4, 0, 0);
        }
      }
      else
      {
        this.position.x -= 4;
        if (this.position.x < this.minX) {
          this.movingRight = true;
        }
        if (this.linked) {
          SantaCanvas.santa.body.translate(-4, 0, 0);
        }
      }
      updateTransform();
    }
  }
  
  public final void markFinish() {
    this.finish = true;
  }
  
  public final boolean isFinish() {
    return this.finish;
  }
  
  public final void reset() {
    this.moving = false;
    this.finish = false;
  }
}
