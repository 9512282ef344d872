/*
 * Groups entities under a kind and an enabled flag; size is stored as given and is not tied to the
 * items list that add appends to.
 */
package com.game.physics;

import com.game.core.level.Entity;
import java.util.ArrayList;

public class ItemGroup {

	public int kind;
	public int size;
	public boolean enabled;
	public ArrayList<Entity> items = new ArrayList<Entity>();
	
	public ItemGroup(int kind, int size, boolean enabled) {
		this.kind = kind;
		this.size = size;
		this.enabled = enabled;
	}
	
	public void add(Entity item) {
		items.add(item);
	}

}
