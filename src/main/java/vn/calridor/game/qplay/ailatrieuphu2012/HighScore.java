/*
 * Shows the player's high-score standing. onCreate starts a worker thread that runs loadHighScore,
 * which fetches the top list and then the player's position into a HighScoreUserInfo and records a
 * failure in mException. The thread then posts message 0 to hRefresh, which runs on the main
 * thread, closes the waiting dialog and calls showHighscore. showHighscore reports an error in a
 * dialog. When a position is known, it fills in the player's score and rank along with the scores
 * just above and below, and hides the top-five name rows.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import vn.calridor.util.highscore.HighScoreNode;
import vn.calridor.util.highscore.HighScoreUserInfo;

public class HighScore extends Activity {
	private Button closeBut;
	private HighScoreUserInfo highscore;
	private ProgressDialog mProgressDialog;
	private Exception mException;
	
	private TextView[] playerName;
	private TextView[] playerScore;
	/**
	 * Formats scores with a leading dollar sign and thousands separators, so 1500000 becomes
	 * $1,500,000.
	 */
	private NumberFormat formatter = new DecimalFormat("$###,###");
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.highscore);
        mException = null;
        /////khoi tao cac bien 
        playerName = new TextView[5];
        closeBut = (Button) findViewById(R.id.close_but);
        
        playerName[0] = (TextView) findViewById(R.id.player_top_1);
        playerName[1] = (TextView) findViewById(R.id.player_top_2);
        playerName[2] = (TextView) findViewById(R.id.player_top_3);
        playerName[3] = (TextView) findViewById(R.id.player_top_4);
        playerName[4] = (TextView) findViewById(R.id.player_top_5);
        
        highscore = new HighScoreUserInfo(this); 
        
        //khi nhan vao nut close    
        closeBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				HighScore.this.finish();
			}
		});
        
        // The thread starts before the dialog is shown, yet the dialog still appears first,
        // because the refresh message waits in the main thread's queue until onCreate returns.
        createThreadLoadHighscore().start();
        
        //hien thi thong bao loading
        initProgressDialog();
		mProgressDialog.show();
    }
        
    public void loadHighScore() {
    	try {
			// If the top list fails, the position is not fetched, so at most one error is stored
			// for showHighscore.
			highscore.fetchTopTen();
		} catch(final Exception exp) {			
			mException = exp;
			return;
		}
		try {
			highscore.fetchPosition();
		} catch(final Exception exp) {			
			mException = exp;
		}
    }
     
	protected void releaseProgressDialog() {
		if ( mProgressDialog != null && mProgressDialog.isShowing() )
			mProgressDialog.dismiss();
	}
	/**
	 * Any dialog still open is dismissed before a new one replaces it. The new dialog cannot be
	 * cancelled, and its key listener consumes the first press of the search key while other keys
	 * go on to default handling.
	 */
	protected void initProgressDialog() {
		releaseProgressDialog();
		mProgressDialog = new ProgressDialog(HighScore.this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(this.getString(R.string.waiting));
		mProgressDialog.setOnKeyListener(
				new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
							return true;
						return false;
					}
				}
			);
	}
        
    public Thread createThreadLoadHighscore() {
		return new Thread(new Runnable() {
	    						@Override
	    						public void run() {					
	    							loadHighScore();
	    							hRefresh.sendEmptyMessage(0);
	    						}
	    					});
    }
    
    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * update views; it acts only on what equal to 0.
     */
    Handler hRefresh = new Handler() {
		public void handleMessage(Message msg) {	
			
			switch(msg.what)
			{
				case 0:
					releaseProgressDialog();
					showHighscore();
					break;
			}
		}
    };
        
    public void showHighscore() {
		// After showing the error dialog the method still goes on to the position checks below;
		// Cancel in the dialog closes the screen.
		if (mException != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(mException.getMessage());

	    	builder.setPositiveButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	    		  public void onClick(DialogInterface dialog, int which) {
	    			    HighScore.this.finish();
	    		  	  }
	    		  });
	    	builder.show();
		}
		if (highscore != null) {
			HighScoreNode[] highScoreList = highscore.getPosition();
			// The position array holds the player above at index 0, the player at index 1 and the
			// player below at index 2. Without an entry at index 1 nothing is filled in.
			if(highScoreList != null && highScoreList.length >=2 && 
					highScoreList[1] != null)
			{	
				highscore.getTopten();							
				TextView txtPlayerInfo = (TextView) findViewById(R.id.player_info);
		        // strUserScore must be a decimal integer string, since parseInt throws on anything
		        // else.
		        txtPlayerInfo.setText("Với " + formatter.format(Integer.parseInt(highScoreList[1].strUserScore)) + " điểm,\n" + "bạn đứng thứ " + highScoreList[1].intPosition);
		        //Hiển thị thông tin người trên bạn
	        	TextView txtPlayerInfo1 = (TextView) findViewById(R.id.player_prev);
	        	// An empty neighbour slot hides its text view instead of showing a score.
	        	if(highScoreList[0] != null){ txtPlayerInfo1.setText("Đối thủ trên bạn:\n" + formatter.format(Integer.parseInt(highScoreList[0].strUserScore)) + " điểm"); }
	        	else { txtPlayerInfo1.setVisibility(View.GONE); }
	        	//Hiển thị thông tin người dưới bạn
	        	txtPlayerInfo1 = (TextView) findViewById(R.id.player_next);
	        	if(highScoreList[2] != null){ txtPlayerInfo1.setText("Đối thủ dưới bạn:\n" + formatter.format(Integer.parseInt(highScoreList[2].strUserScore)) + " điểm"); }
	        	else { txtPlayerInfo1.setVisibility(View.GONE); }
	        	
	        	for(int i=0; i<5; i++)
					playerName[i].setVisibility(View.GONE);
			}
		}
	}
}
