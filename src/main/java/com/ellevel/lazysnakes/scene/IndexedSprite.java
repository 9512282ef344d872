package com.ellevel.lazysnakes.scene;

import com.engine.core.pointer.Pointer;
import com.game.engine.sprite.Sprite;
import com.game.region.TextureRegion;

public class IndexedSprite extends Sprite implements Pointer {

	private final int index;


	public IndexedSprite (int index, float x, float y, float width, float height, TextureRegion region){
		super (x, y, width, height, region);
		this.index = index;
	}
	/**
	 * Index read by tap listeners. press() and release() set the scale to 0.95 and back to 1.0.
	 */
	public int getIndex() {
		return index ;
	}

	public void press() {
		setScale(0.95f);
	}

	public void release() {
		setScale(1.0f);
	}

}
