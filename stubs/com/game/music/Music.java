// Stand-in for the engine's music track: its file, whether it loops and whether it was started. No
// sound is output.
package com.game.music;

public class Music {
	public final String file;
	private boolean looping = false;
	private boolean playing = false;

	Music(String file) {
		this.file = file;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void play() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void resume() {
		playing = true;
	}

	public boolean isPlaying() {
		return playing;
	}
}
