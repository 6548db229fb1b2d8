import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class Bonus extends Figure3D 
{
	
	//Tracking collected gifts -- private members
	private boolean collected;
	

	//Constructor
	public Bonus( int posX, int posY, int posZ ) 
	{
		// Created tilted -1024, a quarter turn in 4096-unit angles.
		super( posX, posY, posZ, 24, 24, 24, -1024, 0, 0, 1<<12, 1<<12, 1<<12);
	}
	
	// draw the gift unless it has been collected
	public final void render( Graphics3D g ) 
	{
		// Collected gifts are neither drawn nor checked again until reset.
		if(!collected) 
		{
			
			super.render(g);
			
			if( SantaCanvas.showCollisionBoxes ) 
			{
				this.renderBox( g, this.layout );
			} 
			else 
			{
				g.renderFigure(Assets.figures[1], 0, 0, this.layout, SantaCanvas.mainEffect);
			}
			
		}
	}

	
	//Get a gift; If is not yet collected...
	public final void collect() { collected = true; }
	public final void reset() { collected = false; }

	public final boolean isCollected() { return collected; }

}
