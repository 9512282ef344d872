// Stand-in for the engine's Vector2 pool: obtain hands out a reused vector, free takes it back.
package com.game.core.pool;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayDeque;

public final class VectorPool {
	private static final ArrayDeque<Vector2> free = new ArrayDeque<Vector2>();

	private VectorPool() {
	}

	public static synchronized Vector2 obtain() {
		Vector2 v = free.poll();
		return v == null ? new Vector2() : v.set(0f, 0f);
	}

	public static Vector2 obtain(Vector2 copy) {
		return obtain().set(copy);
	}

	public static Vector2 obtain(float x, float y) {
		return obtain().set(x, y);
	}

	public static synchronized void free(Vector2 v) {
		free.push(v);
	}
}
