// Stand-in for the engine's sound loader: makes a SoundEffect from a file in the app's assets and
// throws IOException when the file is missing.
package com.game.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class SoundLoader {
	private static String basePath = "";

	private SoundLoader() {
	}

	public static void setAssetBasePath(String path) {
		basePath = path;
	}

	public static SoundEffect createFromAsset(SoundDevice device, Context context, String name) throws IOException {
		try (InputStream in = context.getAssets().open(basePath + name)) {
			SoundEffect effect = new SoundEffect(basePath + name);
			device.effects.add(effect);
			return effect;
		}
	}
}
