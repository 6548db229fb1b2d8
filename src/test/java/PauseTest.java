/*
 * Pauses a stage with the right soft key (screen 100). It then checks resuming, pausing when the
 * display is lost, switching sound and leaving for the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest
{
	@Test
	public void pauseResumesWithoutCountingThePauseTogglesSoundAndLeavesForTheMenu() throws Exception
	{
		Game.startAtMenu(0, false);
		Game.key(Game.FIRE);
		Game.key(Game.RIGHT_SOFT);
		assertEquals(100, SantaCanvas.screenState);
		long started = SantaCanvas.stageStartTime;
		Thread.sleep(300);
		Game.key(Game.FIRE);
		assertEquals(2, SantaCanvas.screenState);
		// Resuming moves stageStartTime forward by the pause, here by at least the 300 ms slept.
		assertTrue("the stage timer leaves the pause out", SantaCanvas.stageStartTime - started >= 300);

		Game.canvas().hideNotify();
		assertEquals("losing the display pauses", 100, SantaCanvas.screenState);
		Game.canvas().showNotify();
		Game.key(Game.DOWN);
		Game.key(Game.LEFT);
		assertTrue(Music.enabled);
		// Sound was just turned on by LEFT; FIRE on the same entry turns it off again.
		Game.key(Game.FIRE);
		assertEquals(false, Music.enabled);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		assertEquals(1, SantaCanvas.screenState);
	}
}
