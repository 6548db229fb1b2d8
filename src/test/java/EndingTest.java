import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndingTest
{
	@Test
	public void afterTheThirdStageTheGreetingShowsAndTheRightSoftKeyReturnsToTheMenu() throws Exception
	{
		Game.startAtMenu(1, false);
		Game.key(Game.FIRE);
		for(int stage = 1; stage <= 2; stage++)
		{
			final int next = stage;
			Game.finishStage();
			Game.await(() -> SantaCanvas.stage == next, "stage " + next);
		}
		Game.finishStage();
		Game.await(() -> SantaCanvas.screenState == 8 && SantaCanvas.stage == 0, "the ending screen");
		assertEquals(SantaCanvas.greetings[1], String.join(" ", Game.lines()));
		Game.key(Game.RIGHT_SOFT);
		assertEquals(1, SantaCanvas.screenState);
	}
}
