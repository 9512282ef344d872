/*
 * Base for rectangular shapes drawn from a RectangleVertexBuffer created with static-draw usage.
 * The buffer is filled from the current width and height at construction, and onUpdateVertexBuffer
 * rewrites it from the same two values.
 */
package com.game.engine.primitive;

import com.game.engine.buffer.RectangleVertexBuffer;
import com.game.engine.buffer.VertexBuffer;
import com.game.engine.shape.RectangularShape;

abstract public class BufferedShape extends RectangularShape {

    public BufferedShape(float x, float y, float width, float height) {
        // 35044 is GL_STATIC_DRAW
        super(x, y, width, height, new RectangleVertexBuffer(35044, true));

        updateVertexBuffer();
    }

    /**
     * Casts the inherited vertexBuffer; the constructor above supplies a RectangleVertexBuffer to
     * the superclass.
     */
    public RectangleVertexBuffer getBuffer() {
        return (RectangleVertexBuffer) vertexBuffer;
    }

    @Override
    protected void onUpdateVertexBuffer() {
        getBuffer().updateRectangle(width, height);
    }

    @Override
    public VertexBuffer getVertexBuffer() {
        return getBuffer();
    }
}
