/*
 * Plays the app's sound samples, either at once or after a countdown on a background worker, and
 * can chain random sounds with random gaps. addSound fills parallel lists indexed by sound id.
 * playDelayed and playRandomDelayed set mode, delay and soundId, preload the sample, and start
 * run() only when no worker is running. The worker counts down and plays through Farter.soundBank;
 * in mode 7 it picks the next id and delay and keeps looping. A static Player is shared by
 * preloading, direct playback and stop, and playerUpdate releases a finished player and clears
 * running unless mode is 7.
 */
package com.fenvidex;

import com.fenvidex.common.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SamplePlayer implements Runnable, PlayerListener
{
	/**
	 * Seeding from the clock gives each launch a different random sequence.
	 */
	Random random = new Random(System.currentTimeMillis());
	
	/**
	 * This counter is static, so it counts workers across every instance.
	 */
	private static int threadCount = 0;
	
	/**
	 * mode selects run's job. 2 plays soundId once after the countdown, 7 repeats with random
	 * sounds and gaps, 3 and 5 play soundName, 11 plays a fixed user file, and any other value
	 * ends the worker.
	 */
	private int mode = -1;

    private static Player player = null;
	
	private String soundName = "";
    
    private boolean running = false;
    
    /**
     * Each new worker replaces this field, and run keeps looping only while it is still the
     * current thread.
     */
    private volatile Thread worker = null;
    
    /**
     * playSampleSync sets this to true; playerUpdate and stop clear it.
     */
    private boolean playing = false;
    
	/**
	 * soundTypes maps a path to its content type. soundPaths and soundNames are parallel lists, so
	 * index i in both is sound id i.
	 */
	private Hashtable soundTypes = new Hashtable();
	private Vector soundPaths = new Vector();
	private Vector soundNames = new Vector();
	
	/**
	 * delay holds the countdown seconds left. minDelay and maxDelay bound the random gaps.
	 * lastSoundId is the last random pick, which the next pick must differ from.
	 */
	private int delay = 0, minDelay = 0, maxDelay = 0, lastSoundId = 0, soundId = 0;
	
	/**
	 * This names the sample last preloaded or played and decides whether the shared player can be
	 * reused.
	 */
	private String currentSound = "";
	
	public void playerUpdate(Player player, String event, Object eventData)
    {
		String str = "Weapon.playerUpdate: event=" + event;
		
		if (event.equals(PlayerListener.VOLUME_CHANGED))
		{
			return;
		}
		else if (event.equals(PlayerListener.CLOSED) || event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED))
		{
			Farter.playbackFinished();
			try
			{
				if (player != null)
				{
					// Separate ifs let one event walk a started player through stop, deallocate
					// and close, because each step leaves it in the state the next check looks
					// for.
					if (player.getState() == Player.STARTED)
					{
						player.stop();
					}
					if (player.getState() == Player.PREFETCHED)
					{
						player.deallocate();
					}
					if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED)
					{
						player.close();
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				playing = false;
			}
			
			// Mode 7 keeps running true so the random loop carries on into the next countdown.
			if (mode != 7)
			{
				running = false;
			}
		}
		return;
    }
	
	public void run()
	{
		// The worker also exits when stop clears running or a newer worker takes over.
		while (running && worker == Thread.currentThread())
		{
			switch (mode)
			{
				case 2:
				case 7:
					// With delay 3 the message shows 3, 2 and 1, each followed by a one-second
					// sleep, and then the sound plays.
					while (delay > 0)
					{
						if (!running || worker != Thread.currentThread())
						{
							// This returns past the end of run, so threadCount is decremented
							// here.
							threadCount--;
							new StringBuffer().append("Weapon.run: cancelled: threadCount=").append(threadCount).toString();
							return;
						}
						
						Farter.showMessage("Next out of the colon:\n'" + Farter.samplePlayer.getSoundName(soundId) + "', due in " + delay + " seconds...", Farter.font, false);
						delay--;
						
						try
						{
							Thread.sleep(1000L);
						}
						catch (Exception ex)
						{
						}
					}

					Farter.showMessage("Bomb doors open...", Farter.font, false);
					
					// Play the sound/fart
					try
					{
						// The sound is played through soundBank by id, not through the preloaded
						// player.
						Farter.soundBank.play(soundId);
					}
					catch (Exception e)
					{
						new StringBuffer().append("Weapon.run: e=").append(e).toString();
					}

					// Random mode - pick a different next sound and a new delay
					if (mode == 7)
					{
						// The id is redrawn until it differs from lastSoundId, so no sound plays
						// twice in a row. The new id is preloaded for the next pass.
						int newSoundId = MathUtil.randomInt(random, 9);
						while (newSoundId == lastSoundId)
						{
							// Make the next one a different number
							newSoundId = MathUtil.randomInt(random, 9);
						}
						lastSoundId = newSoundId;
						
						preloadSoundAt(lastSoundId);
						
						// Both bounds are raised by one: min 0 and max 5 pass 1 and 6. The break
						// leaves the switch with running still true, so the loop starts the next
						// countdown.
						delay = MathUtil.randomRange(random, minDelay+1, maxDelay+1);
						
						break;
					}
					else
					{
						// Stop thread
						running = false;
						
						Farter.showMessage("Mission complete!", Farter.font, true);
					}

					break;
				// Modes 3 and 5 play the sample named by the last preload and then end the worker.
				case 3:
					playSampleSync(soundName);
					
					// Stop thread
					running = false;
					
					break;
				case 5:
					playSampleSync(soundName);
					
					// Stop thread
					running = false;
					
					break;
				case 11:
					playUserFileSync();
					
					// Stop thread
					running = false;
					
					break;
				default:
					// Stop thread
					running = false;
					delay = 0;
					
					break;
			}
		}
		
		threadCount--;
	
		new StringBuffer().append("Weapon.run *** END ***: threadCount=").append(threadCount).toString();
			
		return;
	}
	
	/**
	 * The name and currentSound are recorded on the calling thread, and a separate thread realizes
	 * the player so that the caller returns at once.
	 */
	private void preloadSound(String sound)
	{
		new StringBuffer().append("Weapon.preload: s=").append(sound).toString();

		soundName = sound;
		
		// Realize the player in the background
		final String preloadName = sound;
		Thread newPlayerThread = new Thread(new Runnable()
			{
				private final String name = preloadName;
				
				public void run ()
				{
					// The thread does nothing when this name is already current and the shared
					// player is realized. Otherwise it replaces the player, closing the old one
					// first, unless the old player is STARTED at that moment.
					if (!getCurrentSound(SamplePlayer.this).equals(name) || getPlayer() == null || getPlayer().getState() != Player.REALIZED)
					{
						try
						{
							// Load audio from resource, in place of the player held unless it is playing now
							if (getPlayer() == null || getPlayer().getState() != Player.STARTED)
							{
								if (getPlayer() != null)
								{
									getPlayer().close();
								}
								// The content type is looked up in soundTypes under the same path
								// that was given to addSound.
								setPlayer(Manager.createPlayer(
										name.getClass().getResourceAsStream(name),
										(String)getSoundTypes(SamplePlayer.this).get(name)));
								
								getPlayer().realize();
							}
						}
						catch (Exception e)
						{
							new StringBuffer().append("PRELOAD Exception ").append(e).toString();
						}
					}
				}
				
			});
		newPlayerThread.start();
		
		// Make note of that preloaded sound name
		currentSound = preloadName;
	}
	
	/**
	 * The shared player is reused only when it was realized for this same sound; otherwise the
	 * resource is loaded as WAV. The listener is added before start so that the end event clears
	 * playing. currentSound is set in finally, so it names this sound even after a failed load.
	 */
	private void playSampleSync(final String sound)
	{
		new StringBuffer().append("Weapon.syncPlaySample: sound=").append(sound).toString();
		
		try
		{
			// Create a new player unless this sound is already realized
			if (!currentSound.equals(sound) || player == null || player.getState() != Player.REALIZED)
			{
				player = Manager.createPlayer(
						sound.getClass().getResourceAsStream(sound),
						"audio/wav");
				player.realize();
			}

			player.addPlayerListener(this);
			
			playing = true;
			
			player.prefetch();
			
			player.start();
		}
		catch (MediaException e)
		{
			new StringBuffer().append("Weapon.syncPlaySample: MediaException ").append(e).append(" ").append(sound).toString();
		}
		catch (NullPointerException e)
		{
			new StringBuffer().append("Weapon.syncPlaySample: NullException ").append(e).append(" ").append(sound).toString();
		}
		catch (IOException e)
		{
			new StringBuffer().append("Weapon.syncPlaySample: IOException ").append(e).append(" ").append(sound).toString();
		}
		catch (Exception e)
		{
			new StringBuffer().append("Weapon.syncPlaySample: An Exception ").append(e).append(" ").append(sound).toString();
		}
		finally
		{
			// Make note of that preloaded sound name
			currentSound = sound;
		}
		return;
	}

	/**
	 * A fixed file URL is played through the shared player with no listener added, so playerUpdate
	 * does not run for it and playing is left unchanged.
	 */
	private static void playUserFileSync()
	{
		// Play the user generated sound from file
		try
	    {
			String url = "file:///c:/other/audio.amr";

			player = Manager.createPlayer(url);
			
			player.realize();
			player.prefetch();
			player.start();
	    }
	    catch (IOException ioe)
	    {
			new StringBuffer().append("Weapon.syncPlayUserGeneratedFromFile: ioe=").append(ioe).toString();
	    }
	    catch (MediaException me)
	    {
			new StringBuffer().append("Weapon.syncPlayUserGeneratedFromFile: me=").append(me).toString();
	    }
		return;
	}

    /**
     * Clearing running makes the worker quit at its next check. The player is walked down to
     * closed, and in finally it is dropped and marked not playing even if a step threw.
     */
    final void stop()
    {
    	new StringBuffer().append("Weapon.stop: threadCount=").append(threadCount).toString();
    	
		running = false;
		try
	    {
			if (player != null)
			{
				if (player.getState() == Player.STARTED)
				{
					player.stop();
				}
				if (player.getState() == Player.PREFETCHED)
				{
					player.deallocate();
				}
				if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED)
				{
					player.close();
				}
			}
	    }
	    catch (Exception ex)
	    {
	    }
	    finally
	    {
	    	player = null;
	    	playing = false;
	    }
	    
	    return;
    }
    
	/**
	 * Playback happens on the calling thread, and no worker is started.
	 */
	public void playWeapon (int soundId_)
	{
		// The user's own recording, if there is one, replaces the sound chosen for it on the Recorder page
		if (soundId_ == Settings.replaced && RecorderPage.recording.length != 0)
		{
			// The user's recording is played straight from memory through the shared player with
			// no listener, and the method returns without changing soundId or mode.
			try
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(RecorderPage.recording);
				player = Manager.createPlayer(bais, "audio/wav");
				player.realize();
				player.prefetch();
				player.start();
			}
			catch (IOException ioe)
			{
				new StringBuffer().append("Weapon.playWeapon: ioe=").append(ioe).toString();
			}
			catch (MediaException me)
			{
				new StringBuffer().append("Weapon.playWeapon: me=").append(me).toString();
			}
			return;
		}
		
		// Otherwise soundId and mode 5 are recorded and the sample is played by id through
		// soundBank, with failures caught.
		soundId = soundId_;
		
		mode = 5;
		
		try
		{
			Farter.soundBank.play(soundId_);
		}
		catch (Exception e)
		{
			new StringBuffer().append("Weapon.playWeapon: e=").append(e).toString();
		}
		
		return;
	}
	
	/**
	 * With min 2 and max 10, an id unlike lastSoundId is drawn, and playDelayed gets mode 7 and a
	 * delay drawn with bounds 3 and 11.
	 */
	public void playRandomDelayed(int _min, int _max)
	{
		minDelay = _min;
		maxDelay = _max;
		
		int newSoundId = MathUtil.randomInt(random, 9);
		while (newSoundId == lastSoundId) 
		{
			// Make the next one a different number
			newSoundId = MathUtil.randomInt(random, 9);
		}
		lastSoundId = newSoundId;
		playDelayed(7, MathUtil.randomRange(random, minDelay+1, maxDelay+1), lastSoundId);
	}

	/**
	 * Mode and delay are written before running is checked, so a running worker picks them up
	 * instead of a second one starting. For example, (2, 5, 4) counts 5 down to 1, plays sound 4
	 * once, and ends.
	 */
	public void playDelayed(int mode_, int delay_, int soundId_)
	{
		new StringBuffer().append("Weapon.asyncPlayDelayed: mode=").append(mode_).append(", delay=").append(delay_).append(", soundId=").append(soundId_).toString();

		mode = mode_;
		delay = delay_;

		preloadSoundAt(soundId_);
		
		if (!running)
		{
			running = true;
	
			worker = new Thread(this);
			worker.start();
			
			threadCount++;
		}
		
		return;
	}
	
	/**
	 * Every sound gets the type audio/wav, and the order of calls fixes each sound's id.
	 */
	public void addSound(String path, String name)
	{
		soundTypes.put(path, "audio/wav");
		soundPaths.addElement(path);
		soundNames.addElement(name);
		return;
	}
	
	/**
	 * id must be less than the number of added sounds, or Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getSoundName(int id)
	{
		return (String)soundNames.elementAt(id);
	}
	
	/**
	 * soundId is set first so that the delayed countdown and later playback use the same id as the
	 * path being preloaded.
	 */
	private void preloadSoundAt(int soundId_)
	{
		soundId = soundId_;
		preloadSound((String)soundPaths.elementAt(soundId));
	}

	// Accessors for the anonymous preload thread
	
	static String getCurrentSound(SamplePlayer sp)
	{
		return sp.currentSound;
	}
	
	static Player getPlayer()
	{
		return player;
	}
	
	static Player setPlayer(Player p)
	{
		player = p;
		return player;
	}
	
	static Hashtable getSoundTypes(SamplePlayer sp)
	{
		return sp.soundTypes;
	}
}
