/*
 * Checks the About screen. A temporary JAD passed with --propertiesjad supplies the version line
 * shown, and keys move the scroll offset. The right soft key then returns to the main menu with
 * the cursor still on About.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class AboutTest
{
	@Test
	public void aboutShowsTheVersionScrollsAndGoesBackToAbout() throws Exception
	{
		File jad = File.createTempFile("SantaQuest", ".jad");
		jad.deleteOnExit();
		Files.write(jad.toPath(), "MIDlet-Version: 1.0.0\n".getBytes("UTF-8"));
		Game.startAtMenu(0, false, "--propertiesjad", jad.getPath());
		Game.open(1, 3);
		assertTrue(Arrays.asList(Game.lines()).contains("Version 1.0.0"));
		Game.key(Game.DOWN);
		Game.key(SantaCanvas.KEY_NUM8);
		Game.key(Game.UP);
		// If each key moves one line, this 1 needs key 8 to scroll down as DOWN does.
		assertEquals(1, SantaCanvas.scrollOffset);
		Game.key(Game.RIGHT_SOFT);
		assertEquals(1, SantaCanvas.screenState);
		Game.key(Game.FIRE);
		assertEquals("the cursor stays on ABOUT", 3, SantaCanvas.screenState);
	}
}
