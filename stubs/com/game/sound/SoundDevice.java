// Stand-in for the engine's sound manager: keeps the sound effects made for it.
package com.game.sound;

import java.util.ArrayList;

public class SoundDevice {
	public final ArrayList<SoundEffect> effects = new ArrayList<SoundEffect>();
}
