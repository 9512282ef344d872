package com.ellevel.lazysnakes.scene;

import android.opengl.GLU;

import com.engine.core.scene.Group;
import com.game.engine.opengl.GLHelper;
import com.game.engine.screen.SceneManager;

import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoRenderer extends Group {
	@Override
	protected void draw(GL10 pGL, SceneManager pRenderSurfaceView) {
		final SceneManager mCamera2 = pRenderSurfaceView;

		final float mNewZoomFactor = mCamera2.getZoomFactor();
		final float mX = (mCamera2.getWidth() * mNewZoomFactor) * 0.5f;
		final float mY = (mCamera2.getHeight() * mNewZoomFactor) * 0.5f;

		// Change projection for camera zoom and to place origin in top left.
		GLHelper.setProjectionIdentityMatrix(pGL);
		// Passing bottom greater than top flips the y axis, so y grows downward. With zoom 1 and
		// a width of 800, mX=400 and x spans 0 to 800. The zoom factor must be non-zero.
		GLU.gluOrtho2D(pGL, 
				mX - (mX / mNewZoomFactor), 
				mX + (mX / mNewZoomFactor), 
				mY + (mY / mNewZoomFactor), 
				mY - (mY / mNewZoomFactor)
				);
		GLHelper.setModelViewIdentityMatrix(pGL);

		this.getBackground().draw(pGL, pRenderSurfaceView);

		this.setBackgroundEnabled(false);

		// Now do the scene's own drawing.
		super.draw(pGL, pRenderSurfaceView);
	}
}
