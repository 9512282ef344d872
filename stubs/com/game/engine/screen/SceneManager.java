// Stand-in for the engine's camera and scene holder: the scene being shown and the camera centre
// on an 800 x 480 view. It draws nothing.
package com.game.engine.screen;

import com.engine.core.scene.Group;
import com.game.engine.shape.Shape;

public class SceneManager {
	private Group scene;
	private float centerX = 400f;
	private float centerY = 240f;
	private final float width = 800f;
	private final float height = 480f;

	public void show(Group scene) {
		this.scene = scene;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public boolean isInView(Shape shape) {
		float left = centerX - width / 2f, top = centerY - height / 2f;
		return shape.getX() < left + width && shape.getX() + shape.getWidth() > left
				&& shape.getY() < top + height && shape.getY() + shape.getHeight() > top;
	}
}
