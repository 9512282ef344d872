// Stand-in for the engine's music loader: makes a Music from a file in the app's assets and throws
// IOException when the file is missing.
package com.game.music;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class MusicLoader {
	private static String basePath = "";

	private MusicLoader() {
	}

	public static void setAssetBasePath(String path) {
		basePath = path;
	}

	public static Music createFromAsset(MusicManager manager, Context context, String name) throws IOException {
		try (InputStream in = context.getAssets().open(basePath + name)) {
			Music music = new Music(basePath + name);
			manager.tracks.add(music);
			return music;
		}
	}
}
