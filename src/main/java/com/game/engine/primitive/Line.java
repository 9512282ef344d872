/*
 * Draws a straight line as a Shape whose inherited position is the first end point, with the
 * second end point (x2, y2) stored in absolute coordinates. The vertex buffer holds the line
 * relative to its start, so width and height are the signed differences between the end points.
 * Drawing disables texturing, applies the stored line width and issues a single two-vertex line
 * draw.
 */
package com.game.engine.primitive;

import com.game.engine.buffer.LineVertexBuffer;
import com.game.engine.buffer.VertexBuffer;
import com.game.engine.opengl.GLHelper;
import com.game.engine.screen.SceneManager;
import com.game.engine.shape.Shape;

import javax.microedition.khronos.opengles.GL10;

public class Line extends Shape {

    private float lineWidth;
    protected float x2;
    protected float y2;
    private final LineVertexBuffer lineBuffer;


    public Line(float x1, float y1, float x2, float y2, float lineWidth) {
        super(x1, y1);

        this.x2 = x2;
        this.y2 = y2;
        this.lineWidth = lineWidth;
        this.lineBuffer = new LineVertexBuffer(35044, true);
        updateVertexBuffer();
        float width = getWidth();
        float height = getHeight();
        // The centres sit at half the signed span, the midpoint relative to the start; a line from
        // (10,20) to (4,50) gets (-3,15). Nothing here recomputes them when an end point moves.
        rotationCenterX = width * 0.5f;
        rotationCenterY = height * 0.5f;
        scaleCenterX = rotationCenterX;
        scaleCenterY = rotationCenterY;
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return null;
    }

    @Override
    @Deprecated
    public float getX() {
        return super.getX();
    }

    @Override
    @Deprecated
    public float getY() {
        return super.getY();
    }

    /**
     * The first end point is the inherited position, so these read it without the deprecated getX
     * and getY.
     */
    public float getY1() {
        return super.getY();
    }

    public float getX1() {
        return super.getX();
    }

    @Override
    protected boolean isVisible(SceneManager camera) {
        return camera.isInView(this);
    }

    // moves the end point by the same offset as the start point
    @Override
    @Deprecated
    public void moveTo(float newX, float newY) {
        // The deltas are taken before super.moveTo changes x and y. Moving the start from (10,20)
        // to (0,0) shifts an end at (4,50) to (-6,30), keeping width, height and the buffer's
        // offsets unchanged.
        float deltaX = newX - this.x;
        float deltaY = newY - this.y;
        super.moveTo(newX, newY);
        this.x2 = deltaX + this.x2;
        this.y2 += deltaY;
    }

    @Override
    @Deprecated
    public float[] toLocalCoordinates(float sceneX, float sceneY) {
        return null;
    }

    @Override
    @Deprecated
    public float[] toSceneCoordinates(float localX, float localY) {
        return null;
    }

    @Override
    @Deprecated
    public boolean contains(float pointX, float pointY) {
        return false;
    }

    @Override
    protected void onUpdateVertexBuffer() {
        // The start point is the local origin, so the second vertex is the offset to the end;
        // (10,20) to (4,50) gives (-6,30).
        lineBuffer.updateLine(0.0f, 0.0f, this.x2 - this.x, this.y2 - this.y);
    }

    @Override
    public float getBaseWidth() {
        return this.x2 - this.x;
    }

    @Override
    protected void onInitDraw(GL10 gl) {
        // The base draw setup runs first; texturing is then turned off so the line is drawn
        // untextured at the stored width.
        super.onInitDraw(gl);
        GLHelper.disableTextures(gl);
        GLHelper.disableTextureArray(gl);
        GLHelper.setLineWidth(gl, this.lineWidth);
    }

    // 1 is GL_LINES: the two end points
    @Override
    protected void drawVertices(GL10 gl, SceneManager camera) {
        gl.glDrawArrays(1, 0, 2);
    }

    @Override
    public float getBaseHeight() {
        return this.y2 - this.y;
    }

    /**
     * This is signed, as is getBaseWidth, so it is negative when the end lies left of the start
     * and zero for a vertical line.
     */
    @Override
    public float getWidth() {
        return this.x2 - this.x;
    }

    @Override
    public float getHeight() {
        return this.y2 - this.y;
    }

    public LineVertexBuffer getLineBuffer() {
        return this.lineBuffer;
    }

    @Override
    public VertexBuffer getVertexBuffer() {
        return getLineBuffer();
    }

    public float getY2() {
        return this.y2;
    }

    public float getX2() {
        return this.x2;
    }
}
