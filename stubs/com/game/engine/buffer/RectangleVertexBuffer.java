// Stand-in for the engine's rectangle vertex buffer: the four corners of a width x height box.
package com.game.engine.buffer;

public class RectangleVertexBuffer extends VertexBuffer {
	public RectangleVertexBuffer(int usage, boolean managed) {
		super(8);
	}

	public void updateRectangle(float width, float height) {
		float[] v = { 0, 0, 0, height, width, 0, width, height };
		System.arraycopy(v, 0, vertices, 0, 8);
	}
}
