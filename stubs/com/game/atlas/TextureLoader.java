// Stand-in for the engine's texture loader: places an image from the app's assets, a pixmap or a
// drawable resource on a sheet and returns its region, sized from the image file itself (a missing
// file is an error). The image is measured, not decoded or drawn.
package com.game.atlas;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.game.bitmap.Pixmap;
import com.game.region.Config;
import com.game.region.TextureRegion;

import java.io.IOException;
import java.io.InputStream;

public final class TextureLoader {
	private static String basePath = "";

	private TextureLoader() {
	}

	public static void setAssetBasePath(String path) {
		basePath = path;
	}

	public static TextureRegion createFromAsset(TextureSheet sheet, Context context, String name, int x, int y) {
		int[] size = measureAsset(context, name);
		sheet.images.add(basePath + name);
		TextureRegion region = new TextureRegion(sheet, x, y, size[0], size[1]);
		region.image = name;
		return region;
	}

	public static Config createTiledFromAsset(TextureSheet sheet, Context context, String name, int x, int y,
			int columns, int rows) {
		int[] size = measureAsset(context, name);
		sheet.images.add(basePath + name);
		Config region = new Config(sheet, x, y, size[0], size[1], columns, rows);
		region.image = name;
		return region;
	}

	public static TextureRegion createFromSource(TextureSheet sheet, Pixmap pixmap, int x, int y) {
		return new TextureRegion(sheet, x, y, pixmap.width, pixmap.height);
	}

	public static TextureRegion createFromResource(TextureSheet sheet, Context context, int resId, int x, int y) {
		BitmapFactory.Options options = bounds();
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		return new TextureRegion(sheet, x, y, options.outWidth, options.outHeight);
	}

	private static int[] measureAsset(Context context, String name) {
		try (InputStream in = context.getAssets().open(basePath + name)) {
			BitmapFactory.Options options = bounds();
			BitmapFactory.decodeStream(in, null, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				throw new IOException("not an image");
			}
			return new int[] { options.outWidth, options.outHeight };
		} catch (IOException e) {
			throw new IllegalStateException("texture asset " + basePath + name + " cannot be read", e);
		}
	}

	private static BitmapFactory.Options bounds() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}
}
