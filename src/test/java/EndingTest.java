import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class EndingTest
{
	@Test
	public void afterTheThirdStageTheGreetingShowsAndTheRightSoftKeyReturnsToTheMenu() throws Exception
	{
		Game.startAtMenu(1, false);
		Game.key(Game.FIRE);
		// Stages count from 0. Finishing stages 0 and 1 reaches stage 2, and finishing that one
		// should go to the ending screen (state 8) with stage back at 0.
		for(int stage = 1; stage <= 2; stage++)
		{
			// A lambda can only capture an effectively final copy of the loop variable.
			final int next = stage;
			Game.finishStage();
			Game.await(() -> SantaCanvas.stage == next, "stage " + next);
		}
		Game.finishStage();
		Game.await(() -> SantaCanvas.screenState == 8 && SantaCanvas.stage == 0, "the ending screen");
		String[] lines = Game.lines();
		// The wrapped lines, joined with single spaces, must rebuild the greeting of language 1,
		// so wrapping loses no word.
		assertEquals(SantaCanvas.greetings[1], String.join(" ", lines));
		Font bodyFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		assertEquals("the greeting's lines are spaced by the body font they are drawn in", bodyFont.getHeight(), lineSpacing(lines[0]));
		Game.key(Game.RIGHT_SOFT);
		assertEquals(1, SantaCanvas.screenState);
	}

	/**
	 * Draws the greeting screen with one line and with the same line twice, and gives how far
	 * down the second copy lies, from the rows holding the text's blue shadow.
	 */
	private static int lineSpacing(String line) throws Exception
	{
		Field wrapped = SantaCanvas.class.getDeclaredField("wrappedLines");
		wrapped.setAccessible(true);
		// The real greeting is kept here and put back afterwards, so the test goes on with what
		// the game wrapped.
		Object greeting = wrapped.get(null);
		// a screen the game loop draws nothing on, so only the test draws
		SantaCanvas.screenState = 0;
		// The wait is for at least two more frames, so a frame begun before state 0 took effect
		// has finished drawing.
		int frame = SantaQuest.frameCount;
		Game.await(() -> SantaQuest.frameCount > frame + 1, "a frame with nothing drawn");
		wrapped.set(null, new String[] {line});
		int single = shadowHeight();
		wrapped.set(null, new String[] {line, line});
		int twice = shadowHeight();
		wrapped.set(null, greeting);
		// The ending state is restored so the right soft key that follows acts on the ending
		// screen.
		SantaCanvas.screenState = 8;
		// The second line pushes the shadow's bottom down by one line spacing. For example, 14
		// rows alone and 31 rows twice give a spacing of 17.
		return twice - single;
	}

	private static int shadowHeight() throws Exception
	{
		SantaCanvas canvas = Game.canvas();
		canvas.drawEndingScreen();
		// What drawEndingScreen drew is read back from GameCanvas's private offscreenBuffer field.
		Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		buffer.setAccessible(true);
		Image screen = (Image)buffer.get(canvas);
		int width = screen.getWidth(), height = screen.getHeight();
		int[] pixels = new int[width * height];
		screen.getRGB(pixels, 0, width, 0, 0, width, height);
		// If no blue pixel is found, both stay -1 and the height comes out as 1.
		int top = -1, bottom = -1;
		for(int y = 0; y < height; y++)
		{
			// the middle of the screen, away from the soft key labels
			for(int x = width / 2 - 20; x < width / 2 + 20; x++)
			{
				// Alpha is masked off, and only pure blue counts as shadow.
				if((pixels[y * width + x] & 0xFFFFFF) == 0x0000FF)
				{
					if(top < 0) top = y;
					bottom = y;
				}
			}
		}
		return bottom - top + 1;
	}
}
