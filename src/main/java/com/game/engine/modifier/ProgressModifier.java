package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;

public class ProgressModifier extends BaseModifier {
	/**
	 * The first two values form the initial pair and the last two form the final pair. At every
	 * step both values of the current pair go to setProgress as its start and end.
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
		pItem.setProgress(pStart, pEnd);
	}

	/**
	 * Gets the same values as applyScale plus the elapsed time, which is ignored here.
	 */
	protected void applyScaleTime(Drawable pItem, float pSecondsElapsed, float pStart, float pEnd) {
		pItem.setProgress(pStart, pEnd);
	}

	/**
	 * Both hooks cast the target to Drawable. Value A is the progress start and value B is its
	 * end.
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
