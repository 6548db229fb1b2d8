/*
 * Drives the player. Each update checks contact with platforms and gifts, turns input, jumping and
 * gravity into forces on a Body, steps the Body and copies its position back. Collision results
 * decide whether Santa stands, is blocked at a side, falls off the level or reaches a finish
 * platform, and these outcomes change lives, the screen or the stage. Rendering picks a posture
 * from the animation flags, of which at most one is set, then draws the figure or its collision
 * box. drawHud paints the gift count, the elapsed time and the lives.
 */
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;

public final class Santa extends Figure3D 
{
	/**
	 * Set when the latest collision pass finds Santa standing on a platform; update then halts
	 * falling and allows a jump.
	 */
	public boolean grounded = true;
	/**
	 * Set on side contact with a platform; while it is set, forward and backward input is ignored.
	 */
	public boolean airborne = true;
	
	// index of the platform Santa is standing on
	private int platformIndex = 0;

	/**
	 * At most one is true after any start method, since each one clears all four first.
	 */
	private boolean idleAnim, walkAnim, jumpAnim, slideAnim;
	/**
	 * Static, so it is shared across animations: switching from walk to jump continues from the
	 * current time instead of restarting.
	 */
	private static int animTime = 0;

	public Body body;
	
	/**
	 * Micro3D fixed point uses 1 << 12 = 4096 for 1.0, so these are unit vectors along -z and +y.
	 */
	public static Vector3D forwardVector = new Vector3D(0, 0, -1 << 12);
	public static Vector3D upVector = new Vector3D(0, 1 << 12, 0);
	public static int perspectiveAngle = 512;
	public static int lives;
	/**
	 * Gift count, reset only when the last life is lost.
	 */
	public static int collected;

	public Santa(int tx, int ty, int tz) 
	{

		super( tx, ty, tz, 45, 52, 76, 0, 0, 0, 1<<11, 1<<11, 1<<11);

		//New physics Dynamic body
		body = new Body(tx, ty, tz);

		idleAnim = true;
		walkAnim = jumpAnim = false;
		grounded = false;
	}

	public final void updateCollisions() 
	{

		// Both flags are recomputed from scratch on each call.
		grounded = false;
		airborne = false;
		for(int i = 0; i < SantaCanvas.platforms.length; i++) 
		{
			int check; 
			// A result of 0 means touching; otherwise the value is saved in lastCollision, so it holds
			// the last non-zero result from a frame without contact.
			if((check = checkCollision(this, SantaCanvas.platforms[i])) == 0) 
			{
				// The kind of contact depends on the side Santa approached from: case 2 grounds
				// him on this platform, while cases 1 and 3 are side contact.
				switch(SantaCanvas.platforms[i].lastCollision) 
				{
				case 2:
					platformIndex = i;
					grounded = true;
					SantaCanvas.platforms[i].linked = true;
					break;

				case 1:
				case 3:

					airborne = true;
					// Side contact with a platform at the same height as the linked platform Santa
					// stands on moves the link to it and keeps him grounded, so walking across
					// neighbouring platforms is not blocked.
					if(SantaCanvas.platforms[platformIndex].position.y == SantaCanvas.platforms[i].position.y && SantaCanvas.platforms[platformIndex].linked) 
					{
						SantaCanvas.platforms[platformIndex].linked = false;
						platformIndex = i;
						grounded = true;
						airborne = false;
						SantaCanvas.platforms[i].linked = true;
					}
					break;
				}
			} 
			else 
			{
				// A platform stays linked only while Santa is touching it.
				SantaCanvas.platforms[i].lastCollision = check;
				SantaCanvas.platforms[i].linked = false;
			}
		}
		
		// packages and scoring

		for(int i = 0; i < SantaCanvas.gifts.length; i++)
			if(!SantaCanvas.gifts[i].isCollected())
				if(checkCollision(this, SantaCanvas.gifts[i]) == 0) 
				{
					// A collected gift is skipped by later checks, so each gift counts once.
					SantaCanvas.gifts[i].collect(); 
					collected++;
				}

	}

