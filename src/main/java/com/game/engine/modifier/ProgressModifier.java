package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;

public class ProgressModifier extends BaseModifier {
	/**
	 * Moves the item: the values are per-channel pairs (from X, to X, from Y, to Y). At every step
	 * the current X and Y go to setPosition.
	 */
	public ProgressModifier(float pDuration, float pFromProgress, float pToProgress, float pStartProgress, float pEndProgress) {
		this(pDuration, pFromProgress, pToProgress, pStartProgress, pEndProgress, (ModifierListener)null, EaseFunction.DEFAULT);
	}

 	public ProgressModifier(float pDuration, float pFromProgress, float pToProgress, float pStartProgress, float pEndProgress, EaseFunction pEaseFunction) {
		this(pDuration, pFromProgress, pToProgress, pStartProgress, pEndProgress, null, pEaseFunction);
	}

 	public ProgressModifier(float pDuration, float pFromProgress, float pToProgress, float pStartProgress, float pEndProgress, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pFromProgress, pToProgress, pStartProgress, pEndProgress, pModifierListener, pEaseFunction);
	}

	protected void applyScale(Drawable pItem, float pStart, float pEnd) {
		pItem.setPosition(pStart, pEnd);
	}

	/**
	 * Gets the same values as applyScale plus the elapsed time, which is ignored here.
	 */
	protected void applyScaleTime(Drawable pItem, float pSecondsElapsed, float pStart, float pEnd) {
		pItem.setPosition(pStart, pEnd);
	}

	/**
	 * Both hooks cast the target to Drawable. Value A is the X and value B the Y position.
	 */
	@Override
	protected void onSetValues(Object p1, float pSecondsElapsed, float pValueA, float pValueB) {
		applyScaleTime((Drawable) p1, pSecondsElapsed, pValueA, pValueB);
	}

	@Override
	protected void onSetInitialValues(Object p1, float pValueA, float pValueB) {
		applyScale((Drawable) p1, pValueA, pValueB);
	}
}
