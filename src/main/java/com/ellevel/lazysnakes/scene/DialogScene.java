/*
 * Shows a modal confirmation overlay: a half-transparent backdrop over the whole world, then one
 * of two layouts picked once in the constructor. Taps arrive through onTouchDrag. Depending on the
 * usesFallback, timed and maxCount values stored during layout, a tap either confirms at once or
 * steps the gauge forward and confirms only on its last frame. The constructor ends with touch
 * disabled, so taps do nothing until it is turned back on.
 */
package com.ellevel.lazysnakes.scene;

import com.game.engine.sprite.Sprite;
import com.engine.core.scene.Group;
import com.game.core.sprite.AnimationSink;
import com.game.engine.screen.SceneManager;
import com.game.engine.input.TouchEvent;
import com.game.engine.primitive.PlainRectangle;
import com.game.physics.GameState;

/**
 * Confirmation dialog. It uses a framed panel when introRegion exists, otherwise an animated
 * gauge.
 */
public class DialogScene extends Group implements Group.TouchListener  {
	
	/**
	 * Created only in the gauge layout, so it stays null in the panel layout; onTouchDrag reads it
	 * only when usesFallback is true and timed is false.
	 */
	private AnimationSink gauge;
	/**
	 * Number of gauge frames; the confirming frame is index maxCount - 1.
	 */
	private int maxCount;
	/**
	 * When true, a tap on the registered area confirms directly instead of stepping the gauge.
	 */
	private boolean timed;
	private DialogListener listener;
	private boolean usesFallback;
	
	public static interface DialogListener {		
    	public void onConfirm();    	
    }
	
	public DialogScene(SceneManager camera, boolean useBadge, DialogListener listener) {
		setOnAreaTouchListener(this);
		
		this.listener = listener;
		
		PlainRectangle backRect = new PlainRectangle(0, 0, GameState.worldWidth, GameState.worldHeight);
		backRect.setColor(0, 0, 0, 0.5f);
		attachChild(backRect);
		
		// Stored because onTouchDrag must know whether a gauge exists.
		usesFallback = (GameState.sounds.introRegion == null); 
		if (usesFallback) {
			buildGaugeLayout(useBadge);
		} else {
			buildPanelLayout(useBadge);
		}
		
		setTouchEnabled(false);
	}
	
	private void buildPanelLayout(boolean useBadge) {		
		float width = 650;
		float height = 390;
		
		// Centres the panel; in an 800-wide world, offsetX is (800 - 650) / 2 = 75.
		float offsetX = (GameState.worldWidth - width) / 2;		
		float offsetY = (GameState.worldHeight - height) / 2;
		
		Sprite back = new Sprite(offsetX, offsetY, width, height, GameState.sounds.introRegion);
		attachChild(back);		
		
		if (useBadge) {
			width = GameState.sounds.closeButtonRegion.getWidth() * GameState.scaleFactor;
			height = GameState.sounds.closeButtonRegion.getHeight() * GameState.scaleFactor;
			// The badge sits at absolute x 624, 186 units above the vertical centre. It is the
			// only touch area in this layout, so without a badge nothing here receives taps.
			back = new Sprite(624, GameState.worldHeight / 2 - 186, width, height, GameState.sounds.closeButtonRegion);
			attachChild(back);				
			registerTouchArea(back);
		}
	}

	private void buildGaugeLayout(boolean useBadge) {
		float width = GameState.sounds.introTiledRegion.getWidth() * GameState.scaleFactor / 2;
		float height = GameState.sounds.introTiledRegion.getHeight() * GameState.scaleFactor / 2;
		gauge = new AnimationSink((GameState.worldWidth - width) / 2,
				 (GameState.worldHeight - height) / 2, 
				 width, height, GameState.sounds.introTiledRegion);	
		attachChild(gauge);
		
		maxCount = GameState.sounds.introFrames;
		timed = GameState.sounds.introFlip;
		
		if (timed) {
			if (useBadge) {
				width = GameState.sounds.closeButtonRegion.getWidth() * GameState.scaleFactor;
				height = GameState.sounds.closeButtonRegion.getHeight() * GameState.scaleFactor;
				Sprite back = new Sprite(555, GameState.worldHeight / 2 - 145, width, height, 
						GameState.sounds.closeButtonRegion);
				attachChild(back);				
				registerTouchArea(back);
				// Only a timed gauge with a badge animates; a timed gauge without a badge neither
				// animates nor registers any touch area.
				gauge.animate(800);
			}
		} else {
			// An untimed gauge is itself the tap target and is stepped by hand.
			registerTouchArea(gauge);
		}
	}
		
	@Override
	public boolean onTouchDrag(TouchEvent event,
            Group.Touchable touchable, float positionX, float positionY) {
		
		// Non-down events return false so they are not consumed.
		if (!event.isActionDown())
			return false;
		
		if (listener == null) {
			// With no listener, the tap is swallowed and the gauge does not advance.
			return true;
		}
		
		if (!usesFallback || timed){
			listener.onConfirm();
		} else if (gauge.getCurrentFrame() == maxCount - 1) {				
			if (listener != null) {
				listener.onConfirm();
			}			
		} else {
			gauge.nextFrame();				
		}
		
		return true;
	}
}
