/*
 * Plays the first stage with keys held across frames. Santa lands, walks over a gift, jumps, loses
 * a life in a fall and respawns. He then reaches stage 2 with full lives, and with one life left a
 * fall ends the game.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest
{
	@Test
	public void santaLandsWalksJumpsCollectsFallsAndReachesTheNextStage()
	{
		Game.startAtMenu(0, false);
		Game.key(Game.FIRE);
		assertEquals(2, SantaCanvas.screenState);
		final Santa santa = SantaCanvas.santa;
		Game.await(() -> santa.grounded, "Santa to land on the first platform");
		assertEquals(0, Santa.collected);
		int landedY = santa.getY();

		Game.canvas().keyPressed(Game.UP);
		// Holding UP until Z reaches 68 carries Santa past one gift, counted below.
		Game.await(() -> santa.getZ() >= 68, "UP to move Santa along the view");
		Game.canvas().keyReleased(Game.UP);
		assertEquals("the gift on his way is counted", 1, Santa.collected);
		Game.canvas().keyPressed(Game.FIRE);
		// Comparing with the landing height tells a real jump from standing still.
		Game.await(() -> santa.getY() > landedY + 40, "FIRE to jump");
		Game.canvas().keyReleased(Game.FIRE);
		Game.await(() -> santa.grounded, "Santa to land again");

		Game.canvas().keyPressed(Game.DOWN);
		Game.await(() -> Santa.lives == 4, "a fall to cost a life");
		Game.canvas().keyReleased(Game.DOWN);
		Game.await(() -> santa.grounded, "Santa to respawn on the first platform");
		assertEquals(4, Santa.lives);

		Game.finishStage();
		Game.await(() -> SantaCanvas.stage == 1, "the end platform to start the next stage");
		assertEquals(2, SantaCanvas.screenState);
		// The new stage gives back the life the fall cost.
		assertEquals(5, Santa.lives);

		// With one life left, the next fall sends the game back to the main menu.
		Santa.lives = 1;
		Game.canvas().keyPressed(Game.DOWN);
		Game.await(() -> SantaCanvas.screenState == 1, "no lives left to return to the menu");
	}
}
