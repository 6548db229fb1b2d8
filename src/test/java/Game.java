import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs SantaQuest in MicroEmulator's headless mode, in this JVM, and drives its canvas with the
 * emulator's key codes. One game per JVM: the game keeps its state in statics.
 */
final class Game
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * Starts the MIDlet; extra arguments go before its class name (--propertiesjad FILE).
	 */
	static void start(String... options)
	{
		// --usesystemclassloader comes first, the MIDlet class name last, and the options go
		// between. For example, two options give four arguments.
		String[] args = new String[options.length + 2];
		args[0] = "--usesystemclassloader";
		System.arraycopy(options, 0, args, 1, options.length);
		args[args.length - 1] = "SantaQuest";
		Headless.main(args);
		// Keys need the canvas, so the wait is until it is current and the game loop has drawn a
		// frame.
		await(() -> canvas() != null && SantaQuest.frameCount > 0, "the game loop");
	}

	/**
	 * Starts the MIDlet and goes through the language and sound screens to the main menu, with
	 * the language that many RIGHT presses from English reach.
	 */
	static void startAtMenu(int language, boolean sound, String... options)
	{
		start(options);
		for(int i = 0; i < language; i++)
		{
			key(RIGHT);
		}
		key(FIRE);
		// RIGHT on the sound screen turns sound on. Without it, the menu is reached with sound as
		// the screen starts.
		if(sound)
		{
			key(RIGHT);
		}
		key(FIRE);
		await(() -> SantaCanvas.screenState == 1, "the main menu");
	}

	static SantaCanvas canvas()
	{
		// This is null until the MIDlet is up, so await can poll it before the emulator has
		// started.
		Object current = MIDletBridge.getMIDletAccess() == null ? null
				: MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
		return current instanceof SantaCanvas ? (SantaCanvas)current : null;
	}

	static void key(int keyCode)
	{
		// Pressing and releasing together makes one tap. Tests that need a held key call
		// keyPressed and keyReleased themselves.
		canvas().keyPressed(keyCode);
		canvas().keyReleased(keyCode);
	}

	/**
	 * Opens the main menu entry that many DOWN presses from PLAY reach.
	 */
	static void open(int entry, int screen)
	{
		for(int i = 0; i < entry; i++)
		{
			key(DOWN);
		}
		key(FIRE);
		await(() -> SantaCanvas.screenState == screen, "screen " + screen);
	}

	static String[] lines() throws Exception
	{
		Field field = SantaCanvas.class.getDeclaredField("wrappedLines");
		field.setAccessible(true);
		return (String[])field.get(null);
	}

	/**
	 * Drops Santa onto the stage's finish platform at its end, which starts the next stage.
	 */
	static void finishStage()
	{
		// updateWorld holds the canvas's lock, so a stage being loaded can't be seen half-built
		synchronized(canvas())
		{
			// If no platform is a finish, nothing moves and the caller's await times out.
			for(int i = 1; i < SantaCanvas.platforms.length; i++)
			{
				Walker end = SantaCanvas.platforms[i];
				if(end.isFinish())
				{
					// Santa and his body are placed together, 60 above the platform, so he drops
					// onto it.
					SantaCanvas.santa.setPosition(end.getX(), end.getY() + 60, end.getZ());
					SantaCanvas.santa.body.setPosition(end.getX(), end.getY() + 60, end.getZ());
					return;
				}
			}
		}
	}

	static void awaitPlaying(Music track, String where)
	{
		await(() -> Music.current == track && Music.getPlayer(track).getState() == Player.STARTED, where);
	}

	static void await(BooleanSupplier condition, String what)
	{
		// After ten seconds the test fails, naming what it waited for.
		long end = System.currentTimeMillis() + 10000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(1);
			}
			catch(InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
