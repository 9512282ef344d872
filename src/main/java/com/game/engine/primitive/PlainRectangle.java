/*
 * Untextured rectangle: BufferedShape supplies the rectangle buffer, and the draw setup disables
 * textures and the texture array after the base setup.
 */
package com.game.engine.primitive;

import com.game.engine.opengl.GLHelper;

import javax.microedition.khronos.opengles.GL10;

public class PlainRectangle extends BufferedShape {

    public PlainRectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    @Override
    protected void onInitDraw(GL10 gl) {
        super.onInitDraw(gl);
        GLHelper.disableTextures(gl);
        GLHelper.disableTextureArray(gl);
    }

}
