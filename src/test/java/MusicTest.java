/*
 * Follows the music from the menu through stages 2 and 3, each with its own track. It checks that
 * losing the display stops the track and regaining it restarts it, and that after leaving with
 * sound off the menu stays silent.
 */
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest
{
	@Test
	public void eachScreenPlaysItsTrackUntilSoundIsOffOrTheDisplayIsLost()
	{
		Game.startAtMenu(0, true);
		Game.awaitPlaying(Music.level1, "level1 on the menu");
		Game.key(Game.FIRE);
		Game.finishStage();
		Game.await(() -> SantaCanvas.stage == 1, "stage 2");
		Game.awaitPlaying(Music.level2, "level2 on stage 2");
		Game.finishStage();
		Game.await(() -> SantaCanvas.stage == 2, "stage 3");
		Game.awaitPlaying(Music.level3, "level3 on stage 3");

		Game.canvas().hideNotify();
		assertNotEquals(Player.STARTED, Music.getPlayer(Music.level3).getState());
		Game.canvas().showNotify();
		Game.awaitPlaying(Music.level3, "showNotify to requeue the track");

		// On the pause screen, DOWN and LEFT switch sound, here from on to off; DOWN and FIRE then
		// leave for the menu.
		Game.key(Game.DOWN);
		Game.key(Game.LEFT);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.await(() -> SantaCanvas.screenState == 1, "the main menu");
		// Twenty frames give the menu time to start a track if sound were still on.
		final int frame = SantaQuest.frameCount;
		Game.await(() -> SantaQuest.frameCount > frame + 20, "20 frames on the menu");
		assertNotEquals(Player.STARTED, Music.getPlayer(Music.level1).getState());
		assertNotEquals(Player.STARTED, Music.getPlayer(Music.level2).getState());
		assertNotEquals(Player.STARTED, Music.getPlayer(Music.level3).getState());
	}
}
