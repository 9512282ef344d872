// Stand-in for the engine's line vertex buffer: the two end points of a segment.
package com.game.engine.buffer;

public class LineVertexBuffer extends VertexBuffer {
	public LineVertexBuffer(int usage, boolean managed) {
		super(4);
	}

	public void updateLine(float x1, float y1, float x2, float y2) {
		vertices[0] = x1;
		vertices[1] = y1;
		vertices[2] = x2;
		vertices[3] = y2;
	}
}
