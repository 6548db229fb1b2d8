import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class FlagsTurnTest
{
	/**
	 * This gives the shortest angle between the two, from 0 to 180 degrees. For example, angle 350
	 * and target 10 give 20.
	 */
	private static int gap(int angle, int target)
	{
		int gap = Math.abs(angle - target) % 360;
		return Math.min(gap, 360 - gap);
	}

	/**
	 * Draws the language screen frame by frame, holding the canvas's lock so the game loop draws
	 * none in between, until the flags reach the target; each frame must bring them closer.
	 */
	private static void turnTo(SantaCanvas canvas, Field angle, int target) throws Exception
	{
		// Each pass must shrink the gap, so the loop either reaches 0 or fails. Overshooting the
		// target shows up as a gap that grows.
		int before = gap(angle.getInt(canvas), target);
		while(before != 0)
		{
			canvas.drawLanguageMenu();
			int now = gap(angle.getInt(canvas), target);
			assertTrue("the flags went from " + before + " to " + now + " degrees off the target", now < before);
			before = now;
		}
	}

	@Test
	public void theFlagsTurnTheShortWayRoundWithoutPassingTheTarget() throws Exception
	{
		Game.start();
		SantaCanvas canvas = Game.canvas();
		Field angle = SantaCanvas.class.getDeclaredField("currentAngle");
		angle.setAccessible(true);
		// The keys are pressed under the lock too, so the game loop cannot turn the flags between
		// a key and the checks.
		synchronized(canvas)
		{
			Game.key(Game.RIGHT);
			// RIGHT aims at 288. LEFT then aims at 0, and from 288 the short way is 72 degrees up
			// through 360.
			turnTo(canvas, angle, 288);
			Game.key(Game.LEFT);
			turnTo(canvas, angle, 0);
		}
	}
}
