// Stand-in for the engine's font manager: keeps the loaded fonts.
package com.game.font;

import java.util.ArrayList;
import java.util.Arrays;

public class FontManager {
	public final ArrayList<Font> fonts = new ArrayList<Font>();

	public void loadFonts(Font... loaded) {
		fonts.addAll(Arrays.asList(loaded));
	}
}
