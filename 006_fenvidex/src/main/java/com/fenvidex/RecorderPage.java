/*
 * Records up to about three seconds of microphone audio into memory, plays it back, and saves or
 * deletes it through Settings. Button and softkey labels reach handleCommand. For Record and Play
 * back it sets mode and, if no worker is running, starts a thread on run(). Mode 1 captures with a
 * one-second countdown and mode 2 plays the bytes as WAV. The static recording array holds the
 * shared result: stopCaptureSync fills it, and play, save and delete read or reset it.
 * SamplePlayer.playWeapon plays it in place of the sound whose index is saved as
 * Settings.replaced.
 */
package com.fenvidex;

import com.fenvidex.common.Label;
import com.fenvidex.common.PageListener;
import com.fenvidex.common.Widget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

public final class RecorderPage extends BasePage implements PageListener, Runnable, PlayerListener
{
	/**
	 * threadCount goes up each time a worker starts and down on each exit path of run. secondsLeft
	 * is the capture countdown that the worker reads and decrements.
	 */
	private int threadCount = 0, secondsLeft = 0;
	
	private Farter owner = null;
	
	private com.fenvidex.common.Button recordCommand, playCommand, saveCommand, deleteCommand;

	private com.fenvidex.common.ListBox replaceList;
	   
    /**
     * running stops a second worker from starting and keeps run's loop going. worker holds the
     * newest thread, so an older thread can see it was replaced and quit.
     */
    private boolean running = false;
    private int mode = 0;
    private volatile Thread worker = null;

    /**
     * Capture and playback share this one static player, so stopPlayer releases whichever of them
     * was created last.
     */
    private static Player player = null;
    
	private static RecordControl recordControl;
	private static ByteArrayOutputStream recordStream;

	/**
	 * An empty array means there is no recording, and every action checks its length rather than
	 * testing for null.
	 */
	public static byte[] recording = new byte[0];

	
	public RecorderPage(Farter owner)
	{
		this.owner = owner;

		layout = Farter.getFormLayout();
		style = Farter.pageStyle;
		
		// Set up screen softkey positions
	    setSoftkeys(new String[] {"Back"}, new String[] {"Options"}, null);
		listener = this;
	
		enabled = true;

		setTitle("Record your own");
		
		add(
				Farter.createText("Record your own classy little numbers. Recordings last a maximum of 3 seconds, so be ready to catch the moment.\n\n Carpe Fartum!")
		);

		recordCommand = Farter.createButton("Record!");
		add(recordCommand);
		
		playCommand = Farter.createButton("Play back");
		add(playCommand);
		
		
		
		Label replacePrompt = new Label("Replace which?", Farter.font, layout.width / 3);
		replacePrompt.align = 0;
		
		// There is one row per sample index 0 to 8: column 0 holds the index as text and column 1
		// holds the sample's name.
		String [][] data = new String [ 9 ][ 2 ];

		for (int i = 0; i < 9; i++)
		{
			data[i][0] = i+"";
			data[i][1] = Farter.samplePlayer.getSoundName(i);
		}
		

		replaceList = new com.fenvidex.common.ListBox(data,
				Farter.font, 
				layout.width * 5 / 9,
				Farter.font.getHeight()+ (Farter.padding+1) + Farter.rowGap,
				
				3,
				
				1,
				0xDCDCDC,
				
				1,
				Farter.padding,
				Farter.borderColor,
				Farter.highlightColor);
		// The sound the recording currently replaces is preselected, so saving again keeps that
		// choice unless the user changes it.
		replaceList.selected = Settings.replaced;
		
		Widget [] items = new Widget[2];
		items[0] = replacePrompt;
		items[1] = replaceList;
		
		add(new com.fenvidex.common.Panel(items, this, 0, layout.width, 3));
		
		
		saveCommand = Farter.createButton("Save");
		add(saveCommand);
		
		
		deleteCommand = Farter.createButton("Delete");
		add(deleteCommand);
		
		
	}

