import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Music 
{

	/**
	 * Only level1 loops once; levels 2 and 3 loop without end (-1).
	 */
	public static Music level1 = new Music("/music/level1.mid", 1);
	public static Music level2 = new Music("/music/level2.mid", -1);
	public static Music level3 = new Music("/music/level3.mid", -1);

	public static Music current = null; //currently playing track
	public static Music pending = null; //track waiting to be played
	private static boolean switchPending = false;
	public static boolean running; //thread check

	private Player player; //sound player


	public static boolean enabled = false;

	public Music(String path, int loopCount) 
	{
		try 
		{

			// A failure here leaves player null, and this track stays silent.
			this.player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
			this.player.setLoopCount(loopCount);
			this.player.prefetch();
			this.player.realize();
		} 
		catch(Exception e) 
		{
			System.out.println(e);
		}
	}


	/**
	 * Requeues the current track if it is not playing, for example after an interruption.
	 */
	public static final synchronized void queuePending() 
	{
		if(!enabled) return;
		try 
		{
			if(current != null && current.player.getState() != Player.STARTED) 
			{
				Music.pending = current;
				switchPending = true;
			}
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	public static final synchronized void play(Music m) 
	{

		if(!enabled) return;

		// Requesting the track already playing, or a silent one already taken, does nothing. play
		// never touches the player itself; the player thread starts it.
		if(m == current && (current.player == null || current.player.getState() == Player.STARTED)) return;


		try 
		{
			Music.pending = m;
			switchPending = true;

		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	// stop the current track
	public static final void stopPlayback() 
	{
		try 
		{
			if(current != null) 
			{
				current.player.stop();
			}
			switchPending = false;
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	public static final void startPlayerThread() 
	{
		running = true;

		// All player starts and stops happen on this thread, polling every 50 ms, so callers never
		// block on the media API.
		Thread playerThread = new Thread(new Runnable() 
		{
			public final void run() 
			{
				while(running) 
				{

					if(hasPending()) 
					{
						stopPlayback();
						current = Music.pending; 

						try 
						{
							if(current != null) 
							{
								getPlayer(current).start();
							}
						}
						catch(Exception e) 
						{
							e.printStackTrace();
						}

						// A request for another track made meanwhile waits for the next poll.
						synchronized(Music.class)
						{
							if(Music.pending == current) setSwitchPending(false);
						}
					}

					try
					{
						Thread.sleep(50);
					}
					catch(Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		});
		playerThread.setPriority(Thread.MIN_PRIORITY);
		playerThread.start();
	}


	/**
	 * Clearing running lets the thread end within one poll interval; players are closed after
	 * that.
	 */
	public static final void shutdown() 
	{
		stopPlayback();
		running = false;
		pending = null;
		current = null;
		closePlayer(level1);
		closePlayer(level3);
		closePlayer(level2);
		System.gc();
	}

	private static void closePlayer(Music p) 
	{
		if(p != null && p.player != null) 
		{
			p.player.close();
		}
	}

	static final boolean hasPending() 
	{ 
		return switchPending; 
	}
	static final Player getPlayer(Music m) 
	{ 
		return m.player; 
	}
	static final boolean setSwitchPending(boolean b) 
	{ 
		switchPending = b; 
		return b; 
	}
}
