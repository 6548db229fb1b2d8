/*
 * Checks that LEFT, RIGHT and keys 4 and 6 cycle the languages with wrap-around, and that key 5
 * confirms and opens the sound screen.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest
{
	@Test
	public void leftAndRightCycleTheLanguagesBothWaysAndOkGoesToTheSoundScreen()
	{
		Game.start();
		Game.key(Game.LEFT);
		assertEquals("Español", SantaCanvas.languageNames[SantaCanvas.languageIndex]);
		Game.key(Game.RIGHT);
		Game.key(Game.RIGHT);
		assertEquals("Français", SantaCanvas.languageNames[SantaCanvas.languageIndex]);
		Game.key(SantaCanvas.KEY_NUM6);
		Game.key(SantaCanvas.KEY_NUM4);
		Game.key(SantaCanvas.KEY_NUM4);
		// From Français at 1, key 6 gives 2 and two presses of 4 return to 0.
		assertEquals(0, SantaCanvas.languageIndex);
		Game.key(SantaCanvas.KEY_NUM5);
		Game.await(() -> SantaCanvas.screenState == 5, "the sound screen");
	}
}
