// Stand-in for the engine's GL state helper. Nothing is drawn, so these calls change no state.
package com.game.engine.opengl;

import javax.microedition.khronos.opengles.GL10;

public final class GLHelper {
	private GLHelper() {
	}

	public static void disableTextures(GL10 gl) {
	}

	public static void disableTextureArray(GL10 gl) {
	}

	public static void setLineWidth(GL10 gl, float width) {
	}

	public static void resetState(GL10 gl) {
	}

	public static void setProjectionIdentityMatrix(GL10 gl) {
	}

	public static void setModelViewIdentityMatrix(GL10 gl) {
	}
}
