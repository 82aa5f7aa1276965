/*
 * Loads sounds into a SoundPool under names the caller chooses, then plays them once or looped at
 * the music stream's current volume. Nothing plays while sounds are disabled. The global app
 * context must be set before construction, because InitSounds reads it.
 */
package com.melviria.lwptoolkit;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class A3MediaSoundPlayer {

	private HashMap<String, Integer> soundPoolMap;
	private AudioManager audioManager;
	private SoundPool soundPool;
	private Context context;

	private boolean soundsEnabled;

	public A3MediaSoundPlayer() {
		InitSounds();
		soundsEnabled = true;
	}
	
	public void SetSoundsEnabled(boolean sounds) {
		this.soundsEnabled = sounds;
	}

	private void InitSounds() {
		this.context = A3MediaGlobalContextHolder.GlobalAppContext;
		// At most four sounds play at once from this pool.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<String, Integer>();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void AddSound(String SoundRef, int SoundID) {
		// SoundPool loads asynchronously, so a sound played right after it is added may stay
		// silent. Adding a name again replaces its earlier sample id.
		soundPoolMap.put(SoundRef, soundPool.load(context, SoundID, 1));
	}

	public void PlaySound(String SoundRef) {

		// play the sound if sound is enabled
		if ( this.soundsEnabled ) {
			// Volume is the current level over the maximum: 7 of 15 gives about 0.47, used for
			// both channels. The name must have been added, or the null lookup cannot unbox to an
			// int id.
			float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Play desired sound
			soundPool.play(soundPoolMap.get(SoundRef),
					volume,
					volume,
					1,
					0,
					1f);
		}
	}

	/**
	 * Same as PlaySound but with loop -1, which makes SoundPool repeat the sound until it is
	 * stopped.
	 */
	public void PlayLoopedSound(String SoundRef) {
		// play the sound if sound is enabled
		if ( this.soundsEnabled ) {
			float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Play desired sound
			soundPool.play(soundPoolMap.get(SoundRef),
					volume,
					volume,
					1,
					-1,
					1f);
		}	
	}
}
