/*
 * Places a tree at a fixed spot and draws figure 4 using its layout after the base render.
 */
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class Tree extends Figure3D 
{
	
	// constructor
	public Tree( int posX, int posY, int posZ) 
	{
		super( posX, posY, posZ, 0, 0, 0, 0, 0, 0, 1<<12, 1<<12, 1<<12);
	}
	
	public final void render( Graphics3D g )
	{
		//render 
		super.render(g);
		g.renderFigure(Assets.figures[4], 0, 0, this.layout, SantaCanvas.mainEffect);
	}

}
