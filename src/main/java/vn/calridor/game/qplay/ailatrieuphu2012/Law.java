/*
 * Shows the rules screen and plays its rules audio once on creation unless sound is muted. The
 * player is paused when the screen stops and released when it is destroyed, and the close button
 * just finishes the activity.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Law extends Activity {
	private Context ctx;
	private Button closeBut; //close button 
	private MediaPlayer sound;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.law);
        
        //khoi tao
        ctx = this;
    	
    	playSound(R.raw.luatchoi); 
    	
        closeBut = (Button) findViewById(R.id.close_but);
        
        //khi nhan vao nut close
        closeBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				Law.this.finish();
			}
		});
    }
    
    private void pauseSound() {
		if( !Option.mute && sound != null) sound.pause();
	}
	
	@Override
	public void onStop() {									
		super.onStop();
		pauseSound();
		Runtime.getRuntime().gc();	
	}		
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(sound != null) sound.release();
	}
		
	/**
	 * MediaPlayer.create can return null, so playback starts only when a player exists. When
	 * muted, no player is made and the stop and destroy handlers skip it.
	 */
	private void playSound(int idSound) {
    	if( !Option.mute ) {	
			sound = MediaPlayer.create(ctx, idSound);
			if(sound != null) {
				sound.seekTo(0);
				sound.start();
			}
			
			///xoá bộ nhớ
    		Runtime.getRuntime().gc();
    	}
    }	
}
