/*
 * Android screen that shows a grid of tables and lets the player join a table or go back to the
 * room list. A tap or the Back key shows a progress dialog and starts a worker thread, which asks
 * NetworkApi to do the request. The server's reply comes back through the listener callbacks on a
 * network thread. Those callbacks post a code to mHandle, so screen changes and alerts happen on
 * the main thread. mAction is shared by all three paths and decides which reply is acted on.
 */
package vn.calridor.game.ailatrieuphu.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import uk.co.jasonfry.android.tools.ui.SwipeView;

import vn.calridor.game.ailatrieuphu.online.network.IncommingMessageListener;
import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.game.qplay.ailatrieuphu2012.Option;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

public class ChooseTableScreen extends Activity implements IncommingMessageListener, Runnable{
	/**
	 * Codes posted to mHandle from the worker and network threads; each one picks a single branch
	 * of handleMessage.
	 */
	private static final int HANDLE_MSG_ENTERTABLE_SUCCESS = 1;
	private static final int HANDLE_MSG_ERROR_ENTERTABLE = 2;
	private static final int HANDLE_MSG_BACK_TO_CHOOSE_ROOM_SUCCESS = 3;
	private static final int HANDLE_MSG_ERROR_BACK_TO_CHOOSE_ROOM = 4;
	private static final int HANDLE_MSG_KILLED = 8;
	/**
	 * Values of mAction; run() and the event callbacks branch on them.
	 */
	private static final int ACTION_GOTOTABLE = 1;
	private static final int ACTION_INITVIEW = 2;
	private static final int ACTION_BACK_TO_CHOOSE_ROOM = 3;
	private static final int NUM_TABLE = 32;
	private static final int PAGE_COUNT = 2;
	
	/**
	 * Position in this array is the table index sent to the server, so table05 at index 5 requests
	 * table 5; updateTableStatus uses the same order to pair views with tableNumUser entries.
	 */
	private static final int [] tableID = {
		R.id.table00, R.id.table01, R.id.table02, R.id.table03,
		R.id.table04, R.id.table05, R.id.table06, R.id.table07,
		R.id.table08, R.id.table09, R.id.table10, R.id.table11,
		R.id.table12, R.id.table13, R.id.table14, R.id.table15,
		R.id.table16, R.id.table17, R.id.table18, R.id.table19,
		R.id.table20, R.id.table21, R.id.table22, R.id.table23,
		R.id.table24, R.id.table25, R.id.table26, R.id.table27,
		R.id.table28, R.id.table29, R.id.table30, R.id.table31
	};
	
	/**
	 * Indexed by a table's user count from tableNumUser, so each count must be 0 to 4; a count of
	 * 2 shows table_02.
	 */
	private static final int[] tableDrawable = 
	{
		R.drawable.table_00,
		R.drawable.table_01,
		R.drawable.table_02,
		R.drawable.table_03,
		R.drawable.table_04
	};
	
	private ProgressDialog mProgressDialog;
	private int mChooseTableID;
	private SwipeView swipeView;
	
	/**
	 * Receives the message that run() posts for ACTION_INITVIEW; its handleMessage does nothing
	 * with it.
	 */
	public final Handler handlerSwipeView = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	
	/**
	 * Last requested action. It is written on the main thread before each worker starts and read
	 * by run() and the network callbacks, so a reply counts only when it matches the pending
	 * request.
	 */
	private int mAction = 0;
	private int pageCurrent = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // requestWindowFeature must run before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.choose_table);
        