	public final void drawHud(Graphics3D g3d, Graphics g) 
	{
		
		g.drawImage( Assets.images[2], SantaCanvas.screenWidth - 5, SantaCanvas.screenHeight - 15, Graphics.BOTTOM | Graphics.RIGHT);

		// The count sits left of the gift icon, raised by the height of the numbers image above
		// the icon's bottom offset.
		SantaCanvas.drawTextAligned(""+collected, g, SantaCanvas.screenWidth - Assets.images[2].getWidth() - 10, SantaCanvas.screenHeight - 15 - Assets.images[0].getHeight(), 4 );

		//Timing and Timer variables

		long elapsedSeconds = (System.currentTimeMillis() - SantaCanvas.stageStartTime) / 1000;

		// For 125 s elapsed: minutes 2 and seconds 5, drawn as "2:05" with zero padding.
		long minutes = elapsedSeconds / 60;

		int seconds = (int)( elapsedSeconds % 60 );

		SantaCanvas.drawTextAligned(minutes + ":" + ((seconds < 10) ? "0" : "") + seconds, g, SantaCanvas.screenWidth / 2, 10, 2 );

		
		g.drawImage( Assets.images[1], 5, SantaCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);

		SantaCanvas.drawTextAligned(""+lives, g, 35, SantaCanvas.screenHeight - 15 - Assets.images[0].getHeight(), 1);

	}



	public final void renderPlayer(Graphics3D g, boolean renderShadow) 
	{
		// Micro3D angles use 4096 per full turn: -1024 is a quarter turn about x, and the added
		// 2048 turns Santa half a turn from the view yaw.
		this.rotation.set( -1024, SantaCanvas.viewYaw + 2048, 0 );
		// rebuild the transform from position and rotation
		this.updateTransform();

		super.render( g );

		// pick the posture for the current animation

		if(idleAnim) 
		{
			// Idle holds one still pose at a quarter of the first table's length.
			Assets.figures[0].setPosture(Assets.actionTables[0], 0, 2 * Assets.actionTables[0].getNumFrames(0) / 8);
		}

		if(walkAnim) 
		{
			// Walk advances a fifth of the table each frame and wraps to 0 only once past the end,
			// so a value equal to the length is still shown. With 50 frames: 10, 20, …, 50, then
			// 60 resets to 0.
			animTime += Assets.actionTables[0].getNumFrames(0) / 5;
			if(animTime > Assets.actionTables[0].getNumFrames(0)) 
			{
				animTime = 0;
			}

			Assets.figures[0].setPosture(Assets.actionTables[0], 0, animTime);
		}

		if(slideAnim) 
		{
			// Slide plays the same table faster, a quarter per frame.
			animTime += Assets.actionTables[0].getNumFrames(0) / 4;
			if(animTime > Assets.actionTables[0].getNumFrames(0)) 
			{
				animTime = 0;
			}

			Assets.figures[0].setPosture(Assets.actionTables[0], 0, animTime);
		}

		if(jumpAnim) 
		{
			// Jump uses the second table, a fifteenth per frame.
			animTime += (Assets.actionTables[1].getNumFrames(0) / 15);
			if(animTime > Assets.actionTables[1].getNumFrames(0)) 
			{
				animTime = 0;
			}
			Assets.figures[0].setPosture(Assets.actionTables[1], 0, animTime);
		}
		
		// The posture is set even when only the box is drawn.
		if( SantaCanvas.showCollisionBoxes ) 
		{
			this.renderBox(g, this.layout);
		} 
		else 
		{
			g.renderFigure(Assets.figures[0], 0, 0, this.layout, SantaCanvas.mainEffect);
		}
	}






	public final void reset() 
	{


		// A new game starts with five lives, 100 above the origin, and a fresh Body at rest;
		// collected is left unchanged.
		lives = 5;

		position.set(0, 100, 0);
		body  = new Body(position.x, position.y, position.z);
	}

