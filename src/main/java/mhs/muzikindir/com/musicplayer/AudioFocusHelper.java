/*
 * Connects system audio focus for the music stream to a MusicFocusable listener. Callers request
 * focus before playing and abandon it afterward, and this instance is registered as the listener
 * in both calls, so the system sends its focus changes back here.
 */
package mhs.muzikindir.com.musicplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus class
 */

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;
    MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

	/* Returns true if it successfully requested (gained) audio focus. */
	public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
        mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

	/* Returns true if it successfully abandoned audio focus. */
	public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

	@Override
	public void onAudioFocusChange(int focusChange) {
        // With a null listener, every focus change is ignored.
        if (mFocusable == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            // A duckable transient loss passes true so playback may continue quietly. Transient
            // and permanent losses pass false, and any other code is ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;
        }
    }
}
