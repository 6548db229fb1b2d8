/*
 * Starting the game shows the language screen, 4, with 24 assets loaded and Music.running set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startLoadsAllAssetsAndShowsTheLanguageScreen()
	{
		Game.start();
		assertEquals(4, SantaCanvas.screenState);
		assertEquals(24, Assets.loadedCount);
		assertTrue(Music.running);
	}
}
