// Stand-in for the engine's textured sprite: a rectangle that shows a texture region. It keeps the
// region and its state (enabled, touch area) and draws nothing.
package com.game.engine.sprite;

import com.game.engine.buffer.RectangleVertexBuffer;
import com.game.engine.shape.RectangularShape;
import com.game.region.TextureRegion;
import com.game.scene.ActorListener;

public class Sprite extends RectangularShape implements ActorListener {
	private final TextureRegion region;
	private boolean enabled = true;

	public Sprite(float x, float y, float width, float height, TextureRegion region) {
		super(x, y, width, height, new RectangleVertexBuffer(35044, true));
		((RectangleVertexBuffer) vertexBuffer).updateRectangle(width, height);
		this.region = region;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public TextureRegion getTextureRegion() {
		return region;
	}

	/** A disabled sprite is hidden and its modifiers and animation stand still. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setVisible(enabled);
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onUpdate(float seconds) {
		if (enabled) {
			super.onUpdate(seconds);
		}
	}
}
