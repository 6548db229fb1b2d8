import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs SantaQuest in MicroEmulator's headless mode, in this JVM, and drives its canvas with the
 * emulator's key codes. One game per JVM: the game keeps its state in statics.
 */
final class Game
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static void start()
	{
		Headless.main(new String[] { "--usesystemclassloader", "SantaQuest" });
		await(() -> canvas() != null, "the canvas on screen");
	}

	static SantaCanvas canvas()
	{
		Object current = MIDletBridge.getMIDletAccess() == null ? null
				: MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
		return current instanceof SantaCanvas ? (SantaCanvas)current : null;
	}

	static void press(int keyCode)
	{
		canvas().keyPressed(keyCode);
	}

	static void release(int keyCode)
	{
		canvas().keyReleased(keyCode);
	}

	static void key(int keyCode)
	{
		press(keyCode);
		release(keyCode);
	}

	static void await(BooleanSupplier condition, String what)
	{
		long end = System.currentTimeMillis() + 10000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.yield();
		}
	}
}
