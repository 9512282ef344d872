// Stand-in for the engine's rectangle base: a shape with a width, a height and a vertex buffer; it
// can be a scene's touch area.
package com.game.engine.shape;

import com.engine.core.scene.Group;
import com.game.engine.buffer.VertexBuffer;

public abstract class RectangularShape extends Shape implements Group.Touchable {
	protected final VertexBuffer vertexBuffer;
	protected float width;
	protected float height;

	public RectangularShape(float x, float y, float width, float height, VertexBuffer vertexBuffer) {
		super(x, y);
		this.width = width;
		this.height = height;
		this.vertexBuffer = vertexBuffer;
		rotationCenterX = scaleCenterX = width / 2f;
		rotationCenterY = scaleCenterY = height / 2f;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}
}
