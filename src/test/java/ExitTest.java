/*
 * Opens the Exit screen (fourth menu entry, screen 10), goes back to the menu with the left soft
 * key and reopens it with FIRE. It then ends the MIDlet with the right soft key and checks that
 * assets and music are released.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void theLeftSoftKeyGoesBackAndTheRightOneEndsTheMidlet()
	{
		Game.startAtMenu(0, true);
		Game.open(3, 10);
		Game.key(Game.LEFT_SOFT);
		assertEquals(1, SantaCanvas.screenState);
		Game.key(Game.FIRE);
		assertEquals("the cursor stays on EXIT", 10, SantaCanvas.screenState);
		Game.key(Game.RIGHT_SOFT);
		// Release is awaited rather than asserted at once; after it, the other asset slots are
		// checked directly.
		Game.await(() -> Assets.figures[0] == null, "the assets to be disposed");
		Game.await(() -> !Music.running, "the music to stop");
		assertNull(Assets.textures[0]);
		assertNull(Assets.actionTables[0]);
		assertNull(Assets.images[0]);
		assertNull(Music.current);
	}
}
