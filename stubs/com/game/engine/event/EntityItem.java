// Stand-in for the engine's serializable pair of an item and an action type.
package com.game.engine.event;

import java.io.Serializable;

public class EntityItem<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public final T item;
	public final int type;

	public EntityItem(T item, int type) {
		this.item = item;
		this.type = type;
	}
}
