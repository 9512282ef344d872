/*
 * Builds the quit prompt: a backdrop, a panel centred from quitRegion, and two animated buttons
 * added as children of the panel, so their coordinates are relative to it. A tap on a child
 * reaches the tap listener given to TouchScene, which passes the pointer's index to quitListener.
 * Touch starts disabled.
 */
package com.ellevel.lazysnakes.scene;

import javax.microedition.khronos.opengles.GL10;

import com.engine.core.pointer.Pointer;
import com.game.engine.sprite.Sprite;
import com.game.engine.screen.SceneManager;
import com.game.engine.primitive.PlainRectangle;
import com.game.physics.GameState;

/**
 * Modal panel over a half-black backdrop, holding the yes (1) and no (2) buttons.
 */
public class QuitDialogScene extends TouchScene {

	private final IndexedButton yesButton;
	private final IndexedButton noButton;
	/**
	 * Two frames of 200 ms each.
	 */
	private final long[] leftDurations = {200, 200};
	private final long[] rightDurations = {200, 200};
	/**
	 * Static, so all instances share it and it holds the listener of the most recently constructed
	 * dialog; the tap listener reads it at tap time.
	 */
	private static SelectionListener quitListener;
	private final Sprite panel;
	
	public static interface SelectionListener {		
    	public void onSelected(int index);
    }
	
	public QuitDialogScene(SceneManager camera, SelectionListener listener) {
		super(camera, new TapListener(){

			@Override
			public boolean onChildTap(TouchScene scene, Pointer pointer, float x,
					float y) {
				boolean taken = false;				
				// Without a listener the tap returns false and is not consumed.
				if (quitListener != null) {					
					int index = pointer.getIndex();
					quitListener.onSelected(index);
					taken = true;
				}
				return taken;
			}});
		
		quitListener = listener;
		
		PlainRectangle backRect = new PlainRectangle(0, 0, GameState.worldWidth, GameState.worldHeight);
		backRect.setColor(0, 0, 0, 0.5f);
		attachChild(backRect);
		
		float width = GameState.sounds.quitRegion.getWidth() * GameState.scaleFactor;
		float height = GameState.sounds.quitRegion.getHeight() * GameState.scaleFactor;	
		float offsetX = (GameState.worldWidth - width) / 2;		
		float offsetY = (GameState.worldHeight - height) / 2;

		panel = new Sprite(offsetX, offsetY, width, height, GameState.sounds.quitRegion);
		attachChild(panel);
		
		float arrowwidth = GameState.sounds.quitYesTiled.getWidth() * GameState.scaleFactor;
		// Each button is half the tiled region's scaled height. arrowyoffset centres it
		// vertically, so a panel 300 high with a button 100 high gives an offset of 100.
		float arrowheight = (GameState.sounds.quitYesTiled.getHeight() * GameState.scaleFactor) / 2;		
		float arrowyoffset = (height - arrowheight) / 2;
		
		yesButton = new IndexedButton(1, 13, arrowyoffset, arrowwidth, arrowheight, GameState.sounds.quitYesTiled);
		yesButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(yesButton, panel);		
		yesButton.animate(leftDurations);
		
		// Mirrors the yes button: 12 units in from the panel's right edge.
		noButton = new IndexedButton(2, width - arrowwidth - 12, arrowyoffset, 
				arrowwidth, arrowheight, GameState.sounds.quitNoTiled);
		noButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(noButton, panel);		
		noButton.animate(rightDurations);		
		
		setTouchEnabled(false);
	}
}
