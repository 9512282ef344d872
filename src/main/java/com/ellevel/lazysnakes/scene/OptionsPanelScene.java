package com.ellevel.lazysnakes.scene;

import javax.microedition.khronos.opengles.GL10;

import com.engine.core.pointer.Pointer;
import com.game.engine.sprite.Sprite;
import com.game.engine.screen.SceneManager;
import com.game.engine.primitive.PlainRectangle;
import com.game.physics.GameState;

/**
 * Modal panel over a half-black backdrop, holding arrow buttons with indices 1 and 2.
 */
public class OptionsPanelScene extends TouchScene {

	private final IndexedButton leftArrow;
	private final IndexedButton rightArrow;
	private final long[] leftDurations = {200, 200};
	private final long[] rightDurations = {200, 200};
	/**
	 * Static because the tap listener is built inside the super(...) call, where it cannot read
	 * this object's instance fields. The most recently constructed panel's listener receives every
	 * tap.
	 */
	private static SelectionListener listener2;
	private final Sprite panel;
	
	public static interface SelectionListener {		
    	public void onSelected(int index);
    }
	
	public OptionsPanelScene(SceneManager camera, SelectionListener listener) {
		super(camera, new TapListener(){

			@Override
			public boolean onChildTap(TouchScene scene, Pointer pointer, float x,
					float y) {
				boolean taken = false;				
				if (listener2 != null) {					
					// The pointer's index is reported as the selection. With no listener, the tap
					// is left unconsumed.
					int index = pointer.getIndex();
					listener2.onSelected(index);
					taken = true;
				}
				return taken;
			}});
		
		listener2 = listener;
		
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
		float arrowheight = (GameState.sounds.quitYesTiled.getHeight() * GameState.scaleFactor) / 2;		
		// Arrows are centred vertically in panel-local coordinates and inset 13 and 12 from the
		// sides. Their height is half the scaled region.
		float arrowyoffset = (height - arrowheight) / 2;
		
		leftArrow = new IndexedButton(1, 13, arrowyoffset, arrowwidth, arrowheight, GameState.sounds.quitYesTiled);
		leftArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(leftArrow, panel);		
		leftArrow.animate(leftDurations);
		
		rightArrow = new IndexedButton(2, width - arrowwidth - 12, arrowyoffset, 
				arrowwidth, arrowheight, GameState.sounds.quitNoTiled);
		rightArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(rightArrow, panel);		
		rightArrow.animate(rightDurations);		
		
		// Starts with touch disabled, so the code that shows it must enable touch.
		setTouchEnabled(false);
	}
}
