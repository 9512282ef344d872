/*
 * Group that updates and draws one extra EffectGroup after its own children. attachTo stores the
 * skip flags; these suppress the overlay only while the scene has a parent. Before drawing the
 * overlay, draw reapplies the camera and resets GL state, so the overlay does not inherit settings
 * left by the children.
 */
package com.ellevel.lazysnakes.scene;

import javax.microedition.khronos.opengles.GL10;

import com.engine.core.scene.Group;
import com.game.core.sprite.EffectGroup;
import com.game.engine.opengl.GLHelper;
import com.game.engine.screen.SceneManager;

public class OverlayScene extends Group {

	private EffectGroup overlay = null;	
	private boolean skipDraw, skipUpdate;
	
	@Override
	public void attachTo(Group parent, boolean skipDraw, 
			boolean skipUpdate, boolean update) {
		super.attachTo(parent, skipDraw, skipUpdate, update);
		this.skipDraw = skipDraw;
		this.skipUpdate = skipUpdate;
	}
	
	public void setOverlay(EffectGroup overlay) {
		this.overlay = overlay;
	}
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		if (overlay != null && 
				(parent == null || !skipUpdate)) {			
			overlay.onUpdate(delta);
		}
	}
	
	@Override
	protected void draw(GL10 gl, SceneManager camera) {
		super.draw(gl, camera);
		if (overlay != null && 
				(parent == null || !skipDraw)) {			
			camera.apply(gl);
			GLHelper.resetState(gl);			
			overlay.draw(gl, camera);
		}
	}
}
