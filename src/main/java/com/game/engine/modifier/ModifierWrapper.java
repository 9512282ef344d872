/*
 * Wraps an existing Modifier via EventWrapper, so the wrapper itself counts as a Modifier.
 */
package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.event.EventWrapper;

public class ModifierWrapper extends EventWrapper<Drawable> implements Modifier {

	public ModifierWrapper(Modifier pModifier){
		super(pModifier);
	}

}
