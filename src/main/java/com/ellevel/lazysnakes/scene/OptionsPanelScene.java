package com.ellevel.lazysnakes.scene;

import javax.microedition.khronos.opengles.GL10;

import com.engine.core.pointer.Pointer;
import com.engine.core.sprite.Sprite;
import com.engine.core.camera.Camera;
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
	
	public OptionsPanelScene(Camera camera, SelectionListener listener) {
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
		addDrawable(backRect);
		
		float width = GameState.sounds.panelFrame.getWidth() * GameState.scaleFactor;
		float height = GameState.sounds.panelFrame.getHeight() * GameState.scaleFactor;	
		float offsetX = (GameState.worldWidth - width) / 2;		
		float offsetY = (GameState.worldHeight - height) / 2;

		panel = new Sprite(offsetX, offsetY, width, height, GameState.sounds.panelFrame);
		addDrawable(panel);
		
		float arrowwidth = GameState.sounds.leftArrowRegion.getWidth() * GameState.scaleFactor;
		float arrowheight = (GameState.sounds.leftArrowRegion.getHeight() * GameState.scaleFactor) / 2;		
		// Arrows are centred vertically in panel-local coordinates and inset 13 and 12 from the
		// sides. Their height is half the scaled region.
		float arrowyoffset = (height - arrowheight) / 2;
		
		leftArrow = new IndexedButton(1, 13, arrowyoffset, arrowwidth, arrowheight, GameState.sounds.leftArrowRegion);
		leftArrow.setBlend(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(leftArrow, panel);		
		leftArrow.setDurations(leftDurations);
		
		rightArrow = new IndexedButton(2, width - arrowwidth - 12, arrowyoffset, 
				arrowwidth, arrowheight, GameState.sounds.rightArrowRegion);
		rightArrow.setBlend(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(rightArrow, panel);		
		rightArrow.setDurations(rightDurations);		
		
		// Starts with touch disabled, so the code that shows it must enable touch.
		setTouchEnabled(false);
	}
}
