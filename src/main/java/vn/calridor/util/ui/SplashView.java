/*
 * A view that paints the splash. When CalridorLoadParam says to show the partner logo, it takes
 * the partner's background colour and draws the logo given to setPartnerLogoID at the centre.
 * Otherwise it shows the splash_background colour. startAnim runs R.anim.animation on the view,
 * and stopAnim clears it.
 */
package vn.calridor.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;

import vn.calridor.game.qplay.ailatrieuphu2012.R;

/**
 * The splash picture: the partner's logo on the partner's background when the manifest asks for it, faded in
 * between startAnim and stopAnim.
 */
public class SplashView extends View {

	/**
	 * onDraw asks this again on every draw, so the logo is painted only while isShowLogoPartner is
	 * true, whatever setPartnerLogoID was given.
	 */
	private final CalridorLoadParam mLoadParam;
	private Drawable mPartnerLogo;

	public SplashView(Context ctx) {
		super(ctx);
		mLoadParam = new CalridorLoadParam(ctx);
		if (mLoadParam.isShowLogoPartner()) {
			setBackgroundColor(mLoadParam.getPartnerLogoBkgroundColor());
		} else {
			setBackgroundResource(R.color.splash_background);
		}
	}

	public void setPartnerLogoID(int intDrawableID) {
		mPartnerLogo = getResources().getDrawable(intDrawableID);
		invalidate();
	}

	public void startAnim() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animation));
	}

	public void stopAnim() {
		clearAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPartnerLogo != null && mLoadParam.isShowLogoPartner()) {
			// Centres the logo at its intrinsic size: a 200 x 100 logo in a 480 x 800 view gets
			// bounds (140, 350) to (340, 450), and integer division rounds an odd margin down.
			int left = (getWidth() - mPartnerLogo.getIntrinsicWidth()) / 2;
			int top = (getHeight() - mPartnerLogo.getIntrinsicHeight()) / 2;
			mPartnerLogo.setBounds(left, top, left + mPartnerLogo.getIntrinsicWidth(),
					top + mPartnerLogo.getIntrinsicHeight());
			mPartnerLogo.draw(canvas);
		}
	}
}
