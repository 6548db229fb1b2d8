/*
 * Opens Settings (fifth menu entry, screen 9) and checks that LEFT turns sound on and RIGHT off.
 * Backing out with the right soft key keeps the cursor on Settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest
{
	@Test
	public void leftAndRightTurnSoundOnAndOffAndBackKeepsTheCursorOnSettings()
	{
		Game.startAtMenu(0, false);
		Game.open(4, 9);
		Game.key(Game.LEFT);
		assertTrue(Music.enabled);
		Game.key(Game.RIGHT);
		assertEquals(false, Music.enabled);
		Game.key(Game.RIGHT_SOFT);
		assertEquals(1, SantaCanvas.screenState);
		Game.key(Game.FIRE);
		assertEquals("the cursor stays on SETTINGS", 9, SantaCanvas.screenState);
	}
}
