package com.ellevel.lazysnakes.scene;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoRenderer extends com.a.a.aa.b {
	@Override
	protected void b(GL10 pGL, com.a.a.q.b pRenderSurfaceView) {
		final com.a.a.q.c mCamera2 = (com.a.a.q.c)pRenderSurfaceView;

		final float mNewZoomFactor = mCamera2.t();
		final float mX = (mCamera2.i() * mNewZoomFactor) * 0.5f;
		final float mY = (mCamera2.j() * mNewZoomFactor) * 0.5f;

		// Change projection for camera zoom and to place origin in top left.
		com.a.a.ba.b.v(pGL);
		// Passing bottom greater than top flips the y axis, so y grows downward. With zoom 1 and
		// i=800, mX=400 and x spans 0 to 800. The zoom factor must be non-zero.
		GLU.gluOrtho2D(pGL, 
				mX - (mX / mNewZoomFactor), 
				mX + (mX / mNewZoomFactor), 
				mY + (mY / mNewZoomFactor), 
				mY - (mY / mNewZoomFactor)
				);
		com.a.a.ba.b.w(pGL);

		this.M().a(pGL, pRenderSurfaceView);

		this.f(false);

		// Now do the scene's own drawing.
		super.b(pGL, pRenderSurfaceView);
	}
}
