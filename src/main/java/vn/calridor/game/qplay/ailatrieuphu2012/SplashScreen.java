/*
 * Shows a full-screen splash with a partner logo, then hands off to Main. onCreate posts a start
 * message at once and a stop message after SPLASH_TIME ms. A touch-down can trigger the stop
 * sooner. blnIsStopAnim makes later stop calls do nothing.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import vn.calridor.util.ui.SplashView;

public class SplashScreen extends Activity {

	public static int 		SPLASH_TIME		= 3200;
	public static int 		MSG_START_ANIM  = 0;
	public static int 		MSG_STOP_ANIM   = 1;
	
	private FrameLayout 		mlayout;
	private SplashView 			mView;
	private Handler 			hRefresh;
	
	private boolean 			blnIsStopAnim			= false;

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// Makes the hardware volume keys adjust the music stream while the splash is showing.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        setContentView(R.layout.splash);
		mlayout 	= (FrameLayout) findViewById(R.id.splash_view);
		mView 		= new SplashView(this);
		mView.setPartnerLogoID(R.drawable.partner_logo);
		mlayout.addView(mView);
		
		blnIsStopAnim = false;
		
		hRefresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// These literal cases match MSG_START_ANIM and MSG_STOP_ANIM, so the constants and
				// labels must stay in step.
				case 0:
					runAnimation();
					break;
				case 1:
					stopAnimation();
					break;
				default:
					break;
				}
			}
		};

		hRefresh.sendEmptyMessage(MSG_START_ANIM);
		hRefresh.sendEmptyMessageDelayed(MSG_STOP_ANIM, SPLASH_TIME);				
    }
    
	public void runAnimation() {

		blnIsStopAnim = false;
		mView.startAnim();
	}
	
	public void stopAnimation()
	{
		// The timer or a touch may call this twice, and the flag keeps Main from being started
		// twice.
		if (blnIsStopAnim == false)
		{
			mView.stopAnim();
			blnIsStopAnim = true;
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its time starts no Main.
		hRefresh.removeMessages(MSG_STOP_ANIM);
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			stopAnimation();
		}
		// Returning true consumes every touch event, not just ACTION_DOWN.
		return true;
	}
}
