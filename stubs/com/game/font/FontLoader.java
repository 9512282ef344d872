// Stand-in for the engine's font loader: makes a Font from a font file in the app's assets (a
// missing file is an error); the antialias flag has no effect here.
package com.game.font;

import android.content.Context;

import com.game.atlas.TextureSheet;

import java.io.IOException;
import java.io.InputStream;

public final class FontLoader {
	private static String basePath = "";

	private FontLoader() {
	}

	public static void setAssetBasePath(String path) {
		basePath = path;
	}

	public static Font createFromAsset(TextureSheet sheet, Context context, String name, float size,
			boolean antialias, int color) {
		return createStrokeFromAsset(sheet, context, name, size, antialias, color, 0f, 0);
	}

	public static Font createStrokeFromAsset(TextureSheet sheet, Context context, String name, float size,
			boolean antialias, int color, float strokeWidth, int strokeColor) {
		try (InputStream in = context.getAssets().open(basePath + name)) {
			return new Font(sheet, basePath + name, size, color, strokeWidth, strokeColor);
		} catch (IOException e) {
			throw new IllegalStateException("font asset " + basePath + name + " cannot be read", e);
		}
	}
}