	/**
	 * Only playRecordingSync registers this listener, so these events come from playing the
	 * recording.
	 */
	public void playerUpdate(Player player, String event, Object eventData)
    {
		String str = "RecorderPage.playUpdate: event=" + event;
		
		if (event.equals(PlayerListener.VOLUME_CHANGED))
		{
			logVolume();
		}
		else if (event.equals(PlayerListener.CLOSED) || event.equals(PlayerListener.END_OF_MEDIA) || event.equals(PlayerListener.STOPPED))
		{
			Farter.playbackFinished();
			try
			{
				if (player != null)
				{
					// The parameter hides the static field, so this releases the event's player.
					// The checks are separate ifs so that one pass walks down the states: stop
					// leaves PREFETCHED, deallocate leaves REALIZED, and close ends the player.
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
			// Clearing running lets the next Record or Play back press start a fresh worker.
			if (mode != 7)
			{
				running = false;
			}
		}
    }
	
	/**
	 * Walks the static player's controls and reads the level and mute state of each VolumeControl
	 * into a message string. It needs player to be set.
	 */
	private static void logVolume()
	{
		VolumeControl control;
		Control[] all = player.getControls();
		for (int i = 0; i < all.length; i++)
		{
			if (all[i] instanceof VolumeControl)
			{
				control = (VolumeControl)all[i];
				int value = control.getLevel();
				boolean muted = control.isMuted();
		    	new StringBuffer().append("RecorderPage.getVolume: level= ").append(value).append(", mute=").append(muted).toString();
			}
		}
	}
    
	/**
	 * Button branches match the exact text given to createButton, so renaming a button means
	 * changing its branch here too.
	 */
	public void handleCommand(String label)
	{
		if (label.equals("LEFTSOFTKEY"))
		{
			Farter.goBack();
		}
		else if (label.equals("RIGHTSOFTKEY"))
		{
			Vector items = new Vector();
			items.addElement(Farter.helpItem);
			items.addElement(Farter.exitItem);
			
			Farter.showMenu("Options", items);
		}
		else if (label.equals("Exit"))
		{
			// Options 'Exit' selected
			owner.notifyDestroyed(); 
		}
		else if (label.equals("Close"))
		{
			// Options 'Close' selected
			return;
		}
		else if (label.equals("Help"))
		{
			String help = "Random farts are emitted with gaps between 1 second and the maximum delay you set.";
			owner.showHelp(help, "Fart-o-Matic Help");
		}
		else if (label.equals("Record!"))
		{
			startRecording();
		}
		else if (label.equals("Play back"))
		{
			startPlayback();
		}
		else if (label.equals("Save"))
		{
			saveRecording();
		}
		else if (label.equals("Delete"))
		{
			deleteRecording();
		}
		return;
	}
	
	/**
	 * Mode and count are set before running is checked. A worker that is already counting down
	 * therefore restarts from 3; for example, pressing Record with 1 second left gives 3 more. A
	 * thread is started and counted only when none is running.
	 */
	private void startRecording()
	{
		mode = 1;
		secondsLeft = 3;
		
		if (!running)
		{
			running = true;

			worker = new Thread(this);
			worker.start();
			
			threadCount++;
		}
		return;
	}
	
	private void startPlayback()
	{
		mode = 2;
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
	 * The chosen row is stored in Settings.replaced before the bytes are persisted, so the saved
	 * recording and the sound it replaces stay paired. With no recording, only a message is shown.
	 */
	private void saveRecording()
	{
		if (recording.length == 0)
		{
			Farter.showMessage("There is no recording.", Farter.font, true);
		}
		else
		{
			Farter.showMessage("Saving your recording. This may take a while. Please wait...", Farter.font, false);
			Settings.replaced = replaceList.selected;
			Settings.saveRecording(recording);
			Farter.showMessage("Recording saved.", Farter.font, true);
		}
		return;
	}
	
	/**
	 * The array is emptied first and then the empty array is persisted, so the stored copy and the
	 * in-memory copy both mean no recording.
	 */
	private static void deleteRecording()
	{
		if (recording.length == 0)
		{
			Farter.showMessage("There is no recording.", Farter.font, true);
		}
		else
		{
			recording = new byte[0];
			Farter.showMessage("Deleting recording. This may take a while. Please wait...", Farter.font, false);
			Settings.saveRecording(recording);
			Farter.showMessage("Recording deleted.", Farter.font, true);
		}
		return;
	}
	
	/**
	 * The in-memory bytes are wrapped in a stream and played as WAV. The listener is added before
	 * start so that the end event releases the player. Errors are caught and the method simply
	 * returns.
	 */
	private void playRecordingSync()
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(recording);
			player = Manager.createPlayer(bais, "audio/wav");
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
			player.start();
		}
		catch (IOException ioe)
		{
			new StringBuffer().append("RecorderPage.syncPlayback: ioe=").append(ioe).toString();
		}
		catch (MediaException me)
		{
			new StringBuffer().append("RecorderPage.syncPlayback: me=").append(me).toString();
		}
		return;
	}
	
	/**
	 * realize comes before getControl because the record control is taken from the realized
	 * player. The stream is attached before startRecord, and start begins capture. The method
	 * returns false on any IO or media failure so run can report it.
	 */
	private static boolean startCaptureSync()
	{
		try
		{
			player = Manager.createPlayer("capture://audio");
			player.realize();
			recordControl = (RecordControl)player.getControl("RecordControl");
			recordStream = new ByteArrayOutputStream();
			recordControl.setRecordStream(recordStream);
			recordControl.startRecord();
			player.start();
			return true;
		}
		catch (IOException ioe)
		{
			new StringBuffer().append("RecorderPage.syncStartRecording: ioe=").append(ioe).toString();
		}
		catch (MediaException me)
		{
			new StringBuffer().append("RecorderPage.syncStartRecording: me=").append(me).toString();
		}
		return false;
	}
	
	/**
	 * This must follow a successful startCaptureSync, which sets recordControl and recordStream.
	 * commit finishes writing into the stream before the player closes, and only then are the
	 * bytes copied into recording.
	 */
	private static void stopCaptureSync()
	{
		try
		{
			recordControl.commit();
			player.close();
			recording = recordStream.toByteArray();
		}
		catch (IOException ioe)
		{
			new StringBuffer().append("RecorderPage.syncStopRecording: ioe=").append(ioe).toString();
		}
		return;
	}
	
	/**
	 * stopPlayer clears running, so a countdown in progress ends at its next check.
	 */
	public void onStopped()
	{
		stopPlayer();
		Farter.showMessage("Buttocks clenched tight. Yessiree.", Farter.font, true);
	}
	
    /**
     * The finally block drops the player even when releasing throws, so later capture or playback
     * always creates a new one.
     */
    private void stopPlayer()
    {
    	new StringBuffer().append("RecorderPage.stop: threadCount=").append(threadCount).toString();
    	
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
	    }
    }

