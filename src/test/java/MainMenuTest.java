/*
 * Checks that the main-menu cursor wraps both ways, that RIGHT moves like DOWN and LEFT like UP,
 * and that FIRE or the right soft key opens the entry.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest
{
	@Test
	public void theCursorWrapsBothWaysAndFireOrTheRightSoftKeyOpensTheEntry()
	{
		Game.startAtMenu(0, false);
		Game.key(Game.UP);
		Game.key(Game.FIRE);
		assertEquals("UP from PLAY wraps to SETTINGS", 9, SantaCanvas.screenState);
		Game.key(Game.RIGHT_SOFT);
		Game.key(Game.RIGHT);
		Game.key(Game.RIGHT);
		Game.key(Game.RIGHT_SOFT);
		assertEquals("RIGHT twice from SETTINGS wraps to ABOUT", 3, SantaCanvas.screenState);
		Game.key(Game.RIGHT_SOFT);
		Game.key(Game.LEFT);
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		// LEFT takes ABOUT back to PLAY, and two DOWN presses reach HELP.
		assertEquals(7, SantaCanvas.screenState);
	}
}
