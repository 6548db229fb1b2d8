import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SantaQuest extends MIDlet implements Runnable 
{

	// Declarations
	private SantaCanvas game;  
	private Display display; 

	private boolean started = false; 
	private boolean paused = false; 

	private Thread gameThread;
	// thread for the game loop

	public static int updatesPerFrame = 1; 
	// frame skipping is still possible

	public static  String version ="";
	public static int frameCount = 0; 	


	// Constructor
	public SantaQuest() 
	{

		display = Display.getDisplay(this);
		Assets.loadAll();

		Music.startPlayerThread(); 
		// start the sound thread

		game = new SantaCanvas();
		// The loop thread is created here but started only in startApp, so it never runs before
		// the canvas is on screen.
		gameThread = new Thread(this);  
		// create the game loop thread

	}

	public final void startApp() 
	{
		display.setCurrent(game); 
		// and set the game canvas as the current screen

		//check if the thread has started or not
		if(started == false)
		{
			gameThread.start(); // then start the game thread
			started = true; // boolean to true
		}

		version = this.getAppProperty("MIDlet-Version"); //version of the application

	}

	public final void pauseApp() 
	{}

	//destroyApp!
	public final void destroyApp(boolean unconditional) 
	{
		// Setting the flag ends the run loop, which calls destroyApp on its way out. Called by the
		// application manager while the loop runs, this waits for that pass to clean up.
		SantaCanvas.exitRequested = true; 
		if(started && Thread.currentThread() != gameThread)
		{
			try 
			{
				gameThread.join();
			} 
			catch(InterruptedException e) 
			{}
			return;
		}
		Assets.disposeAll(); // clean up static data
		Music.shutdown(); // stop the music
		notifyDestroyed(); // notify destroy app
	}



	public final void run() 
	{
		//main loop
		while(!SantaCanvas.exitRequested) 
		{

			if(!paused){

				// check current screen
				switch(SantaCanvas.screenState) {

				case 1:
					game.drawMainMenu();
					break;

				case 2:

					game.drawWorld();

					break;

				case 3:
				case 7:

					game.drawTextList(SantaCanvas.screenState == 3);

					break;

				case 4:

					game.drawLanguageMenu();
					break;

				case 5:

					game.drawSoundScreen();
					break;

				case 8:

					game.drawEndingScreen();
					break;

				case 9:

					// Holding the MIDlet lock while drawing this screen blocks other code
					// synchronized on this instance for the 10 ms pause as well.
					synchronized (this)
					{
						game.drawSettingsScreen();
						try	{
							Thread.sleep(10);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					break;
				case 10:

					game.drawConfirmScreen();
					break;

				case 100:

					game.drawPauseMenu();
					break;

				default:
					break;
				}
			}



			// Give other threads CPU time
			try 
			{
				// A short yield each pass leaves CPU time for the music thread, which runs at
				// minimum priority.
				Thread.sleep(5);
			} 
			catch(InterruptedException e) 
			{}

			// Update world according to framerate frameskip

			for( int u = 0; u < updatesPerFrame; u++ ) 
			{
				if(SantaCanvas.screenState == 2)
				{
					game.updateWorld();
				}
			}


			// Start Music
			if(SantaCanvas.hidden == false) 
			{
				SantaCanvas.playStageMusic();
			}

			frameCount++;
		}
		// Reached only once exitRequested is set; releases assets and music from the loop thread.
		destroyApp(true);
	}
}
