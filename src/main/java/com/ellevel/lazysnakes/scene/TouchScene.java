package com.ellevel.lazysnakes.scene;

import java.util.ArrayList;

/**
 * Scene that can listen events.
 */
public class TouchScene extends com.a.a.aa.a implements
		com.a.a.aa.b.a, com.a.a.aa.b.b_2 {
	public interface TapListener {
		boolean onChildTap(TouchScene scene, com.a.a.ac.a child,
				float x, float y);
	}
	// All children elements in the scene.
	private final ArrayList<com.a.a.ac.a> children;

	// Child being pressed by the user.
	private com.a.a.ac.a pressedChild;

	// Child tap listener.
	private TapListener listener;

	public TouchScene() {
		this(null, null);
	}

	public TouchScene(com.a.a.q.b renderer) {
		this(renderer, null);
	}

	/**
	 * Registers this scene for both scene touches and child touches. The listener may be null, in
	 * which case releases are not reported.
	 */
	public TouchScene(com.a.a.q.b renderer,
			TapListener listener) {
		super(renderer);
		children = new ArrayList<com.a.a.ac.a>();
		this.listener = listener;
		a((com.a.a.aa.b.b_2) this);
		a((com.a.a.aa.b.a) this);
	}

	public void addChild(com.a.a.ac.a child) {
		addChildTo(child, null);
	}

	/**
	 * Every child is kept in children and attached under drawable, or under the scene when
	 * drawable is null. It is then registered with a(...) so its touches reach this scene.
	 */
	public void addChildTo(com.a.a.ac.a child,
			com.a.a.x.b drawable) {
		children.add(child);
		if (drawable != null) {
			drawable.b(child);
		} else {
			b((com.a.a.x.b) child);
		}
		a((com.a.a.aa.b.c) child);
	}

	/**
	 * Any touch reaching the scene itself releases the pressed child, and the method returns
	 * false.
	 */
	public boolean a(com.a.a.aa.b event, com.a.a.al.a touchEvent) {
		if (pressedChild != null) {
			pressedChild.c();
			pressedChild = null;
		}
		return false;
	}

	public boolean a(com.a.a.al.a touchEvent,
			com.a.a.aa.b.c element, float localX, float localY) {
		com.a.a.ac.a pressedChild = (com.a.a.ac.a) element;
		switch (touchEvent.e()) {
		// Pressed or moved onto a child.
		case 0:
		case 2:
			// Moving from one child to another releases the old one first, so at most one child is
			// pressed.
			if (this.pressedChild != null
					&& this.pressedChild != pressedChild) {
				this.pressedChild.c();
			}
			this.pressedChild = pressedChild;
			this.pressedChild.b();
			break;
		// Released.
		case 1:
			if (listener != null) {
				boolean result = listener.onChildTap(this,
						pressedChild, localX, localY);
				pressedChild.c();
				this.pressedChild = null;
				return result;
			}
			break;
		// Cancelled.
		case 3:
			pressedChild.c();
			this.pressedChild = null;
			break;
		}
		return true;
	}

	@Override
	public void b() {
		if (O() != null) {
			O().d_();
			super.b();
		}
	}

	/**
	 * Only registers the child and drops any exception. The child is not added to children or
	 * attached for drawing.
	 */
	public void addChildSafely(com.a.a.ac.a child) {
		try {
			a((com.a.a.aa.b.c) child);
		} catch (Exception e) {}
	}

	/**
	 * Skips the reset of children that d() performs.
	 */
	public void release() {
		super.d();
	}

	public void removeChildSafely(com.a.a.ac.a child) {
		try {
			b((com.a.a.aa.b.c) child);
		} catch (Exception e) {}
	}

	@Override
	public void d() {
		super.d();
		d_();
	}

	public void d_() {
		super.d_();
		// Children are reset in reverse order of addition.
		for (int i = children.size() - 1; i >= 0; i--) {
			children.get(i).d_();
		}
	}
}
