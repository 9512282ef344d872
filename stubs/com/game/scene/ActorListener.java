// Stand-in for the engine's view of a game entity (the sprite an entity is shown by); the engine
// sprite implements it.
package com.game.scene;

import com.game.engine.buffer.VertexBuffer;
import com.game.region.TextureRegion;

public interface ActorListener {
	void setEnabled(boolean enabled);

	void setColor(float red, float green, float blue, float alpha);

	void detachSelf();

	VertexBuffer getVertexBuffer();

	TextureRegion getRegion();
}