	/**
	 * Every case clears running, so each worker normally does one job and then leaves the loop.
	 */
	public void run()
	{
		while (running)
		{
			switch (mode)
			{
				case 1:
					// Start recording
					if (!startCaptureSync())
					{
						running = false;
						Farter.showMessage("Recording failed.", Farter.font, true);
						break;
					}
					
					// Count the seconds, record for a max of 3 seconds
					while (secondsLeft > 0)
					{
						// This stops early if running was cleared or a newer worker replaced this
						// one. It returns before the end of the method, so it decrements
						// threadCount itself.
						if (!running || worker != Thread.currentThread())
						{
							threadCount--;
							new StringBuffer().append("RecorderPage.run: cancelled: threadCount=").append(threadCount).toString();
							return;
						}
						

						// The count shows 3, 2 and 1 with a one-second sleep after each, so
						// capture lasts about three seconds before stopCaptureSync.
						Farter.showMessage("Recording: " + secondsLeft + " seconds...", Farter.font, false);
						secondsLeft--;
						
						try
						{
							Thread.sleep(1000L);
						}
						catch (Exception ex)
						{
						}
					}

					// Finish recording
					stopCaptureSync();
					
					// Stop thread
					running = false;
					
					Farter.showMessage("Recording finished", Farter.font, true);
					
					break;
				case 2:
					// Start playback
					new StringBuffer().append("RecorderPage.run: recording length=").append(recording.length).toString();
					// Player start returns while the sound plays, so the worker clears running and
					// ends straight after, and the listener cleans up at the end.
					if (recording.length == 0)
					{
						Farter.showMessage("There is no recording.", Farter.font, true);
					}
					else
					{
						playRecordingSync();
					}
					// Stop thread
					running = false;
					
					break;
				// Any other mode ends the worker and resets the countdown.
				default:
					// Stop thread
					running = false;
					secondsLeft = 0;
					break;
			}
		}
		
		threadCount--;
	
		new StringBuffer().append("RecorderPage.run *** END ***: threadCount=").append(threadCount).toString();
			
		return;
	}
}