        // Within this class, backgrounds are set from NetworkApi's counts only here, at creation.
        updateTableStatus();
    }
    
    /**
     * Click handler for the table views. It finds the clicked view's index by comparing it with
     * each tableID view; a view not in the list closes the dialog and sends nothing.
     */
    public void onChooseTable(View v){
    	initProgressDialog();
    	mProgressDialog.show();
    	int i = 0;
    	for(; i<tableID.length;i++){
    		if (v == findViewById(tableID[i])){
    			break;
    		}
    	}
    	
    	if (i >= tableID.length){
    		releaseProgressDialog();
    		return;
    	}
    	
    	doGotoTable(i);
    }
    
	protected void initProgressDialog() {
		// Dismisses any earlier dialog first, so starting a new request never leaves an old one on
		// screen.
		releaseProgressDialog();
		
		mProgressDialog = new ProgressDialog(this);
		// Not cancelable, so Back cannot close it while a request is pending; only
		// releaseProgressDialog removes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle(null);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(getResources().getString(R.string.waiting));
	      mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
	      {
	    	  public boolean onKey(DialogInterface dialog,
	    							int keyCode,
	    							KeyEvent event )
	    	  {
	    		  // Consumes the first Search key press so it cannot act behind the dialog;
	    		  // repeated presses return false and are not consumed.
	    		  if (keyCode == KeyEvent.KEYCODE_SEARCH
	    				&& event.getRepeatCount() == 0)
	    		  {
	    			  return true;
	    		  }

	    		  return false;
	    	  }
	      });
	}
	
	protected void releaseProgressDialog() {
		if (mProgressDialog != null){
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public void doGotoTable(int tableID){
		// Stored before the thread starts so run() reads the chosen index.
		mChooseTableID = tableID;
		mAction = ACTION_GOTOTABLE;
		new Thread(this).start();
	}
	
	public void doBackToChooseRoom(){
		mAction = ACTION_BACK_TO_CHOOSE_ROOM;
		new Thread(this).start();
	}
	
	public void doInitView(){
		mAction = ACTION_INITVIEW;
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		// Runs off the main thread, so it only calls the network and posts to handlers. The
		// listener is registered before each send so the reply can reach this screen, and a false
		// return from a send posts the error code directly.
		NetworkApi networkApi = NetworkApi.getInstance();
		if (mAction == ACTION_GOTOTABLE){
			networkApi.registIncommingMessageListener("CHOOSE_TABLE", this);
			if (!networkApi.doGotoTable(mChooseTableID)){
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTERTABLE);
			}
		}else if (mAction == ACTION_BACK_TO_CHOOSE_ROOM){
			networkApi.registIncommingMessageListener("CHOOSE_TABLE", this);
			if (!networkApi.doBackToChooseRoom()){
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_ROOM);
			}
		}else if (mAction == ACTION_INITVIEW){
			handlerSwipeView.sendEmptyMessage(0);
		}
	}
	
	public Handler mHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLE_MSG_ENTERTABLE_SUCCESS:
				// Each result unregisters the listener before acting, so later messages no longer
				// reach this screen.
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				enterTableSuccess();
				break;
			case HANDLE_MSG_ERROR_ENTERTABLE:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				errorEnterTable();
				break;
			case HANDLE_MSG_BACK_TO_CHOOSE_ROOM_SUCCESS:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				backToChooseRoomSuccess();
				break;
			case HANDLE_MSG_ERROR_BACK_TO_CHOOSE_ROOM:
				NetworkApi.getInstance().registIncommingMessageListener(null, null);
				errorBackToChooseRoom();
				break;
			// A kill leaves the listener registered; wasKilled disconnects instead.
			case HANDLE_MSG_KILLED:
				wasKilled();
				break;
			}
		}
	};
	
	public void enterTableSuccess(){
		
		startActivity(new Intent(this, TableScreen.class));
		// finish removes this screen, so Back from the table screen does not return here.
		finish();
	}
	
	public void errorEnterTable(){
		// report error entering table
		releaseProgressDialog();
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Lỗi vào bàn");
		alertBox.setNegativeButton("Đóng ", null);
		alertBox.show();
	}
	
	public void backToChooseRoomSuccess(){
		startActivity(new Intent(this, ChooseRoomScreen.class));
		finish();
	}
	
	public void errorBackToChooseRoom(){
		releaseProgressDialog();
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Lỗi thoát phòng");
		alertBox.setNegativeButton("Đóng", null);
		alertBox.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu are consumed; other keys get the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// exit choose table screen
			initProgressDialog();
			mProgressDialog.show();
			doBackToChooseRoom();
		}else if (keyCode == KeyEvent.KEYCODE_MENU){
			startActivity(new Intent(this, Option.class));
			Runtime.getRuntime().gc();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	public void wasKilled(){
		releaseProgressDialog();
		// Disconnects before showing the alert; pressing its button finishes the screen.
		NetworkApi.getInstance().disconnect();
		
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Bạn bị thoát ra khỏi hệ thống!");
		alertBox.setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChooseTableScreen.this.finish();
			}
		});
		alertBox.show();
	}
	
	public void updateTableStatus(){
		NetworkApi networkApi = NetworkApi.getInstance();
		// With no counts yet, tables keep their layout backgrounds.
		if (networkApi.tableNumUser == null)
			return;
		
		int maxtable = networkApi.tableNumUser.length;
		// Clamps to the 32 views. With 40 entries only the first 32 are drawn; with 10 entries
		// only tables 0 to 9 change.
		if (maxtable > tableID.length)
			maxtable = tableID.length;
		for (int i=0; i<maxtable; i++){
			findViewById(tableID[i]).setBackgroundResource(tableDrawable[networkApi.tableNumUser[i]]);
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the dialog so it does not outlive the activity window.
		releaseProgressDialog();
		super.onDestroy();
	}

	/**
	 * Called on a network thread; a KILL tag is handed to the main thread through mHandle.
	 */
	@Override
	public void onLoginEvent(String tag, String msg, int msgType) {
		// event kill
		if (tag.equals("KILL")){
			mHandle.sendEmptyMessage(HANDLE_MSG_KILLED);
		}
	}

	@Override
	public void onCityEvent(String tag, String msg, int msgType) {
		// do nothing
	}

	@Override
	public void onChooseRoomEvent(String tag, String msg, int msgType) {
		// back to choose room msg
		NetworkApi networkApi = NetworkApi.getInstance();
		// Acts only when a back request is pending; msgType 1 means success and any other value
		// means an error.
		if (mAction == ACTION_BACK_TO_CHOOSE_ROOM){
			if (msgType == 1){
				mHandle.sendEmptyMessage(HANDLE_MSG_BACK_TO_CHOOSE_ROOM_SUCCESS);
			}else{
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_ROOM);
			}
		}
	}

	@Override
	public void onChooseTableEvent(String tag, String msg, int msgType) {
		// do nothing
	}

	@Override
	public void onTableEvent(String tag, String msg, int msgType) {
		// enter table
		NetworkApi networkApi = NetworkApi.getInstance();
		// Ignores table replies unless a join is pending. On msgType 1 it also needs all four
		// table arrays; if any is null it returns without posting, so the dialog stays up.
		if (mAction == ACTION_GOTOTABLE){
			if (msgType == 1){
				// enter table
				if (networkApi.tableMaxUser == null 
						|| networkApi.tableMoneyBet == null
						|| networkApi.tableNumUser == null
						|| networkApi.tableStatus == null)
					return;
				
				mHandle.sendEmptyMessage(HANDLE_MSG_ENTERTABLE_SUCCESS);
			}else{
				mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_ENTERTABLE);
			}
		}
	}

	@Override
	public void onPlayingGameEvent(String tag, String msg, int msgType) {
		// do nothing
	}

	@Override
	public void onChatMessageEvent(String tag, String msg, int msgType) {
		// do nothing
	}
}
