package com.ellevel.lazysnakes.scene;

public class IndexedSprite extends com.a.a.ae.c implements com.a.a.ac.a {

	private final int index;


	public IndexedSprite (int index, float x, float y, float width, float height, com.a.a.ax.b region){
		super (x, y, width, height, region);
		this.index = index;
	}
	/**
	 * Index read by tap listeners. b() and c() set d(0.95) on press and d(1.0) on release.
	 */
	public int a() {
		return index ;
	}

	public void b() {
		d(0.95f);
	}

	public void c() {
		d(1.0f);
	}

}
