/*
 * Unit checks on the game's rules, run while the game waits on its language screen. They cover box
 * collision, body physics, walker motion, landing, text wrapping, muted music and BMP conversion.
 * The landing test borrows platform 0, and the walker test moves the shared Santa.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, with the game waiting on its language screen, which leaves the
 * scene's objects alone.
 */
public class RulesTest
{
	@BeforeClass
	public static void startGame()
	{
		Game.start();
	}

	/**
	 * A cube of side size centred on (x, y, z), as the collision cases show, unrotated.
	 */
	private static Figure3D box(int x, int y, int z, int size)
	{
		return new Figure3D(x, y, z, size, size, size, 0, 0, 0, 4096, 4096, 4096);
	}

	@Test
	public void checkCollisionTellsWhichAxisKeepsTheBoxesApart()
	{
		Figure3D a = box(0, 0, 0, 10);
		// Cubes of side 10 at 0 and side 6 at 8 span -5..5 and 5..11, so touching counts as
		// overlap. At 9 they part on X; apart on both Y and Z, Z is reported.
		assertEquals("touching overlaps", 0, Figure3D.checkCollision(a, box(8, 0, 0, 6)));
		assertEquals("apart on X", 1, Figure3D.checkCollision(a, box(9, 0, 0, 6)));
		assertEquals("apart on Y only", 2, Figure3D.checkCollision(a, box(0, 9, 0, 6)));
		assertEquals("apart on Z", 3, Figure3D.checkCollision(a, box(0, 9, 9, 6)));
	}

	@Test
	public void bodyFallsNoFasterThanTheLimitAndGroundStopsOnlyDownwardMotion()
	{
		Body body = new Body(0, 0, 0);
		for(int i = 0; i < 10; i++)
		{
			body.addForce(0, Body.gravity, 0);
			body.step();
		}
		// Ten gravity steps end at -8, so the fall speed is capped there.
		assertEquals(-8, body.getVelocityY());
		body.addForce(3, Body.gravity, 0);
		// Grounding cancels the downward velocity but keeps the sideways force, so one step moves
		// X by 3 while Y stays.
		body.stopIfGrounded();
		int y = body.getY();
		body.step();
		assertEquals(0, body.getVelocityY());
		assertEquals(y, body.getY());
		assertEquals(3, body.getX());
		body.step();
		assertEquals("sideways motion needs force every step", 3, body.getX());
		// An upward jump force survives stopIfGrounded, so a grounded body can still jump.
		body.addForce(0, Body.jumpForce, 0);
		body.stopIfGrounded();
		body.step();
		assertEquals(Body.jumpForce, body.getVelocityY());
	}

	@Test
	public void walkerTurnsAfterPassingItsBoundsAndCarriesALinkedSanta()
	{
		Walker walker = new Walker(0, 0, 0, 55, 55, 10);
		walker.swing();
		assertEquals("a walker that isn't moving stays", 0, walker.getX());
		walker.minX = -8;
		walker.maxX = 8;
		walker.moving = true;
		walker.linked = true;
		int santaX = SantaCanvas.santa.body.getX();
		// With step 4 and bounds -8..8, the walker overshoots to 12 and to -12 before turning.
		// After ten steps it sits at -8, and the linked Santa has moved by the same -8.
		int[] path = { 4, 8, 12, 8, 4, 0, -4, -8, -12, -8 };
		for(int i = 0; i < path.length; i++)
		{
			walker.swing();
			assertEquals(path[i], walker.getX());
		}
		assertEquals(santaX - 8, SantaCanvas.santa.body.getX());
	}

	@Test
	public void santaLandsOnAPlatformFromAboveButNotAgainstItsSide()
	{
		Walker platform = SantaCanvas.platforms[0];
		platform.setPosition(1000, 0, 0);
		Santa santa = new Santa(1000, 60, 0);
		// updateCollisions runs before and after each move, so the outcome depends on whether
		// Santa came from above or from beside the platform.
		santa.updateCollisions();
		santa.setPosition(1000, 50, 0);
		santa.updateCollisions();
		assertTrue(santa.grounded);
		assertTrue(platform.linked);

		santa = new Santa(1100, 50, 0);
		santa.updateCollisions();
		santa.setPosition(1050, 50, 0);
		santa.updateCollisions();
		assertFalse(santa.grounded);
		assertTrue(santa.airborne);
	}

	@Test
	public void wrapTextBreaksOnSpacesAndBarsAndCutsALongWordWithoutLosingText()
	{
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		int width = font.stringWidth("abcdefghij");
		// The width fits ten characters, so the third word goes to a new line. A double bar breaks
		// twice, leaving an empty line.
		assertArrayEquals(new String[] { "aaaa bbbb", "cccc" }, SantaCanvas.wrapText("aaaa bbbb cccc", font, width));
		assertArrayEquals(new String[] { "ab", "", "cd" }, SantaCanvas.wrapText("ab||cd", font, width));
		String word = "abcdefghijklmnopqrstuvwxyz";
		String[] lines = SantaCanvas.wrapText(word, font, width);
		assertTrue(lines.length > 1);
		StringBuffer joined = new StringBuffer();
		for(int i = 0; i < lines.length; i++)
		{
			// A cut word's pieces may exceed the width by one pixel, and rejoined they must give
			// back the whole word.
			assertTrue(lines[i], font.stringWidth(lines[i]) <= width + 1);
			joined.append(lines[i]);
		}
		assertEquals(word, joined.toString());
	}

	@Test
	public void musicPlayQueuesNothingWhileSoundIsOff()
	{
		Music.enabled = false;
		Music.play(Music.level2);
		assertFalse(Music.hasPending());
		assertNull(Music.pending);
	}

	@Test
	public void toBmpWritesAnIndexedBitmapBottomUpAndAMissingImageGivesNoTexture() throws Exception
	{
		Method toBmp = Assets.class.getDeclaredMethod("toBmp", String.class);
		toBmp.setAccessible(true);
		byte[] bmp = (byte[])toBmp.invoke(null, "/red-over-blue.png");
		// A 4x2 image gives a 54-byte header, a 256-entry palette with pixels at 0x436 = 1078, and
		// 8 one-byte pixels whose rows need no padding.
		assertEquals(1078 + 8, bmp.length);
		assertEquals('B', bmp[0]);
		assertEquals('M', bmp[1]);
		assertArrayEquals(new byte[] { (byte)0x36, 4, 0, 0 }, new byte[] { bmp[10], bmp[11], bmp[12], bmp[13] });
		assertEquals(4, bmp[18]);
		assertEquals(2, bmp[22]);
		assertEquals(8, bmp[28]);
		// Palette entries run blue, green, red, reserved, so 255,0,0,0 is blue. The first pixel
		// row, the image's bottom, holds index 0.
		assertArrayEquals("blue, the bottom row, comes first", new byte[] { (byte)255, 0, 0, 0, 0, 0, (byte)255, 0 },
				java.util.Arrays.copyOfRange(bmp, 54, 62));
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 1, 1, 1, 1 }, java.util.Arrays.copyOfRange(bmp, 1078, 1086));
		assertNull(toBmp.invoke(null, "/missing.png"));
		assertNull(Assets.loadTexture("/missing.png", true));
	}
}
