// Stand-in for the engine's vertex buffer: keeps the vertices a shape would draw and whether the
// buffer was unloaded. Nothing is sent to a GPU.
package com.game.engine.buffer;

public abstract class VertexBuffer {
	protected final float[] vertices;
	private boolean unloaded = false;

	protected VertexBuffer(int size) {
		vertices = new float[size];
	}

	public void unloadBuffer() {
		unloaded = true;
	}
}
