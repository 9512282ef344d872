// Stand-in for the engine's music manager: keeps the tracks made for it.
package com.game.music;

import java.util.ArrayList;

public class MusicManager {
	public final ArrayList<Music> tracks = new ArrayList<Music>();
}
