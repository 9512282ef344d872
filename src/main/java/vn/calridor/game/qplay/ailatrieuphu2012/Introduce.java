/*
 * Runs the ready screen before a game. It plays an intro sound, and the ready button, guarded by
 * isClick against repeat presses, starts a worker thread. That thread shows a loading dialog,
 * flashes the button, waits for the sound to end, refreshes questions from the network when
 * online, prepares the database, then opens MillionaireGame and closes this screen. The worker
 * never touches views itself; it sends the message codes below to handler, which runs on the main
 * thread. The not-ready button opens Law, and Back closes the screen only while no load is
 * running.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import vn.calridor.util.network.NetworkUtil;

public class Introduce extends Activity {
	/**
	 * Message codes for handler; each one is a single UI action done on the main thread.
	 */
	private static final int CHANGE_BUT_TO_ORANGE = 0;
	private static final int CHANGE_BUT_TO_BLUE = 1;
	private static final int CHANGE_BUT_TO_DEFAULT = 2;
	private static final int CREATE_PROGRESS = 3;
	private static final int DISMISS_PROGRESS  = 4;
	
	private Button notReadyBut; //not ready
	private Button closeBut; //close button
	private Button readyBut; //ready
	private MediaPlayer sound;
	/**
	 * True when idle; cleared while the ready sequence runs, so ready, not ready and Back are
	 * ignored until it ends.
	 */
	private boolean isClick;
	
	///database dialog
	private MillionaireDataBase myDB;
	private ProgressDialog progressDialog;
	private Context ctx;
	
	public static int introCounter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.introduce);
        
        //khoi tao
        isClick = true;
        ctx = this;
        readyBut = (Button) this.findViewById(R.id.ready);
        notReadyBut = (Button) this.findViewById(R.id.not_ready);
        closeBut = (Button) findViewById(R.id.close_but);       
    	
    	playSound(R.raw.ready); 
    	
    	
    
        //khi nhan nut ready
        readyBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				if(isClick == true){
					isClick = false;
					playSound(R.raw.gofind);
					
					Thread imgEffect = new Thread() {
						public void run() {
							// Messages are handled in the order sent, so the dialog exists before
							// DISMISS_PROGRESS reaches it.
							handler.sendEmptyMessage(CREATE_PROGRESS);
							///hieu ung
    						if(sound != null) {
    							// The flashing lasts about 14 × 200 ms, or 2.8 s, and then the
    							// loop waits until the go sound finishes. When no player exists,
    							// both steps are skipped.
    							effectBegin();
    							while(sound.isPlaying());
    						}
    						                   
    	        	        // Old questions are cleared even when offline, and in that case no new
    	        	        // ones are loaded here.
    	        	        QuestionNetwork.removeAllQuestion();
    						
    	        	        //load câu hỏi mới
    						if(NetworkUtil.haveInternet(Introduce.this))
    							QuestionNetwork.loadQuestion();
    	        	        
	    					///chay ham ghi va doc du lieu tu database
							myDB = new MillionaireDataBase(ctx);
							// The database is prepared on this worker thread, before the game
							// screen is opened.
							myDB.checkAndCopyDatabase();
							
    	        	        handler.sendEmptyMessage(DISMISS_PROGRESS);
							
    						//sang man hinh choi game
    						startActivity(new Intent(ctx, MillionaireGame.class));
    						// Finishing here means that leaving the game does not return to this
    						// screen.
    						Introduce.this.finish();
    						
							isClick = true;
						 }
    				};
    				
    				///chay ham hieu ung
    				imgEffect.start();
				}
			}
		});
        
        //khi nhan nut not ready
        notReadyBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				if(isClick == true)
					startActivity(new Intent(ctx, Law.class));
			}
		});
        
        //khi nhan vao nut close
        closeBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				Introduce.this.finish();
			}
		});
        
        /// xoa bo nho
        Runtime.getRuntime().gc();
    }  
    
    private void pauseSound() {
		// Both helpers do nothing when muted or when no player exists, and startSound also skips a
		// player that is already playing.
		if( !Option.mute && sound != null) sound.pause();
	}
    
	private void startSound() {
		if( !Option.mute && sound != null && !sound.isPlaying() ) sound.start();
	}
		
	@Override
	public void onResume() {
		super.onResume();	
		startSound();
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
	 * Releases any previous player before creating the next, so only one MediaPlayer is held at a
	 * time; when muted, nothing is created or played. MediaPlayer.create returns null if the
	 * resource cannot be opened, which is why its result is checked.
	 */
	private void playSound(int idSound) {
    	if( !Option.mute ) {
    		if(sound != null) {
    			sound.release();
    			sound = null;
    		}
    		    		
			sound = MediaPlayer.create(ctx, idSound);
			if(sound != null) {
				sound.seekTo(0);
				sound.start();
			}
			
			///xoá bộ nhớ
    		Runtime.getRuntime().gc();
    	}
    }
	 //hieu ung mau vang cam
    public void effectBegin() {
    	// Even steps send orange and odd steps send blue, seven of each; then the default code
    	// sets orange again.
    	for(int i = 0; i < 14; i++) {
    		if(i % 2 == 0)
    			handler.sendEmptyMessage(CHANGE_BUT_TO_ORANGE);
    		else 
    			handler.sendEmptyMessage(CHANGE_BUT_TO_BLUE);

    		try {
    			Thread.sleep(200);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	handler.sendEmptyMessage(CHANGE_BUT_TO_DEFAULT);
    }	
    
    //Handle để phục vụ việc hiển thị dialog
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
				case CHANGE_BUT_TO_ORANGE:
					readyBut.setBackgroundResource(R.drawable.short_orange);
					break;
				case CHANGE_BUT_TO_BLUE:
					readyBut.setBackgroundResource(R.drawable.short_blue);
					break;
				case CHANGE_BUT_TO_DEFAULT:
					readyBut.setBackgroundResource(R.drawable.short_orange);
				break;
				case CREATE_PROGRESS:
    				progressDialog = ProgressDialog.show(ctx, null, getResources().getString(R.string.loading), true);
					break;
				case DISMISS_PROGRESS:
					progressDialog.dismiss();
					progressDialog = null;
					break;
				default:
			}
			super.handleMessage(msg);
		}
	};
 
    /**
     * Back is always consumed: while loading it does nothing, and otherwise it pauses the sound
     * and closes the screen.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(isClick == true) {
				pauseSound();
				Introduce.this.finish();
			}
			return true;
		} 
		
		return super.onKeyDown(keyCode, event);
	}
}