	public final void update() 
	{
		// Collisions run first, so grounded and airborne reflect this frame before input is read.
		updateCollisions();
		// on the ground: stop falling
		if( grounded ) 
		{
			// Clears downward velocity and pending downward force so that gravity does not push
			// Santa into the platform.
			body.stopIfGrounded();

			startIdle();
		}

		// 4096 / 360 ≈ 11.37 converts Micro3D units to degrees, so a yaw of 1024 gives 90. The
		// movement methods need a result from 0 to 360.
		int coordinateYaw = (int)(SantaCanvas.viewYaw/ 11.37); // view yaw converted to degrees

		if( SantaCanvas.upHeld && !airborne ) 
		{
			moveForward(coordinateYaw);
			startWalk();
		}

		if( SantaCanvas.downHeld && !airborne ) 
		{
			moveBackward(coordinateYaw);
			startWalk();
		}

		//Jump
		if( SantaCanvas.fireHeld && ( grounded || Math.abs(body.getVelocityY()) == 1 )) 
		{
			// From standing, velocityY goes from 0 to 15 this step, then drops by 2 on each
			// airborne step. The jump is also allowed when vertical speed is exactly ±1.
			body.addForce(0, Body.jumpForce, 0);
			startJump();

		}
		//Gravity effect
		if( !grounded ) 
		{
			// Gravity is skipped while grounded.
			body.addForce(0, Body.gravity, 0);
		}
		// integrate movement
		body.step();

		// Body holds the physics position; Santa's position is copied from it every step.
		position.set(body.getX(), body.getY(), body.getZ());

		setPosition(position.x, position.y, position.z);

		
		// fell off the level
		if(position.y < -256) 
		{
			
			// respawn above the first platform
			setPosition(SantaCanvas.platforms[0].position.x, SantaCanvas.platforms[0].position.y + 100, SantaCanvas.platforms[0].position.z);
			// A new Body discards the falling velocity, so the respawn starts at rest.
			body = new Body(position.x, position.y, position.z);
			SantaCanvas.resetCamera();
			lives--;

			// With no lives left, the score and camera are reset and screen 1, the main menu, is
			// shown; music is stopped except on stage 0.
			if(lives == 0) 
			{
				collected = 0;
				position.set(0, 0, 0);
				SantaCanvas.cameraPitch = 40;
				SantaCanvas.cameraDistance = 192;
				if(SantaCanvas.stage != 0) 
				{
					Music.stopPlayback();
				}
				SantaCanvas.setScreen(1);
			}
		}

		// Stage completion
		if( grounded && SantaCanvas.platforms[platformIndex].isFinish() && platformIndex != 0 ) 
		{
			// Standing on a finish platform other than platform 0, the respawn platform, ends the
			// stage.
			SantaCanvas.advanceStage();
		}

	}

	public final boolean isIdle() { return idleAnim; }
	public final boolean isWalking() { return walkAnim; }
	public final boolean isJumping() { return jumpAnim; }
	
	private void clearAnimFlags() 
	{ slideAnim = idleAnim = jumpAnim = walkAnim = false; }

	public final void startSlide() { clearAnimFlags(); slideAnim = true; }
	public final void startWalk() { clearAnimFlags(); walkAnim = true; }
	public final void startJump() { clearAnimFlags(); jumpAnim = true; }
	public final void startIdle()	{ clearAnimFlags(); idleAnim = true; }

	/**
	 * angle is in degrees from 0 to 360. Each quadrant is folded into a table index from 0 to 90
	 * with the signs restored; for example, 135 uses cos = -cos[45] and sin = sin[45]. The force
	 * is moveForce scaled by these components and truncated to int.
	 */
	public final void moveForward(int angle) 
	{

		float sin, cos;
		if(angle <= 90) {

			cos = (float)TrigTable.cosTable[angle];
			sin = (float)TrigTable.sinTable[angle];	

		} else if(90 < angle && angle <= 180) {

			cos = -(float)TrigTable.cosTable[180-angle];
			sin = (float)TrigTable.sinTable[180-angle];	


		} else if(180 < angle && angle <= 270) {

			cos = -(float)TrigTable.cosTable[angle-180];
			sin = -(float)TrigTable.sinTable[angle-180];

		} else {

			cos = (float)TrigTable.cosTable[360-angle];
			sin = -(float)TrigTable.sinTable[360-angle];	

		}

		// Pushes opposite to moveBackward along the view direction.
		body.addForce((int)(-sin*Body.moveForce), 0, (int)(-cos*Body.moveForce));
	}

	/**
	 * Uses the same quadrant folding as moveForward, with the force reversed.
	 */
	public final void moveBackward(int angle) 
	{
		float sin, cos;
		if(angle <= 90) {

			cos = (float)TrigTable.cosTable[angle];
			sin = (float)TrigTable.sinTable[angle];	

		} else if(90 < angle && angle <= 180) {

			cos = -(float)TrigTable.cosTable[180-angle];
			sin = (float)TrigTable.sinTable[180-angle];	


		} else if(180 < angle && angle <= 270) {

			cos = -(float)TrigTable.cosTable[angle-180];
			sin = -(float)TrigTable.sinTable[angle-180];

		} else {

			cos = (float)TrigTable.cosTable[360-angle];
			sin = -(float)TrigTable.sinTable[360-angle];	

		}

		body.addForce((int)(sin*Body.moveForce), 0, (int)(cos*Body.moveForce));
	}

}
