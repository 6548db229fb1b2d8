/**
 * Simple integer physics: forces add up during a step and are applied once in step.
 */
public final class Body extends Figure3D 
{
	//Physics constants
	public static int jumpForce = 15;
	public static int moveForce = 10;
	//downward acceleration
	public static int gravity = -2;
	//per-step movement
	private int deltaX = 0;
	private int velocityY = 0;
	private int deltaZ = 0; 
	//applied forces are divided by the mass
	private int mass; 

	// forces accumulated during the current step
	private int accX = 0;
	private int accY = 0;
	private int accZ = 0;

	//Constructor call
	public Body(int initX, int initY, int initZ) 
	{

		super(initX, initY, initZ, 0, 0, 0, 0, 0, 0, 0, 0, 0);

		mass   = 1;

	}

	//Apply new force (x, y, and z) to calculate change in velocity
	public final void addForce(int vX, int vY, int vZ) 
	{

		accX += vX;
		accY += vY;
		accZ += vZ;

	}

	//Advance the simulation one step
	public final void step() 
	{

		// Horizontal movement does not carry over; deltaX and deltaZ are cleared after each step,
		// so motion needs force every step.
		deltaX += accX / mass;
		// vertical velocity only changes above the falling speed limit
		if(velocityY > -8) 
		{
			velocityY += accY / mass;
		}
		
		
		deltaZ += accZ / mass;

		// move the position
		
		position.x += deltaX;
		position.y += velocityY;
		position.z += deltaZ;

		// reset per-step values
		deltaX = deltaZ = accX = accY = accZ = 0;

	}


	//cancel downward motion while standing on ground
	public final void stopIfGrounded() 
	{
		// Only downward motion is cancelled, so a jump started on the ground still goes up.
		if(velocityY < 0) 
		{
			velocityY = 0;
		}
		
		if(accY < 0)
		
			accY=0;
	}

	//getters
	public final int getX() 
	{ 
		return position.x; 
	}
	
	public final int getY() 
	{ 
		return position.y; 
	}
	
	public final int getZ() 
	{ 
		return position.z; 
	}
	
	public final int getVelocityY() 
	{
		return velocityY; 
	}

}
