package vn.calridor.util.coupon;

/** The coupon server's answer to a code sent by CouponUI. */
public interface ICouponEvent {

	void onCouponSuccess(CouponUI coupon, int value, String message);

	void onCouponFailure(CouponUI coupon, String message);
}
