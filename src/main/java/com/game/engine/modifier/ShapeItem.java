/*
 * Pairs a Drawable with an integer action type, storing both through EntityItem's constructor.
 */
package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.event.EntityItem;

public class ShapeItem extends EntityItem<Drawable> {
	private static final long serialVersionUID = 161652765736600082L;

	public ShapeItem(Drawable pEntity, int pActionType) {
		super(pEntity, pActionType);
	}
}
