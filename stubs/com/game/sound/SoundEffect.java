// Stand-in for the engine's sound effect: knows its file, counts its plays and whether it is
// playing. No sound is output.
package com.game.sound;

public class SoundEffect {
	public final String file;
	private int plays = 0;
	private boolean playing = false;

	SoundEffect(String file) {
		this.file = file;
	}

	public void play() {
		plays++;
		playing = true;
	}

	public void stop() {
		playing = false;
	}
}
