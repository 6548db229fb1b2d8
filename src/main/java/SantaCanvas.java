/*
 * Holds the game's shared static state (current screen, stage, camera, world objects, held-key
 * flags and localized strings) and draws every screen of a MascotCapsule Micro3D mobile game on a
 * full-screen GameCanvas. keyReleased acts as a state machine keyed on screenState: it moves
 * between screens through setScreen, starts stages through loadStage, and toggles Music.
 * keyPressed and keyReleased also set and clear the held-direction flags that updateWorld reads to
 * pan the view and grow the camera distance. Every 3D draw first rebuilds the camera with
 * updateCamera around Santa's position, then binds the shared Graphics3D, renders, flushes and
 * releases it. Text screens display wrappedLines, so wrapText must fill it before drawTextList or
 * drawEndingScreen runs.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SantaCanvas extends GameCanvas
{
	public static boolean showCollisionBoxes;
	/**
	 * Set to the current time in milliseconds by loadStage; resumeGame moves it forward by the
	 * time spent paused.
	 */
	public static long stageStartTime;
	/**
	 * Runs 0 to 2; advanceStage turns the step past 2 into the ending screen and sets it back to
	 * 0.
	 */
	public static int stage;
	/**
	 * States handled in keyReleased: 1 main menu, 2 gameplay, 3 about, 4 language choice, 5 sound
	 * choice, 7 help, 8 ending, 9 settings, 10 exit confirmation, 100 pause. The game starts on 4.
	 */
	public static int screenState = 4;
	/**
	 * Shared by the main menu (0 to 4), the pause menu (0 to 2) and the settings screen, so each
	 * way back to the main menu sets it to the item that should be highlighted.
	 */
	static private int menuCursor = 0; 
	/**
	 * Set only by the right softkey on the exit confirmation screen.
	 */
	public static boolean exitRequested = false;
	
	/**
	 * bodyFont also sets the row height that the constructor uses for visibleRows and that
	 * drawTextList uses for line spacing.
	 */
	private static final Font bodyFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

        /**
         * Indexed by languageIndex, in the same order as languageNames; keyReleased wraps the
         * chosen entry to the screen width before the help screen shows it.
         */
        public static final String[] helpTexts = new String[] {
            "Help Santa get through the moving "+
            "maze of platforms and collect "+
            "all gifts. Each time you fall off the "+
            "platform, you lose one life. Use the "+
            "directional keys or 2, 4, 6, 8 to move "+
            "Santa and FIRE or 5 to jump between "+
            "platforms. Press Right softkey to pause the game.",

            "Aider Santa à traverser le labyrinthe "+
            "mobile des plates-formes et collecter "+
            "tous les cadeaux. Chaque fois que vous "+
            "tombez de la plate-forme, vous perdez "+
            "une vie. Utilisez les touches "+
            "directionnelles ou 2, 4, 6, 8 pour déplacer "+
            "le Santa et le FEU ou 5 pour sauter entre "+
            " plates-formes. Appuie sur la touche de sélection droite pour mettre la partie.",

            "Aiuta Babbo Natale a superare un "+
            "labirinto composto di piattaforme "+
            "semoventi e a raccogliere tutti i regali. "+
            "Ogni volta che Babbo Natale cadrà da "+
            "una piattaforma perderai una vita. Usa "+
            "i tasti 2, 4, 6, 8 per muovere il Santa "+
            "e FUOCO o 5 per saltare attraverso "+
            "piattaforme. Premi il tasto funzione destro per mettere il gioco in pausa.",

            "Hilfen Sie Santa durch das sich bewegende "+
            "Labyrinth, das aus Plattformen "+
            "bestehet, durchzugehen und alle "+
            "Geschenke aufzusammeln. Jedes Mal, "+
            "wenn Sie von die Plattform "+
            "herunterfallen, werden Sie ein Leben verlieren. "+
            "Verwenden Sie die Richtungstasten oder "+
            "2, 4, 6 und 8 um den Santa zu bewegen "+
            "und FEUER oder 5 um von eine Plattform "+
            "zu andere springen. Drücke die rechte "+
            "Auswahltaste, um das Spiel jederzeit anzuhalten.",

            "Ayude a Santa a pasar a través del "+
            "laberinto movedizo, compuesto de "+
            "plataformas, y a  recoger todos los regalos. "+
            "Cada vez que usted se caiga de la "+
            "plataforma, perderá una vida. Use las "+
            "teclas de dirección ó 2, 4, 6 y 8 para Santa "+
            "el indicador y FUEGO ó 5 para saltar de "+
            "una plataforma a otra. Pulsa la tecla de "+
            "selección derecha para detener la partida.",};

	/**
	 * Lines produced by the last wrapText call; drawTextList and drawEndingScreen both read it, so
	 * it must be set before either screen is shown.
	 */
	private static String[] wrappedLines;
	
	/**
	 * The order of these five names fixes the languageIndex order for every localized array, and
	 * the 72-degree turn per language in keyReleased is 360 / 5.
	 */
	public static final String[] languageNames = new String[] {
		"English", "Français", "Italiano", "Deutsch", "Español" }; 

	public static final String[] greetings = new String[] {
		"Happy Holidays!",
		"Joyeux Noël et Bonne Année!",
		"Buon Natale e Felice Anno Nuovo!",
		"Fröhliche Weihnachten!",
		"¡Feliz Navidad y Próspero Año Nuevo!",};	
		
	/**
	 * Column 0 is shown while Music.enabled is true, column 1 while it is false.
	 */
	public static String[][] soundLabels = new String[][] {
		{ "<- Sound ON ->", "<- Sound OFF ->" },
		{ "<- Mettre le son ->", "<- Enlever le son ->" },
		{ "<- Audio attivato ->", "<- Audio disattivato ->" },
		{ "<- Laut Ein ->", "<- Laut Aus ->" },
		{ "<- Sonido SÍ ->", "<- Sonido NO ->" }, };
	
	/**
	 * Column 0 is the title, 1 resume, 2 and 3 the sound on and off labels, 4 main menu;
	 * drawPauseMenu maps cursor rows 0, 1 and 2 to columns 1, 2 or 3, and 4.
	 */
	public static String[][] pauseMenuLabels = new String[][] {
		{ "PAUSE", "Resume", "<- Sound ON ->", "<- Sound OFF ->", "Main Menu", },
		{ "PAUSE", "Reprendre", "<- Mettre le son ->", "<- Enlever le son ->", "Menu Principal", },
		{ "PAUSA", "Ricomincia", "<- Audio attivato ->", "<- Audio disattivato ->", "Menu Principale", },
		{ "PAUSE", "Fortsetzen", "<- Laut Ein ->", "<- Laut Aus ->", "Hauptmenü", },
		{ "PAUSA", "Continuar", "<- Sonido SÍ ->", "<- Sonido NO ->", "Menú Principal", }, };	
	
	public static String[][] confirmLabels = new String[][] {
		{ "<- Are You Sure? ->", },
		{ "<- Confirmer? ->", },
		{ "<- Sei sicuro? ->", },
		{ "<- Bist du sicher? ->", },
		{ "<- ¿Seguro? ->", }, };	
		
	/**
	 * Column order matches the menuCursor cases in keyReleased: 0 play, 1 about, 2 help, 3 exit, 4
	 * settings. drawTextList also takes its titles from columns 1 and 2.
	 */
	private static String[][] mainMenuLabels = new String[][] {
		{ "PLAY", "ABOUT", "HELP", "EXIT", "SETTINGS", },
		{ "JOUER", "A PROPOS DE", "AIDE", "QUITTER", "ARRANGEMENTS", },
		{ "GIOCA", "TITOLI", "GUIDA", "USCITA", "REGOLAZIONI", },
		{ "SPIELEN", "INFO", "HILFE", "AUSGANG", "EINSTELLUNGEN", },
		{ "JUGAR", "ACERCA DE", "AYUDA", "SALIDA", "AJUSTES", }, };	

	private static String[] okLabels = new String[] { "OK", "OK", "OK", "OK", "OK", };	
	private static String[] backLabels = new String[] { "Back", "Retour", "Indietro", "Zurück", "Atrás", };	

	/**
	 * Degrees in 0..359 for the language carousel; keyReleased moves targetAngle by 72 and
	 * drawLanguageMenu eases currentAngle toward it.
	 */
	private int currentAngle = 0, targetAngle = 0;
	
	/**
	 * Advanced by 64 on each sound-screen frame and passed to the megaphone figure, so that figure
	 * changes every frame.
	 */
	public static int animTick = 0;
	
	public static int languageIndex = 0;
	
	/**
	 * cameraPitch is in degrees and drawWorld converts it to 4096-per-turn units. cameraDistance
	 * is how far updateCamera places the camera behind Santa. The starting 4096 is far out.
	 */
	public static int cameraPitch = 40, cameraDistance = 4096;
	/**
	 * Set by hideNotify and cleared by showNotify.
	 */
	public static boolean hidden = false;
	
	static
	{
		// Runs once when the class loads, before any instance or draw call exists.
		new TrigTable();
	}
	
	/**
	 * Fixed pool sizes: loadStage sets a position for all 15 platforms, 11 gifts and 8 trees on
	 * each stage, and drawWorld renders every entry.
	 */
	public static Walker[] platforms = new Walker[15];
	public static Bonus[] gifts = new Bonus[11];
	public static Tree[] trees = new Tree[8];
	public static Logo logo;
	public static Santa santa;
	public static int screenHeight, screenWidth;
	/**
	 * Grows by 4 per update while left or right is held and stops growing once it reaches 128. It
	 * drops to 32 when neither is held.
	 */
	private static int panSpeed = 64;
	/**
	 * Yaw in 4096-per-turn units; updateWorld keeps it in 0..4095, and 2048 is the half-turn used
	 * on menus.
	 */
	public static int viewYaw = 2048;
	
	public static AffineTrans modelTrans, viewTrans;
	public static Vector3D cameraPosition, cameraDirection;
	/**
	 * The same light position feeds both effects; only its strength differs.
	 */
	private Vector3D lightPosition = new Vector3D(-146, 293, 439);
	private int lightDiffuse = 3730, lightAmbient = 1626;
	private Light mainLight = new Light();
	public static Effect3D mainEffect = new Effect3D();
	/**
	 * Built in the constructor with a quarter of the main light's diffuse and ambient values.
	 */
	private Light shadowLight = new Light();
	public static Effect3D shadowEffect = new Effect3D();
	private Graphics3D renderer3D;
	/**
	 * Three offsets that start at screenWidth + 30; drawMainMenu sets them to 4 * screenWidth / 7
	 * once the intro zoom ends.
	 */
	private int[] slideOffsets;
	
	/**
	 * Computed once in the constructor; listBottomY is the last pixel row of whole text lines, and
	 * visibleRows is how many lines fit on one page.
	 */
	public static int listBottomY, visibleRows;
	static int scrollOffset = 0;
	private long pauseStartTime;

	/**
	 * updateSnow moves the flakes only once every snowInterval + 1 calls; the value is 5 on a
	 * 128x128 screen, so there they move every sixth frame, and 0 elsewhere, so they move every
	 * frame.
	 */
	private static int snowTick, snowInterval;
	private static int smallScreenSnowInterval = 5;
	private static int largeScreenSnowInterval = 0;
	/**
	 * Parallel arrays for 30 flakes: position and size code.
	 */
	private int[] snowX = new int[30];
	private int[] snowY = new int[30];
	private int[] snowSize = new int[30];

	/**
	 * Set on key press and cleared on key release by game action; loadStage and pause-resume clear
	 * all of them so a key held across a screen change does not carry into play.
	 */
	public static boolean rightHeld = false, leftHeld = false, upHeld = false, downHeld = false, fireHeld = false;
	/**
	 * Each screen sets both labels just before it calls drawSoftkeys.
	 */
	public static String leftSoftkeyLabel = "", rightSoftkeyLabel = "";

	public static final int getCameraDistance() { return cameraDistance; }
	/**
	 * Restores the gameplay camera; its distance of 320 is the far end of the range that
	 * updateWorld eases within.
	 */
	public static final void resetCamera() { cameraPitch = 40; cameraDistance = 320; viewYaw = 2048; }
	/**
	 * Paints black first so that any area Assets.images[3] does not cover is black rather than the
	 * previous frame.
	 */
	public final void drawBackground(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(Assets.images[3], 0, 0, 0);
	}
	
	SantaCanvas() 
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased, which drive every
		// screen.
		super(false);
		setFullScreenMode(true);
		screenHeight = getHeight();
		screenWidth = getWidth(); 
		
		snowTick = 0;
		
		// Only the 128x128 screen slows the snow down.
		if(screenWidth == 128 && screenHeight == 128)
			snowInterval = smallScreenSnowInterval;
		else
			snowInterval = largeScreenSnowInterval;
		
		// rows of text that fit between the title and the softkeys
		listBottomY = screenHeight - 20;
		// Worked example for a 220-pixel screen and a 15-pixel font: 220 - 20 - 40 = 160, 160 / 15
		// = 10 rows, and listBottomY becomes 10 * 15 + 40 = 190.
		listBottomY -= 40;
		listBottomY /= bodyFont.getHeight();
		visibleRows = listBottomY;
		listBottomY *= bodyFont.getHeight();
		listBottomY += 40;
		
		slideOffsets = new int[3];
		// The offsets start past the right edge of the screen.
		for(int i = 0; i < 3; i++) slideOffsets[i] = screenWidth + 30;
		santa = new Santa(0, 0, 0);
		logo = new Logo();
		for(int i = 0; i < platforms.length; i++)
		{
			// Placeholder positions 150 apart along z; loadStage sets every platform's real
			// position before play.
			platforms[i] = new Walker(-10, -80, i * 150, 55, 55, 10);
		}
		
		for(int i = 0; i < gifts.length; i++) gifts[i] = new Bonus(-5, -20, i * 70);
		for(int i = 0; i < trees.length; i++) 
		{
			// Trees start on alternating sides of the path, at x = -128 and x = 128.
			if(i % 2 == 0) trees[i] = new Tree(-128, -200, i * 70);
			else trees[i] = new Tree(128, -200, i * 70);
		}
		
		mainLight = new Light(lightPosition, lightDiffuse, lightAmbient);
		// The quarter-strength light is 3730 / 4 = 932 diffuse and 1626 / 4 = 406 ambient.
		shadowLight = new Light(lightPosition, lightDiffuse / 4, lightAmbient / 4);

		mainEffect.setShadingType(Effect3D.NORMAL_SHADING);
		mainEffect.setLight(mainLight);
		shadowEffect.setShadingType(Effect3D.NORMAL_SHADING);
		shadowEffect.setLight(shadowLight);

		viewTrans = new AffineTrans();
        Random rand = new Random();
        // Seeded from the clock so the flakes start in a different pattern on each run.
        rand.setSeed(System.currentTimeMillis());
        
		for(int i = 0; i < snowX.length; i++)
		{
			snowX[i] = Math.abs(rand.nextInt()) % screenWidth;
			snowY[i] = Math.abs(rand.nextInt()) % screenHeight;
			// nextInt() % 2 can be -1, 0 or 1; drawSnow draws 0 as a 1-pixel flake and any other
			// value as a 2-pixel flake.
			snowSize[i] = rand.nextInt() % 2;
		}
	}
	
	/**
	 * Only marks a held direction or fire; actions run on release in keyReleased, and key codes
	 * that map to no game action are ignored here.
	 */
	protected final void keyPressed(int keyCode)
	{		
		switch(getGameAction(keyCode))
		{
			case UP: upHeld = true; return;
			case LEFT: leftHeld = true; return;
			case RIGHT: rightHeld = true; return;
			case DOWN: downHeld = true; return;
			case FIRE: fireHeld = true; break;
		}
	}
	
	/**
	 * Creates the Graphics3D on first use and hands back the same instance to every later draw.
	 */
	private Graphics3D getRenderer() { if(renderer3D == null) renderer3D = new Graphics3D(); return renderer3D; }
	/**
	 * Rotates Santa.forwardVector first about X by angleX, then about Y by angleY, in
	 * 4096-per-turn units, and normalizes it. The camera then sits cameraDistance behind Santa
	 * along that direction and looks along it. Example: a unit direction of (0, 0, 4096) with a
	 * distance of 320 puts the camera at Santa's z - 320. It also rebuilds modelTrans as a fresh
	 * identity on each call.
	 */
	private void updateCamera(int angleX, int angleY)
	{
		modelTrans = new AffineTrans();
		modelTrans.setIdentity();
		viewTrans.setIdentity();
		cameraDirection = new Vector3D(Santa.forwardVector);
		AffineTrans t;
		
		t = new AffineTrans(); t.setIdentity();
		t.rotationX(angleX);
		cameraDirection = t.transform(cameraDirection);
		
		t.setIdentity();
		t.rotationY(angleY);
		cameraDirection = t.transform(cameraDirection);
		cameraDirection.unit();
		
		// The divide by 4096 treats the normalized direction as 4096 long, so cameraDistance comes
		// out in world units.
		cameraPosition = new Vector3D(
			santa.position.x - cameraDirection.getX() * cameraDistance / 4096, 
			santa.position.y - cameraDirection.getY() * cameraDistance / 4096, 
			santa.position.z - cameraDirection.getZ() * cameraDistance / 4096);
		
		viewTrans.lookAt(cameraPosition, cameraDirection, Santa.upVector);
	}

	/**
	 * Draws the spinning language carousel behind the current language name, with OK on the right
	 * softkey.
	 */
	final synchronized void drawLanguageMenu()
	{
		Graphics g = getGraphics();
		Graphics3D r = getRenderer();
		drawBackground(g);

		// The language screen always uses a close camera, whatever distance was left from before.
		cameraDistance = 200; 
		updateCamera(0, 0);
		
		final AffineTrans transform = new AffineTrans();
		final AffineTrans localTrans = new AffineTrans();
		
		// turn toward the selected language the short way round
		if(currentAngle != targetAngle)
		{
			int diff;
			// Worked example: current 0, target 288 gives a difference of 288, which is at least
			// 180. currentAngle becomes 360, so the gap is 72. The model then turns down 10
			// degrees a frame and settles on 288 instead of going up 288 degrees.
			if((diff = Math.abs(currentAngle - targetAngle)) >= 180)
			{
				if(currentAngle > targetAngle) currentAngle -= 360;
				else currentAngle += 360;
			}
			diff = Math.abs(currentAngle - targetAngle);
			
			// Turns 10 degrees per frame and snaps to the target once the gap is 10 or less, so it
			// never overshoots. diff is measured after the 360 shift, so the step size is chosen
			// from the short way round.
			if(diff > 10)
			{
				if(currentAngle < targetAngle) currentAngle += 10;
				else currentAngle -= 10;
			}
			else currentAngle = targetAngle;
			
			// Keeps currentAngle in 0..359 after the 360 shift or the step.
			if(currentAngle < 0) currentAngle += 360;
			if(currentAngle >= 360) currentAngle -= 360;
		}
		
		// Degrees become 4096-per-turn units (72 degrees gives 819), plus a half turn of 2048.
		localTrans.setRotationY(currentAngle * 1024 / 90 + 2048);
		transform.setRotationX(-1024);
		// Each mul puts the new matrix in front, so the figure is tilted a quarter turn about X,
		// then turned about Y, then moved into view space.
		transform.mul(localTrans, transform);
		transform.mul(viewTrans, transform);
		
		FigureLayout track;
		
		track = new FigureLayout();
		// Near plane 1, far plane 4096, with the same view angle as gameplay.
		track.setPerspective(1, 4096, Santa.perspectiveAngle);
		track.setCenter(screenWidth / 2, screenHeight / 2);
		track.setAffineTrans(transform);
		
		try
		{
			r.bind(g);
			r.renderFigure(Assets.figures[6], 0, 0, track, mainEffect);
			r.flush();
		}
		catch(Throwable e) { e.printStackTrace(); }
		finally { r.release(g); }
		drawShadowedText(g, "<- " + languageNames[languageIndex] + " ->", screenWidth / 2, screenHeight - g.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

		rightSoftkeyLabel = okLabels[languageIndex];
		leftSoftkeyLabel = "";
		drawSoftkeys(g);
		
		drawSnow(g);
		flushGraphics();
	}

	/**
	 * Draws the sound toggle as a turning megaphone, with a second figure on top only while music
	 * is off, and the matching on or off label.
	 */
	final synchronized void drawSoundScreen()
	{
		Graphics g = getGraphics();
		Graphics3D r = getRenderer();
		drawBackground(g);
		
		cameraDistance = 200; 

		updateCamera(0, 0);
		animTick += 64;

		// A new figure is built each frame from the latest animTick.
		Figure3D megaphone = new Figure3D(
			0, 0, -100, 
			0, 0, 0, 
			1024, 
			animTick, 
			0, 
			256, 
			256, 
			256);

		Figure3D stopSign = new Figure3D(
			0, 0, -100, 
			0, 0, 0, 
			0, 
			0, 
			0, 
			4096, 
			4096, 
			4096);
		try
		{
			r.bind(g);
			megaphone.render(r);
			r.renderFigure(Assets.figures[7], 0, 0, megaphone.layout, mainEffect);
			r.flush();
			// The second figure is drawn only while sound is off, after the first has been
			// flushed, so it lands on top.
			if(!Music.enabled)
			{
				stopSign.render(r);
				r.renderFigure(Assets.figures[8], 0, 0, stopSign.layout, mainEffect);
			}
			r.flush();
		}
		catch(Throwable e) { e.printStackTrace(); }
		finally { r.release(g); }

		if(Music.enabled) drawShadowedText(g, soundLabels[languageIndex][0], screenWidth / 2, screenHeight - g.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		else drawShadowedText(g, soundLabels[languageIndex][1], screenWidth / 2, screenHeight - g.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

		rightSoftkeyLabel = okLabels[languageIndex];
		leftSoftkeyLabel = "";
		drawSoftkeys(g);
		
		drawSnow(g);
		flushGraphics();
	}
	
	/**
	 * Runs the main-menu intro. While cameraDistance is above 220 it drops by 32 a frame, and
	 * platforms[0] rises into view once the distance is 540 or less. After that the platform sits
	 * under Santa and Santa slides. From 4096 the distance reaches 192 after 122 frames. Paths
	 * back to the menu set 192 directly, so they skip the zoom.
	 */
	final synchronized void drawMainMenu()
	{
		// Santa and the first platform are reset before the per-resolution offsets below move
		// Santa.
		santa.position.set(0, 0, 0);
		platforms[0].reset();
		
		if(getCameraDistance() > 220) cameraDistance -= 32;
		else for(int i = 0; i < 3; i++) slideOffsets[i] = (4 * screenWidth / 7);

		viewYaw = 2048;
		Graphics g = getGraphics();
		Graphics3D r = getRenderer();
		drawBackground(g);
		updateCamera(0, 0);

		int santaOffsetY = 0, santaOffsetZ = 0;

		// Resolutions other than these four keep Santa at the origin.
		if(screenWidth == 128 && screenHeight == 128)
		{
			santaOffsetY = -15;
			santaOffsetZ = -30;
		}
		else if(screenWidth == 128 && screenHeight == 160)
		{
			santaOffsetY = -15;
			santaOffsetZ = 0;
		}
		else if(screenWidth == 176 && screenHeight == 220)
		{
			santaOffsetY = -25;
			santaOffsetZ = -10;
		}
		else if(screenWidth == 240 && screenHeight == 320)
		{
			santaOffsetY = -23;
			santaOffsetZ = -5;
		}
		
		santa.position.set(0, santaOffsetY, santaOffsetZ);

		try
		{
			r.bind(g);
			
			logo.render(r);

			final int anchor = santa.position.y - 40;
				
			if(getCameraDistance() <= 220)
			{
				platforms[0].setPosition(santa.position.x, anchor - 10, santa.position.z - 25);
				platforms[0].render(r);

				santa.startSlide();
			}
			else
			{
				// the platform rises into place while the camera closes in
				if(getCameraDistance() <= 540)
				{
					// Worked example: at distance 540 the platform sits 75 below the anchor at z
					// 330; at distance 252, (540 - 252) / 32 = 9, so it sits 30 below at z 42.
					platforms[0].setPosition(santa.position.x, anchor - (10 - (540 - getCameraDistance()) / 32) * 5 - 25, getCameraDistance() - 220 + 10);
					platforms[0].render(r);
				}

				santa.startIdle();
			}
			santa.renderPlayer(r, false); 
			r.flush();

			// The added spaces flip every 10 frames, so the arrows around the label pulse in and
			// out.
			final String padding = SantaQuest.frameCount % 20 > 10 ? "" : " "; 
			// Top-anchored at screenHeight minus one menu-font height, so the label fills the last
			// line of the screen.
			drawTextColors(g, "<-" + padding + mainMenuLabels[languageIndex][menuCursor] + padding + "->", screenWidth / 2, screenHeight - menuFont.getHeight(), Graphics.TOP | Graphics.HCENTER, 0xFF, 0xFFFFFF, menuFont);
			r.flush();
		}
		catch(Throwable e) { e.printStackTrace(); }
		finally { r.release(g); }
		
		drawSnow(g);
		flushGraphics();
	}

	/**
	 * Shows the holiday greeting over Assets.images[4] on a red fill; advanceStage wraps the
	 * greeting into wrappedLines before switching to this screen.
	 */
	public final void drawEndingScreen()
	{
		Graphics g = getGraphics();
		g.setColor(255, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(Assets.images[4], 0, 0, 0);
		
		int yOffset = 0;
		Font font = smallFont;
		
		// Each supported resolution places the greeting block near the bottom of its background
		// image. Only 176x220 switches to the larger body font; lines are spaced by the chosen font.
		if(screenWidth == 128 && screenHeight == 128) yOffset = screenHeight - 4 * smallFont.getHeight();
		else if(screenWidth == 128 && screenHeight == 160) yOffset = screenHeight - 4 * smallFont.getHeight() + 6;
		else if(screenWidth == 176 && screenHeight == 220) 
		{
			yOffset = screenHeight - 4 * smallFont.getHeight();
			font = bodyFont;
		}
		else if(screenWidth == 240 && screenHeight == 320) yOffset = screenHeight - 4 * smallFont.getHeight();
		
		// The block is centered on yOffset. Example: on 128x128 with a 12-pixel small font,
		// yOffset = 128 - 48 + 18 = 98, and two lines start at 98 - 12 = 86.
		yOffset += 3 * smallFont.getHeight() / 2;
		int topY = yOffset - font.getHeight() * wrappedLines.length / 2;
		g.setFont(font);
		g.setColor(0xFF);
		for(int i = 0; i < wrappedLines.length; i++)
			drawTextColors(g, wrappedLines[i], screenWidth / 2, topY + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER, 0xFF, 0xFFFFFF, font);
		
		drawSnow(g);

		rightSoftkeyLabel = okLabels[languageIndex];
		leftSoftkeyLabel = "";
		drawSoftkeys(g);
		
		flushGraphics();
	}

	/**
	 * Asks for exit confirmation; the right softkey (OK) and left softkey (Back) are handled in
	 * keyReleased case 10.
	 */
	public final void drawConfirmScreen()
	{
		Graphics g = getGraphics();
		drawBackground(g);
		
		// The text is bottom-anchored, so it ends one body-font line above the middle of the
		// screen.
		int topY = screenHeight / 2 - bodyFont.getHeight();
		drawShadowedText(g, confirmLabels[languageIndex][0], screenWidth / 2, topY, Graphics.BOTTOM | Graphics.HCENTER);

		drawSnow(g);

		rightSoftkeyLabel = okLabels[languageIndex];
		leftSoftkeyLabel = backLabels[languageIndex];
		drawSoftkeys(g);
		
		flushGraphics();
	}

	/**
	 * Lists one setting, the sound state; keyReleased case 9 flips it with left or right and
	 * leaves with the right softkey.
	 */
	public final void drawSettingsScreen()
	{
		Graphics g = getGraphics();
		drawBackground(g);
		
		int topY = screenHeight / 2 - bodyFont.getHeight();
		String[] values = new String[] { Music.enabled ? soundLabels[languageIndex][0] : soundLabels[languageIndex][1], };
		for(int i = 0; i < values.length; i++)
		{
			// Only row 0 is drawn with the shadowed style; any other menuCursor value draws it as
			// white text with a white shadow.
			if(menuCursor == i) drawShadowedText(g, values[i], screenWidth / 2, topY + g.getFont().getHeight() * i, Graphics.BOTTOM | Graphics.HCENTER);
			else drawTextColors(g, values[i], screenWidth / 2, topY + g.getFont().getHeight() * i, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 0xFFFFFF, bodyFont);
		}

		drawSnow(g);

		rightSoftkeyLabel = backLabels[languageIndex];
		leftSoftkeyLabel = "";
		drawSoftkeys(g);
		
		flushGraphics();
	}

	/**
	 * Shows wrappedLines as a scrolling page under the about or help title; keyReleased changes
	 * scrollOffset and this method clamps it before drawing.
	 */
	public final void drawTextList(boolean showAbout)
	{
		Graphics g = getGraphics();
		drawBackground(g);

		if(showAbout) drawTextColors(g, mainMenuLabels[languageIndex][1], screenWidth / 2, 6, Graphics.TOP | Graphics.HCENTER, 0xFF, 0xFFFFFF, menuFont);
		else drawTextColors(g, mainMenuLabels[languageIndex][2], screenWidth / 2, 6, Graphics.TOP | Graphics.HCENTER, 0xFF, 0xFFFFFF, menuFont);
		
		// One extra pixel between lines.
		int charHeight = bodyFont.getHeight() + 1;
		if(scrollOffset < 0) scrollOffset = 0;
		// overflowLines is the number of lines that do not fit on one page. Scrolling is clamped so
		// the last page stays filled and the offset never goes negative.
		int overflowLines = wrappedLines.length - (listBottomY - 40) / charHeight;
		// Worked example: 25 lines with listBottomY 190 and a line height of 16 give (190 - 40) /
		// 16 = 9 lines a page, so overflowLines is 16 and scrollOffset is held at 15 or below.
		if(overflowLines < 0) overflowLines = 0;
		if(scrollOffset >= overflowLines) scrollOffset = Math.max(overflowLines - 1, 0);

		// scroll arrows
		if(scrollOffset > 0)
		{
			g.setColor(0xFF);
			// Each arrow is drawn twice: once in blue shifted one pixel right and down as a
			// shadow, then in white.
			g.fillTriangle(screenWidth / 2 + 1, 32, screenWidth / 2 + 6 + 1, 37, screenWidth / 2 - 6 + 1, 37);
			g.setColor(0xFFFFFF);
			g.fillTriangle(screenWidth / 2, 31, screenWidth / 2 + 6, 36, screenWidth / 2 - 6, 36);
		}
		if(scrollOffset < overflowLines - 1)
		{
			// The down arrow sits just under the last visible row.
			int listEndY = 40 + visibleRows * charHeight;
			g.setColor(0xFF);
			g.fillTriangle(screenWidth / 2 + 1, listEndY + 4 + 5 + 1, screenWidth / 2 + 6 + 1, listEndY + 4 + 1, screenWidth / 2 - 6 + 1, listEndY + 4 + 1);
			g.setColor(0xFFFFFF);
			g.fillTriangle(screenWidth / 2, listEndY + 4 + 5, screenWidth / 2 + 6, listEndY + 4, screenWidth / 2 - 6, listEndY + 4);
		}

		for(int i = 0; i < wrappedLines.length; i++)
		{
			// Only lines in the window scrollOffset .. scrollOffset + visibleRows - 1 are drawn,
			// each at 40 + (i - scrollOffset) * charHeight.
			if(i - scrollOffset >= 0 && i - scrollOffset <= visibleRows - 1)
				drawShadowedText(g, wrappedLines[i], screenWidth / 2, 40 + i * charHeight - scrollOffset * charHeight, Graphics.TOP | Graphics.HCENTER);
		}

		rightSoftkeyLabel = okLabels[languageIndex];
		leftSoftkeyLabel = "";
		drawSoftkeys(g);
		
		drawSnow(g);
		flushGraphics();
	}

	/**
	 * Draws the pause menu with three rows: resume, the sound toggle showing its current state,
	 * and main menu; the selected row is white and the others grey.
	 */
	public final void drawPauseMenu()
	{
		Graphics g = getGraphics();
		drawBackground(g);

		drawTextColors(g, pauseMenuLabels[languageIndex][0], screenWidth / 2, 6, Graphics.TOP | Graphics.HCENTER, 0xFF, 0xFFFFFF, menuFont);

		int topY = screenHeight / 2 - bodyFont.getHeight();
		final String[] values = new String[] { 
			pauseMenuLabels[languageIndex][1], 
			Music.enabled ? pauseMenuLabels[languageIndex][2] : pauseMenuLabels[languageIndex][3], 
			pauseMenuLabels[languageIndex][4], }; 
		for(int i = 0; i < values.length; i++)
		{
			if(menuCursor == i) drawShadowedText(g, values[i], screenWidth / 2, topY + g.getFont().getHeight() * i, Graphics.BOTTOM | Graphics.HCENTER);
			else drawTextColors(g, values[i], screenWidth / 2, topY + g.getFont().getHeight() * i, Graphics.BOTTOM | Graphics.HCENTER, 0x70, 0x707070, bodyFont);
		}

		rightSoftkeyLabel = okLabels[languageIndex];
		leftSoftkeyLabel = "";
		drawSoftkeys(g);
		
		drawSnow(g);
		flushGraphics();
	}
	
	/**
	 * Draws one gameplay frame: the scrolling sky, then every platform, gift and tree, then Santa,
	 * and then Santa's HUD after its own flush.
	 */
	final synchronized void drawWorld()
	{ 
		Graphics g = getGraphics();
		Graphics3D r = getRenderer();

		// Pitch in degrees becomes 4096-per-turn units and is negated; 40 degrees gives -455.
		updateCamera(-(cameraPitch * 4096 / 360), viewYaw);
		
		// the sky scrolls with the view yaw
		final int imgWidth = Assets.images[3].getWidth();
		// Example: an image 256 wide at yaw 2048 gives an offset of 128, so copies are drawn at
		// -128 and 128 and together cover the width.
		final int worldOffset = imgWidth * (4096 - viewYaw) / 4096;
		g.drawImage(Assets.images[3], -worldOffset, 0, 0);
		g.drawImage(Assets.images[3], Assets.images[3].getWidth() - worldOffset, 0, 0);
		if(worldOffset < 0) g.drawImage(Assets.images[3], -Assets.images[3].getWidth() - worldOffset, 0, 0);

		try
		{
			r.bind(g);
			for(int i = 0; i < platforms.length; i++) platforms[i].render(r);
			for(int i = 0; i < gifts.length; i++) gifts[i].render(r);
			for(int i = 0; i < trees.length; i++) trees[i].render(r);
			santa.renderPlayer(r, true);
			r.flush();
			// The HUD is drawn after the world has been flushed, so it lands on top of the 3D
			// scene.
			santa.drawHud(r, g);
			r.flush();
			r.release(g);
		}
		catch(Throwable e) { e.printStackTrace(); }
		
		drawSnow(g);
		flushGraphics();
	}
	
	/**
	 * Moves to the next stage; the step past stage 2 instead shows the ending screen, wraps the
	 * greeting for it, and sets stage and the gift count back to 0.
	 */
	public static final void advanceStage()
	{
		stage++;
		if(stage == 3) 
		{
			santa.position.set(0, 0, 0);
			cameraPitch = 40;
			cameraDistance = 220;
			setScreen(8);
			// The greeting is wrapped here because drawEndingScreen only reads wrappedLines.
			wrappedLines = wrapText(greetings[languageIndex], bodyFont, screenWidth - 2 * getFixedMargin());
			stage = 0;
			Santa.collected = 0;
			return;
		}
		
		loadStage();
	}
	
	/**
	 * Used by wrapText to remember the last place a line may break.
	 */
	private static boolean isWhitespace(char ch) { return (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t'); }

	// splits text into lines that fit the field; '|' forces a line break
	public static final String[] wrapText(final String textToWrap, final Font f, int fieldLength)
    {
        int charWidth = (f.stringWidth("ABCWMabcwm.'0123") >> 4); // average character width
        int lineWidth = fieldLength + 1;
        // The line is never narrower than two average characters.
        if(lineWidth < 2 * charWidth) lineWidth = 2 * charWidth;
        // Three quarters of the characters that fit on average; shorter runs are not measured.
        // Example: a 99-pixel line with 6-pixel characters gives 99 / 6 = 16, times 3, shifted
        // right 2 = 12.
        int maxCharLength = lineWidth / charWidth * 3 >> 2;
        int stringLength = textToWrap.length();
        Vector substrings = new Vector();
		
        for(int substringStart = 0; substringStart < stringLength; substringStart++)
        {
            int substringEnd = substringStart;
            int pixelWidth = 0;
            int whiteSpaceIndex = -1;
            
            while(substringEnd < stringLength && pixelWidth <= lineWidth)
            {
                if(textToWrap.charAt(substringEnd) == '|') 
                {
                    // A '|' ends the line at once and is recorded as the break point, so it is
                    // dropped from the output.
                    whiteSpaceIndex = substringEnd++;
                    break;
                }
                if(isWhitespace(textToWrap.charAt(substringEnd)))
                {
                    substringEnd++;
                    whiteSpaceIndex = substringEnd - 1;
                    continue;
                }
                substringEnd++;
                // measure only once the line may be too long
                if(maxCharLength < substringEnd - substringStart)
                    pixelWidth = f.stringWidth(textToWrap.substring(substringStart, substringEnd));
            }
            
            // Because the loop runs until the width exceeds lineWidth, the last character added is
            // the one that overflowed.
            if(pixelWidth >= lineWidth)
            {
                // wrap on the last whitespace, or cut the word
                if(whiteSpaceIndex == -1) substringEnd--;
                else substringEnd = whiteSpaceIndex;
            }
            else if(whiteSpaceIndex != -1 && textToWrap.charAt(whiteSpaceIndex) == '|')
            {
                substringEnd = whiteSpaceIndex;
            }
            
            // Non-breaking spaces keep words together during the scan and are turned into plain
            // spaces only in the output.
            substrings.addElement(textToWrap.substring(substringStart, substringEnd).replace('\u00A0', ' '));
            
            // After a forced cut, substringEnd - 1 plus the loop's increment gives substringEnd,
            // so the cut character opens the next line; after a whitespace or '|' break, the
            // increment skips that character.
            if(pixelWidth >= lineWidth && whiteSpaceIndex == -1) substringStart = substringEnd - 1;
            else substringStart = substringEnd;
        }
        
        String[] returnArray = new String[substrings.size()];
        for(int j = 0; j < returnArray.length; j++)
        {
            returnArray[j] = (String) substrings.elementAt(j);
        }
        
        return returnArray;
    }
	
	/**
	 * The main menu always plays the level 1 track; otherwise the track follows stage 0, 1 or 2,
	 * and any other stage value starts nothing.
	 */
	public static final void playStageMusic()
	{
		if(screenState == 1)
		{
			Music.play(Music.level1);
			return;
		}
		switch(stage)
		{
			case 0: Music.play(Music.level1);
			return;
			case 1: Music.play(Music.level2);
			return;
			case 2: Music.play(Music.level3);
			break;
		}
	}
	
	/**
	 * Sets every platform, gift and tree for the current stage, after first resetting Santa, the
	 * gifts and the platforms and restarting the stage clock and camera.
	 */
	public static final void loadStage()
	{
		fireHeld = false; downHeld = false; upHeld = false; leftHeld = false; rightHeld = false;
		
		// Stage 0 does not restart music; the track the menu plays is the same level 1 track.
		if(stage != 0) playStageMusic();
		
		santa.reset();
		for(int i = 0; i < gifts.length; i++) gifts[i].reset();
		for(int i = 0; i < platforms.length; i++) platforms[i].reset();
		
		stageStartTime = System.currentTimeMillis();
		resetCamera();

		if(stage == 0)
		{
			// Stage 0 lays its platforms on a grid 68 units apart; platforms[13] moves between x =
			// -136 and x = 136.
			platforms[0].setPosition(0, 0, 0);
			platforms[1].setPosition(-68, 0, 0);
			platforms[2].setPosition(68, 0, 0);
			platforms[3].setPosition(0, 0, 68);
			platforms[4].setPosition(-68, 0, 68);
			platforms[5].setPosition(68, 0, 68);
			platforms[6].setPosition(0, 0, 136);
			platforms[7].setPosition(-68, 0, 136);
			platforms[8].setPosition(68, 0, 136);
			platforms[9].setPosition(0, 0, 204);
			platforms[10].setPosition(0, 0, 340);
			platforms[11].setPosition(136, 0, 408);
			platforms[12].setPosition(-136, 0, 408);
			
			platforms[13].setPosition(0, 0, 544);
			platforms[13].minX = -136;
			platforms[13].maxX = 136;
			platforms[13].movingRight = true;
			platforms[13].moving = true;
			platforms[14].setPosition(0, 0, 680);
			
			// The start and end platforms of each stage are marked as finish platforms.
			platforms[0].markFinish();
			platforms[14].markFinish();
			
			// Gift heights of 25, 68, 75 and 136 set how far above the platform level each gift
			// hangs.
			gifts[0].setPosition(-68, 25, 0);
			gifts[1].setPosition(68, 25, 0);
			gifts[2].setPosition(0, 25, 68);
			gifts[3].setPosition(-68, 25, 136);
			gifts[4].setPosition(68, 25, 136);
			gifts[5].setPosition(0, 68, 272);
			gifts[6].setPosition(-136, 68, 544);
			gifts[7].setPosition(136, 68, 544);
			gifts[8].setPosition(-68, 75, 0);
			gifts[9].setPosition(68, 75, 0);
			gifts[10].setPosition(0, 136, 272);
			
			trees[0].setPosition(0, -68, -136);
			trees[1].setPosition(-272, -68, 68);
			trees[2].setPosition(272, -68, 68);
			trees[3].setPosition(-272, -68, 408);
			trees[4].setPosition(272, -68, 408);
			trees[5].setPosition(-136, -68, 680);
			trees[6].setPosition(136, -68, 680);
			trees[7].setPosition(0, -68, 748);
		}
		else if(stage == 1)
		{
			// Stage 1 has no moving platforms; platforms[10] at z 748 is its finish.
			platforms[0].setPosition(0, 0, 0);
			platforms[1].setPosition(0, 0, 68);
			platforms[2].setPosition(136, 0, 136);
			platforms[3].setPosition(-136, 0, 136);
			platforms[4].setPosition(136, 0, 272);
			platforms[5].setPosition(-136, 0, 272);
			platforms[6].setPosition(0, 0, 272);
			platforms[7].setPosition(0, 0, 476);
			platforms[8].setPosition(136, 0, 612);
			platforms[9].setPosition(-136, 0, 612);
			platforms[10].setPosition(0, 0, 748);
			platforms[11].setPosition(136, 0, 680);
			platforms[12].setPosition(-136, 0, 680);
			platforms[13].setPosition(0, 0, 612);
			platforms[14].setPosition(0, 0, -7480);
			
			platforms[0].markFinish();
			platforms[10].markFinish();
			
			gifts[0].setPosition(0, 37, 68);
			gifts[1].setPosition(136, 37, 136);
			gifts[2].setPosition(-136, 37, 136);
			gifts[3].setPosition(0, 100, 272);
			gifts[4].setPosition(-68, 100, 272);
			gifts[5].setPosition(68, 100, 272);
			gifts[6].setPosition(0, 100, 476);
			gifts[7].setPosition(136, 75, 680);
			gifts[8].setPosition(-136, 75, 7276);
			gifts[9].setPosition(136, 75, 612);
			gifts[10].setPosition(-136, 75, 612);
			
			trees[0].setPosition(0, -68, -68);
			trees[1].setPosition(-136, -68, 68);
			trees[2].setPosition(136, -68, 68);
			trees[3].setPosition(-68, -68, 408);
			trees[4].setPosition(68, -68, 408);
			trees[5].setPosition(-272, -68, 748);
			trees[6].setPosition(272, -68, 748);
			trees[7].setPosition(0, -68, 884);
		}
		else if(stage == 2)
		{
			// Stage 2 sets five moving platforms (2, 6, 7, 11 and 12), each swinging over a range
			// 272 wide. Those with movingRight false start moving the other way.
			platforms[0].setPosition(0, 0, 0);
			platforms[1].setPosition(0, 0, 204);
			
			platforms[2].setPosition(0, 0, 340);
			platforms[2].minX = -136;
			platforms[2].maxX = 136;
			platforms[2].movingRight = true;
			platforms[2].moving = true;
			
			platforms[3].setPosition(-136, 0, 476);
			platforms[4].setPosition(136, 0, 476);
			
			platforms[5].setPosition(0, 0, 680);
			platforms[6].setPosition(-68, 0, 816);
			platforms[6].minX = -204;
			platforms[6].maxX = 68;
			platforms[6].movingRight = true;
			platforms[6].moving = true;
			
			platforms[7].setPosition(-340, 0, 952);
			platforms[7].minX = -476;
			platforms[7].maxX = -204;
			platforms[7].movingRight = false;
			platforms[7].moving = true;
			
			platforms[8].setPosition(-476, 0, 1088);
			platforms[9].setPosition(-612, 0, 1224);
			platforms[10].setPosition(-476, 0, 1360);
			
			platforms[11].setPosition(-476, 0, 1496);
			platforms[11].minX = -612;
			platforms[11].maxX = -340;
			platforms[11].movingRight = true;
			platforms[11].moving = true;
			
			platforms[12].setPosition(-476, 0, 1632);
			platforms[12].minX = -612;
			platforms[12].maxX = -340;
			platforms[12].movingRight = false;
			platforms[12].moving = true;
			
			platforms[13].setPosition(-476, 0, 1768);
			platforms[14].setPosition(-476, 0, 1972);
			
			platforms[0].markFinish();
			platforms[14].markFinish();
			
			gifts[0].setPosition(-136, 37, 340);
			gifts[1].setPosition(136, 37, 340);
			gifts[2].setPosition(-136, 37, 476);
			gifts[3].setPosition(136, 37, 476);
			gifts[4].setPosition(-68, 37, 816);
			gifts[5].setPosition(-340, 37, 952);
			gifts[6].setPosition(-612, 37, 1224);
			gifts[7].setPosition(-612, 37, 1496);
			gifts[8].setPosition(-340, 37, 1496);
			gifts[9].setPosition(-612, 37, 1632);
			gifts[10].setPosition(-340, 37, 1632);
			
			trees[0].setPosition(-136, -68, 136);
			trees[1].setPosition(-272, -68, 408);
			trees[2].setPosition(272, -68, 408);
			trees[3].setPosition(-136, -68, 680);
			trees[4].setPosition(-476, -68, 1156);
			trees[5].setPosition(-204, -68, 1020);
			trees[6].setPosition(-204, -68, 1496);
			trees[7].setPosition(-748, -68, 1632);
		}

		// platforms[0] is at the origin on every stage, so this places Santa's body 100 units
		// above it.
		santa.body.setPosition(0, 100, 0);
	}
	
	/**
	 * 128-wide screens wrap text to the full width; other sizes leave 20 pixels on each side.
	 */
	private int getTextMargin()
	{
		if(screenWidth == 128 && screenHeight == 128) return 0;
		if(screenWidth == 128 && screenHeight == 160) return 0;
		return 20;
	}

	/**
	 * Both branches return 15, so the greeting wraps 15 pixels in from each edge on every screen
	 * size.
	 */
	private static int getFixedMargin()
	{
		if(screenWidth == 176 && screenHeight == 220) return 15;
		return 15;
	}

	/**
	 * Acts on release, switching on screenState and then on raw key codes (-1 up, -2 down, -3
	 * left, -4 right, -5 fire, -6 left softkey, -7 right softkey, as labelled). The held flag for
	 * the released game action is cleared afterwards in every state, except where a branch returns
	 * early.
	 */
	protected final void keyReleased(int keyCode)
	{	
		switch(screenState)
		{
			case 1: // Main menu
			switch(keyCode)
			{
				case -7: // RSK
				case -5: // FIRE
				switch(menuCursor)
				{
					case 0:
					// PLAY always starts from stage 0; setScreen runs before loadStage, so
					// playStageMusic inside loadStage sees gameplay rather than the menu.
					stage = 0;
					setScreen(2);
					loadStage();
					break;
					
					case 1:
					wrappedLines = wrapText("3D Santa Quest|Version " + SantaQuest.version
						+ "||Copyright \u00a9 Example Studio Ltd 2006||All rights reserved||Production Team|Alex Morgan|Jamie Lee|Sam Taylor||Development Team|Chris Walker|Robin Hayes||QA Team|Casey Brooks|Jordan Ellis|Taylor Reed||SFX Engineer|Morgan Blake",
						bodyFont, screenWidth - 2 * getTextMargin());
					scrollOffset = 0;
					setScreen(3);
					break;
					
					case 2:
					wrappedLines = wrapText(helpTexts[languageIndex], bodyFont, screenWidth - 2 * getTextMargin());
					scrollOffset = 0;
					setScreen(7);
					break;
					
					case 3:
					setScreen(10);
					break;
					
					case 4:
					setScreen(9);
					break;
				}
				break;
				
				case -4: // RIGHT
				case -2: // DOWN
				// The cursor wraps around the five menu items in both directions.
				if(++menuCursor > mainMenuLabels[languageIndex].length - 1) menuCursor = 0;
				break;
				
				case -3: // LEFT
				case -1: // UP
				if(--menuCursor < 0) menuCursor = mainMenuLabels[languageIndex].length - 1;
				break;
			}
			break;
			
			case 2: // Gameplay
			switch(keyCode)
			{
				case -7: // RSK
				pauseGame();
				break;
			}
			break;
			
			case 3: // About screen
			case 7: // Help screen
            switch(keyCode) 
			{
				case -7: // RSK
                // Back restores the cursor to the item that opened the screen, and 192 is below
                // the 220 threshold, so drawMainMenu skips the zoom intro.
                menuCursor = screenState == 3 ? 1 : 2;
                cameraDistance = 192;
				setScreen(1);
                break;

                case -2: // DOWN
                case KEY_NUM8:
                // No bounds are checked here; drawTextList clamps scrollOffset on its next draw.
                scrollOffset++;
                break;
				
                case -1: // UP
                case KEY_NUM2:
                scrollOffset--;
                break;

                default:
				break;
            }
			break;
			
            case 4: // Language selection
            switch(keyCode) 
			{
                case -7: // RSK
                case -5: // FIRE
                case KEY_NUM5: 
				setScreen(5);
				break;

                case -4: // RIGHT
                case KEY_NUM6:
                    if(++languageIndex > languageNames.length - 1)
						languageIndex = 0;
					// The carousel turns one fifth of a turn per language and stays in 0..359;
					// drawLanguageMenu eases the model to the new target.
					targetAngle -= 72;
					if(targetAngle < 0) targetAngle += 360;
                    break;
					
                case -3: // LEFT
                case KEY_NUM4:
                    if(--languageIndex < 0)
						languageIndex = languageNames.length - 1;
					targetAngle += 72;
					if(targetAngle >= 360) targetAngle -= 360;
                    break;
					
                default:
                break;
            }
			break;
				
			case 5: // Sound toggle
            switch(keyCode) {
                case -7: // RSK
                case -5: // FIRE
                case KEY_NUM5:
                // The main menu intro starts with the camera far out (4096). drawMainMenu then
                // brings it in.
				Music.stopPlayback();
                // Leaving state 5 calls playStageMusic inside setScreen, so menu music restarts
                // after the stop just above.
                cameraDistance = 4096;
                setScreen(1);
                break;
				
                case -4: // RIGHT
                case -3: // LEFT
                case KEY_NUM4:
                case KEY_NUM6:
                // Turning sound on starts the track that playStageMusic picks for the current
                // state and stage.
                Music.enabled = !Music.enabled;
				if(!Music.enabled)
				{
					Music.stopPlayback();
					break;
				}
				playStageMusic();
                break;
				
                default:
                break;
            }
			break;

			case 8: // Ending screen
			switch(keyCode)
			{
				case -7: // RSK
				// setScreen, called from state 8, starts the menu track again after this stop.
				cameraDistance = 192;
				Music.stopPlayback();
				setScreen(1);
				break;
			}
			break;
			
			case 9: // Settings
			switch(keyCode)
			{
				case -7: // RSK
				menuCursor = 4;
				cameraDistance = 192;
				setScreen(1);
				break;
				
				case -4: // RIGHT
				case -3: // LEFT
				// Any failure from Music is swallowed; each break inside the try leaves the key
				// switch.
				try
				{
					Music.enabled = !Music.enabled;
					if(!Music.enabled)
					{
						Music.stopPlayback();
						break;
					}
					playStageMusic();
					break;
				}
				catch(Throwable e)
				{
					break;
				}
			}
			break;
			
			case 10: // Exit confirmation
			switch(keyCode)
			{
				case -7: // RSK
				exitRequested = true;
				break;
				
				case -6: // LSK
				// Back leaves the cursor on EXIT, item 3.
				menuCursor = 3;
				cameraDistance = 192;
				setScreen(1);
				break;
			}
			break;

			case 100: // Pause menu
			switch(keyCode)
			{
                case -7: // RSK
                case -5: // FIRE
					switch(menuCursor)
					{
						case 0:
						// The held flags are cleared here because the return below skips the final
						// clearing switch.
						fireHeld = false; downHeld = false; upHeld = false; leftHeld = false; rightHeld = false;
						resumeGame();
						return;
						
						case 1:
						Music.enabled = !Music.enabled;
						if(!Music.enabled)
						{
							Music.stopPlayback();
							break;
						}
						playStageMusic();
						break;
						
						case 2: // goto main menu
						// Leaving stage 0 keeps its track playing, since the menu uses the same
						// track; for other stages the music stops and setScreen restarts the menu
						// track.
						menuCursor = 0;
						cameraDistance = 192;
						if(stage != 0) Music.stopPlayback();
						setScreen(1);
						break;
					}
				break;

				case -4: // RIGHT
				case -3: // LEFT
				// Left and right toggle sound only while the sound row is selected.
				if(menuCursor == 1)
				{
					Music.enabled = !Music.enabled;
					if(!Music.enabled) Music.stopPlayback();
					else playStageMusic();
				}
				break;
				
				case -2: // DOWN
				if(++menuCursor > 2) menuCursor = 0;
				break;
				
                case -1: // UP
                if(--menuCursor < 0) menuCursor = 2;
				break;
            }
			break;

			default:
			break;
		}

		switch(getGameAction(keyCode))
		{
			case UP: upHeld = false; return;
			case LEFT: leftHeld = false; return;
			case RIGHT: rightHeld = false; return;
			case DOWN: downHeld = false; return;
			case FIRE: fireHeld = false; break;
		}
	}
	
	/**
	 * Records when the pause began so resumeGame can shift the stage timer.
	 */
	private void pauseGame() { pauseStartTime = System.currentTimeMillis(); setScreen(100); }
	/**
	 * Moves stageStartTime forward by the time spent paused, so the stage timer leaves the pause
	 * out.
	 */
	private void resumeGame() { stageStartTime += System.currentTimeMillis() - pauseStartTime; playStageMusic(); setScreen(2); }
	/**
	 * Clears hidden and lets Music resume through queuePending.
	 */
	protected final void showNotify()
	{
		hidden = false; Music.queuePending();
	}
	
	/**
	 * Hiding during gameplay opens the pause menu, so the stage timer leaves out the hidden time;
	 * music stops in every state.
	 */
	protected final void hideNotify()
	{
		if(screenState == 2) pauseGame();
		hidden = true; Music.stopPlayback();
	}

	/**
	 * Advances one gameplay tick: platforms swing, Santa updates, the view pans while left or
	 * right is held, and the camera eases between distances 220 and 320.
	 */
	public final synchronized void updateWorld()
	{
		for(int i = 0; i < platforms.length; i++)
			platforms[i].swing();

		santa.update();

		// panning speeds up while a direction is held
		if(rightHeld)
		{
			viewYaw -= panSpeed;
			// Example: after a release the speed is 32, so it takes 24 held updates to reach 128.
			if(panSpeed < 128) panSpeed += 4;
		}
		if(leftHeld)
		{
			viewYaw += panSpeed;
			if(panSpeed < 128) panSpeed += 4;
		}
 		if(!leftHeld && !rightHeld) panSpeed = 32;
		while(viewYaw < 0) viewYaw += 4096;
		// Keeps viewYaw in 0..4095; for example -30 becomes 4066.
		viewYaw %= 4096;
		
		// The camera closes in by 2 per update while Santa stands still and backs out while he
		// walks or jumps; from 320, steps of 2 land exactly on 220.
		if(santa.isIdle() && cameraDistance > 220) cameraDistance -= 2;
		if((santa.isWalking() || santa.isJumping()) && cameraDistance < 320) cameraDistance += 2;
	}

	/**
	 * Snow moves only when a screen is drawn, since the update is called from here.
	 */
	final void drawSnow(Graphics g)
	{
		updateSnow();
		
		g.setColor(0xFF, 0xFF, 0xFF);
		for(int i = 0; i < snowX.length; i++)
		{
			if(snowSize[i] == 0) g.fillRect(snowX[i], snowY[i], 1, 1);
			else g.fillRect(snowX[i], snowY[i], 2, 2);
		}
	}
	
	final void updateSnow()
	{
		if(snowTick < snowInterval)
		{
			snowTick++;
			return;
		}
		else snowTick = 0;
		
		// A new generator seeded from the clock on each move.
		Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());
        
		for(int i = 0; i < snowX.length; i++)
		{
			// nextInt() % 2 can be 0, 1 or -1, so flakes drift right on 0 and left otherwise.
			if(rand.nextInt() % 2 == 0) snowX[i]++;
			else snowX[i]--;
			snowY[i]++;
			// Flakes that fall past the bottom start again at the top in the same column.
			if(snowY[i] > screenHeight) snowY[i] = 0;
		}
	}
	
	/**
	 * Left label in the bottom-left corner, right label in the bottom-right.
	 */
	public static final void drawSoftkeys(final Graphics g)
	{
		drawShadowedText(g, leftSoftkeyLabel, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		drawShadowedText(g, rightSoftkeyLabel, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	/**
	 * Uses the body font with a blue shadow under white text.
	 */
	private static void drawShadowedText(final Graphics g, final String text, final int x, final int y, final int align)
	{
		drawTextColors(g, text, x, y, align, 0xFF, 0xFFFFFF, bodyFont);
	}
	/**
	 * Draws the text twice, first in shadowColor one pixel right and down, then in textColor. It
	 * leaves g set to font and textColor, and callers that space rows with g.getFont() depend on
	 * that font.
	 */
	private static void drawTextColors(final Graphics g, final String text, final int x, final int y, final int align, final int shadowColor, final int textColor, final Font font)
	{
		g.setFont(font);
		g.setColor(shadowColor);
		g.drawString(text, x + 1, y + 1, align);
		g.setColor(textColor);
		g.drawString(text, x, y, align);
	}
		
	// draws one glyph from the digit strip image; ':' follows the ten digits
	public static final void drawDigit(char ch, Graphics g, int x, int y)
	{
		// Clips to one 16-pixel cell and shifts the strip left so the wanted glyph lands in it;
		// ':' is cell 10, at x - 160. Example: '3' draws the strip at x - 48. Any other character
		// draws nothing, and the clip is reset to the full screen afterwards.
		g.setClip(x, y, 16, Assets.images[0].getHeight());
		if(ch == ':') g.drawImage(Assets.images[0], x - 160, y, Graphics.TOP | Graphics.LEFT);
		else if('0' <= ch && ch <= '9')  g.drawImage(Assets.images[0], x - 16 * (ch - '0'), y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Places glyphs 18 pixels apart. align 2 centers the string on x and align 4 ends it at x; any
	 * other value starts it at x. Example: "12:30" with align 2 starts 45 pixels left of x.
	 */
	public static final void drawTextAligned(String s, Graphics g, int x, int y, int align)
	{
		int offsetX;
		
		if(align == 2) offsetX = -18 * s.length() / 2;
		else if(align == 4) offsetX = -18 * s.length();
		else offsetX = 0;
		
		for(int i = 0; i < s.length(); i++)
			drawDigit(s.charAt(i), g, offsetX + x + i * 18, y);
	}
	
	/**
	 * Entering the main menu from any state except help, about, settings or exit confirmation
	 * first sets screenState to 1, so playStageMusic starts the menu track. From those four
	 * screens the music playing is left alone. Entering the main menu always sets the gift count
	 * back to 0.
	 */
	public static final void setScreen(int screen)
	{
		if(screen == 1)
		{
			if(screenState != 7 && screenState != 3 && screenState != 9 && screenState != 10) 
			{
				screenState = screen;
				playStageMusic();
			}
		}
		
		if(screen == 1) Santa.collected = 0;
		
		screenState = screen;
	}
}
