package mhs.muzikindir.com.musicplayer;

/**
 * Interface for playing music in background
 */

public interface MusicFocusable {

	/* Signals that audio focus was gained. */
	public void onGainedAudioFocus();

	/*
	 * Signals that audio focus was lost. If canDuck is true, audio can
	 * continue in "ducked" mode (low volume). Otherwise, all audio must stop.
	 */
	public void onLostAudioFocus(boolean canDuck);

}
