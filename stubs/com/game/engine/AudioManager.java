// Stand-in for the engine handle the asset loaders receive: it owns the texture, font, sound and
// music managers.
package com.game.engine;

import com.game.font.FontManager;
import com.game.music.MusicManager;
import com.game.sound.SoundDevice;
import com.game.texture.SpriteBatch;

public class AudioManager {
	private final SpriteBatch textures = new SpriteBatch();
	private final FontManager fonts = new FontManager();
	private final SoundDevice sounds = new SoundDevice();
	private final MusicManager music = new MusicManager();

	public SpriteBatch getTextureManager() {
		return textures;
	}

	public FontManager getFontManager() {
		return fonts;
	}

	public SoundDevice getSoundManager() {
		return sounds;
	}

	public MusicManager getMusicManager() {
		return music;
	}
}
