/*
 * With the fourth language chosen, opens Help (screen 7) and checks three things: its wrapped
 * lines rejoin into that language's help text, DOWN scrolls one line, and leaving keeps the cursor
 * on Help.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest
{
	@Test
	public void helpShowsTheChosenLanguagesTextWrappedAndGoesBackToHelp() throws Exception
	{
		Game.startAtMenu(3, false);
		Game.open(2, 7);
		String[] lines = Game.lines();
		StringBuffer text = new StringBuffer();
		for(int i = 0; i < lines.length; i++)
		{
			text.append(lines[i]).append(' ');
		}
		// Runs of spaces are collapsed on both sides, so spaces kept or dropped at line breaks
		// don't affect the match.
		assertEquals(SantaCanvas.helpTexts[3].replaceAll(" +", " "), text.toString().replaceAll(" +", " ").trim());
		Game.key(Game.DOWN);
		assertEquals(1, SantaCanvas.scrollOffset);
		Game.key(Game.RIGHT_SOFT);
		Game.key(Game.FIRE);
		assertEquals("the cursor stays on HELP", 7, SantaCanvas.screenState);
	}
}
