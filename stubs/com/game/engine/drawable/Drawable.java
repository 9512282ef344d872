// Stand-in for the engine's drawable: what modifiers change on a scene item, and the per-frame
// update the scene passes down to its children.
package com.game.engine.drawable;

public interface Drawable {
	void setPosition(float x, float y);

	void setScale(float scaleX, float scaleY);

	void setColor(float red, float green, float blue);

	void setAlpha(float alpha);

	void setRotation(float degrees);

	void onUpdate(float seconds);
}
