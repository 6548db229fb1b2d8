import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Places and draws the animated logo figure, with per-resolution offsets.
 */
public final class Logo extends Figure3D 
{
	
	//Private members	
	private static int animFrame = 0; 
	

	// constructor
	public Logo() 
	{
		// set Position
		super(0, 0, 0, 0, 0, 0, 0, 0, 0, 4096, 4096, 4096);
	}

	// render the animated logo
	public final synchronized void render(Graphics3D g) 
	{
		// create a local value for the Y-offset of the Logo.

		int offsetY = 0;
		int offsetZ = 0;

		// offsets depend on the screen resolution

		if(SantaCanvas.screenWidth == 128 && SantaCanvas.screenHeight == 128) 
		{
			offsetY = 175;
			offsetZ = SantaCanvas.getCameraDistance() - 600;
		} 
		else if(SantaCanvas.screenWidth == 128 && SantaCanvas.screenHeight == 160) 
		{
			//128x160

			offsetY = 192;
			offsetZ = SantaCanvas.getCameraDistance() - 500;

		} 
		else if(SantaCanvas.screenWidth == 176 && SantaCanvas.screenHeight == 220) 
		{
			//176x220

			offsetY = 192;
			offsetZ = SantaCanvas.getCameraDistance() - 500;

		} 
		else if(SantaCanvas.screenWidth == 240 && SantaCanvas.screenHeight == 320) 
		{
			//240x320

			offsetY = 192;
			offsetZ = SantaCanvas.getCameraDistance() - 500;

		}

		// give the new position
		this.setPosition(0, offsetY, offsetZ);

		// set rotation of the logo
		this.setRotation(0, 0, 0);

		super.render(g);

		// controlling figure animation

		animFrame += (Assets.actionTables[2].getNumFrames(0) / 120); 	
		// The animation plays once and then holds on its last frame.
		if(animFrame > Assets.actionTables[2].getNumFrames(0)){

			animFrame = Assets.actionTables[2].getNumFrames(0);

		}

		Assets.figures[5].setPosture(Assets.actionTables[2],0, animFrame); 

		// render animated logo
		g.renderFigure(Assets.figures[5], 0, 0, this.layout, SantaCanvas.mainEffect);

	}

}
