/*
 * On the sound screen, RIGHT turns sound on, LEFT off and key 6 on again, which starts the menu
 * tune. FIRE then opens the main menu with the camera beyond 220 and zooming in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundAtStartTest
{
	@Test
	public void leftAndRightTurnSoundOnAndOffAndOkZoomsIntoTheMainMenu()
	{
		Game.start();
		Game.key(Game.FIRE);
		Game.key(Game.RIGHT);
		assertTrue(Music.enabled);
		Game.key(Game.LEFT);
		assertEquals(false, Music.enabled);
		Game.key(SantaCanvas.KEY_NUM6);
		assertTrue(Music.enabled);
		Game.awaitPlaying(Music.level1, "the tune to play");
		Game.key(Game.FIRE);
		assertEquals(1, SantaCanvas.screenState);
		assertTrue(SantaCanvas.cameraDistance > 220);
		Game.await(() -> SantaCanvas.cameraDistance <= 220, "the camera to zoom in");
	}
}
