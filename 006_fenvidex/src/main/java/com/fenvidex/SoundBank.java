package com.fenvidex;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** The sounds the app ships: play(i) plays sound i, and the sample player hears when it ends. */
public final class SoundBank
{
	private final String[] paths;

	SoundBank(String[] paths)
	{
		this.paths = paths;
	}

	public void play(int i) throws IOException, MediaException
	{
		// Each call makes a new player from the resource in the app's jar.
		Player player = Manager.createPlayer(getClass().getResourceAsStream(paths[i]), "audio/wav");
		// The listener is added before start, so the end of the sound reaches the sample player.
		player.addPlayerListener(Farter.samplePlayer);
		player.realize();
		player.prefetch();
		player.start();
	}
}
