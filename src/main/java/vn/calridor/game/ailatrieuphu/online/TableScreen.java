/*
 * Shows the waiting room of an online table and runs its three requests: leaving the table,
 * toggling ready and, for the table owner, starting the game. Seat data is read from shared fields
 * on the NetworkApi singleton and redrawn into four fixed seat slots by upDateTable. Each request
 * sets mAction and starts a new thread with this activity as its Runnable, and run() calls the
 * matching NetworkApi method. Server replies come back through the listener callbacks, which
 * choose an outcome by the current mAction and post it to mHandle, so dialogs and screen changes
 * happen on the thread that created the handlers. The listener is registered under the key
 * WAIT_ROOM in onCreate and again before each back or start request.
 */
package vn.calridor.game.ailatrieuphu.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

import vn.calridor.game.ailatrieuphu.online.network.IncommingMessageListener;
import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.game.qplay.ailatrieuphu2012.Main;
import vn.calridor.game.qplay.ailatrieuphu2012.Option;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

/**
 * Listener callbacks never touch views directly; each one only posts a message to mHandle or
 * mHandleUpdateStatus.
 */
public class TableScreen extends Activity implements Runnable, IncommingMessageListener {

        /**
         * Seat-indexed view IDs: entry i belongs to seat i of NetworkApi.tablePLayersName, so
         * every array here must keep the same four-seat order.
         */
        private static final int [] nameResourceID = {R.id.tv_waitroom_name1,R.id.tv_waitroom_name2,R.id.tv_waitroom_name3,R.id.tv_waitroom_name4};
        private static final int [] moneyResourceID = {R.id.tv_waitroom_money1,R.id.tv_waitroom_money2,R.id.tv_waitroom_money3,R.id.tv_waitroom_money4};
        private static final int [] statusResourceID = {R.id.tv_waitroom_status1,R.id.tv_waitroom_status2,R.id.tv_waitroom_status3,R.id.tv_waitroom_status4};
        private static final int [] playerImages = {R.id.bt_player_1,R.id.bt_player_2,R.id.bt_player_3,R.id.bt_player_4};
        /**
         * Avatar backgrounds per seat state: upDateTable uses Off for an empty seat, On for a
         * waiting player, Right for a ready player and HaveResult for the owner.
         */
        private static final int [] playerImageOn = {R.drawable.player_11,R.drawable.player_21,R.drawable.player_31,R.drawable.player_41};
        private static final int [] playerImageOff = {R.drawable.player_10,R.drawable.player_20,R.drawable.player_30,R.drawable.player_40};
        private static final int [] playerImageRight = {R.drawable.player_14,R.drawable.player_24,R.drawable.player_34,R.drawable.player_44};
        private static final int [] playerImageDie = {R.drawable.player_15,R.drawable.player_25,R.drawable.player_35,R.drawable.player_45};
        private static final int [] playerImageHaveResult = {R.drawable.player_12,R.drawable.player_22,R.drawable.player_32,R.drawable.player_42};
        /**
         * Values of mAction. run() and the reply callbacks branch on it, so it must be set before
         * the thread starts, and it stays set until the next request replaces it.
         */
        private static final int ACTION_BACK_TO_CHOOSE_TABLE = 3;
		private static final int ACTION_START = 2;
		private static final int ACTION_READY = 1;
        /**
         * Codes posted to mHandle from the worker thread and the callbacks; each one selects a
         * single branch of its switch.
         */
        private static final int HANDLE_MSG_BACK_TO_CHOOSE_TABLE_SUCCESS = 5;
        private static final int HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE = 6;
        private static final int HANDLE_MSG_ERROR_START = 4;
        private static final int HANDLE_MSG_START_SUCCESS = 3;
        private static final int HANDLE_MSG_ERROR_READY = 2;
        private static final int HANDLE_MSG_READY_SUCCESS = 1;
        private static final int HANDLE_MSG_KILLED = 8;
        /**
         * 0 means no request yet, and in that state onChooseTableEvent and onTableEvent post no
         * outcome.
         */
        private int mAction = 0;
        /**
         * 0 is not ready and 1 is ready. doReadyGame flips it before the request, run() sends it
         * as is, and mHandle flips it back if the send fails.
         */
        private int mReady = 0;
        /**
         * Created fresh by initProgressDialog and set back to null by releaseProgressDialog.
         */
        private ProgressDialog mProgressDialog; 
		/**
		 * Holds at most one player, because playSound releases the previous one before it creates
		 * another.
		 */
		private MediaPlayer sound;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Window features must be requested before the content view is set, so this comes
                // ahead of setContentView.
                requestWindowFeature(Window.FEATURE_NO_TITLE);     	
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);        

                super.onCreate(savedInstanceState);
                setContentView(R.layout.table_screen);
                Main.releaseSound();
                playSound(R.raw.ready);
                // Draws whatever seat data NetworkApi already holds; later changes arrive through
                // onTableEvent.
                upDateTable();
                NetworkApi.getInstance().prepareStartGame();
                NetworkApi.getInstance().registIncommingMessageListener("WAIT_ROOM", this);
        }

        /**
         * Only closes the screen and sends nothing to the server, unlike doBackToChooseTable.
         */
        public void backToListTable(){
        	this.finish();
        }

        public void onClickReady(View v) 
        {
        }

        /**
         * Ignores the message contents: any message, such as the empty 0 that onTableEvent posts,
         * just triggers a redraw.
         */
        public Handler mHandleUpdateStatus = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		upDateTable();
        	}
        };
        
        /**
         * Redraws all seats and the ready button from NetworkApi. Nothing changes until both
         * tablePlayers and tablePLayersName are set.
         */
        public void upDateTable(){
                NetworkApi network = NetworkApi.getInstance() ;
                if(network.tablePlayers!=null&&network.tablePLayersName!=null){
                    	// For example, 1234567 is formatted as "$1,234,567".
                    	DecimalFormat formatter = new DecimalFormat("$###,###");
                        String ownerName = "";
                        // If the owner index is out of range, ownerName stays empty, no seat is
                        // marked as owner and the button text is left unchanged.
                        if(network.tablePlayerOwner<network.tablePLayersName.length){
                    		ownerName = network.tablePLayersName[network.tablePlayerOwner];
                                Button btReady = (Button)findViewById(R.id.bt_ready);
                                // The owner always sees the start label, and every other player
                                // sees a label chosen by mReady.
                                if(network.getUserName().equals(ownerName))
                                	btReady.setText("B\u1eaeT \u0110\u1ea6U");
                                else
                                	if(mReady==0)btReady.setText("S\u1eb4N S\u00c0NG");
                                	else btReady.setText("B\u1ece S\u1eb4N S\u00c0NG");
                        }
                    	// Each seat is either filled in or fully cleared, so a player who left
                    	// does not keep old text or an old avatar.
                    	for(int i = 0 ; i<network.tablePLayersName.length;i++){				
                				// A seat counts as empty when its name is null or "~".
                				if((network.tablePLayersName[i]!=null)&&(!"~".equals(network.tablePLayersName[i]))){
                					TextView txtViewLog = (TextView)findViewById(nameResourceID[i]);
                					txtViewLog.setText(network.tablePLayersName[i]);
                					// Money and status are drawn only when their arrays reach this
                					// index, so a shorter array leaves the old text in place.
                					if(network.tablePlayerMoney!=null&&i<network.tablePlayerMoney.length){
                						txtViewLog = (TextView)findViewById(moneyResourceID[i]);
                						txtViewLog.setText(formatter.format(network.tablePlayerMoney[i]));
                					}
                					if(network.tablePlayerStatus!=null&&i<network.tablePlayerStatus.length){
                						txtViewLog = (TextView)findViewById(statusResourceID[i]);
                						// The owner check comes first, so the owner's seat gets
                						// the owner label and image whatever its status value is.
                						// Otherwise status 1 means ready and any other value means
                						// waiting.
                						if(ownerName.equals(network.tablePLayersName[i])){
                							txtViewLog.setText("Ch\u1ee7 b\u00e0n");
                							(findViewById(playerImages[i])).setBackgroundResource(playerImageHaveResult[i]);
                						}
                						else if(network.tablePlayerStatus[i]==1){
                							txtViewLog.setText("s\u1eb5n s\u00e0ng");
                							(findViewById(playerImages[i])).setBackgroundResource(playerImageRight[i]);
                						}
                						else{
                							txtViewLog.setText("ch\u1edd tui");
                							(findViewById(playerImages[i])).setBackgroundResource(playerImageOn[i]);
                						}
                					}
                				}else{
                					(findViewById(playerImages[i])).setBackgroundResource(playerImageOff[i]);
                					((TextView)findViewById(nameResourceID[i])).setText("");
                					((TextView)findViewById(moneyResourceID[i])).setText("");
                					((TextView)findViewById(statusResourceID[i])).setText("");
                				}
                		}
                }
        }
          
        /**
         * Every result except KILLED and a failed ready (2) unregisters the listener, so later server
         * replies are not delivered until run() registers again. Case 1 only unregisters.
         */
        public Handler mHandle = new Handler(){
    			@Override
    			public void handleMessage(Message msg) {
    				switch(msg.what){
                    case HANDLE_MSG_BACK_TO_CHOOSE_TABLE_SUCCESS:
                        	NetworkApi.getInstance().registIncommingMessageListener(null, null);
                        	enterBackToChooseTableSuccess();
    						break;
                    case HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE:
                        	NetworkApi.getInstance().registIncommingMessageListener(null, null);
                        	errorBackToChooseTable(); 
    						break;
                    case HANDLE_MSG_START_SUCCESS:
                        	NetworkApi.getInstance().registIncommingMessageListener(null, null);
                        	startGameSuccess();
    						break;
                    case HANDLE_MSG_ERROR_START:
                        	NetworkApi.getInstance().registIncommingMessageListener(null, null);
                        	errorStartGame();
    						break;
                    case HANDLE_MSG_READY_SUCCESS:
                    	NetworkApi.getInstance().registIncommingMessageListener(null, null);
                    	break;
                    case HANDLE_MSG_ERROR_READY:
                    	// The ready request was not sent: the flag and label go back, and the
                    	// listener stays registered for the table's updates.
                    	mReady = 1 - mReady;
                    	upDateTable();
                    	errorReadyGame();
                    	break;
                    case HANDLE_MSG_KILLED:
                        	wasKilled();
    						break;
                    }
                }
          };

          /**
           * The progress dialog is not dismissed here; onDestroy releases it after finish.
           */
          public void enterBackToChooseTableSuccess(){
          	startActivity(new Intent(TableScreen.this, ChooseTableScreen.class));
          	this.finish();
          }
        
          /**
           * Closes the progress dialog and keeps the user at the table. A null button listener
           * only dismisses the alert.
           */
          public void errorBackToChooseTable(){
          	releaseProgressDialog();
  			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
  			alertBox.setMessage("L\u1ed7i r\u1eddi b\u00e0n");
  			alertBox.setNegativeButton("\u0110\u00f3ng", null);
  			alertBox.show();
          }
          
          /**
           * Like the back path, this leaves the progress dialog for onDestroy to release.
           */
          public void startGameSuccess()
          {
        	 startActivity(new Intent(TableScreen.this, OnGameScreen.class));
       	 	this.finish();
          }
          
          public void errorStartGame()
          {
          	releaseProgressDialog();
  			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
  			alertBox.setMessage("L\u1ed7i b\u1eaft \u0111\u1ea7u");
  			alertBox.setNegativeButton("\u0110\u00f3ng", null);
  			alertBox.show();
          }
         
          public void readyGameSuccess(){
          	releaseProgressDialog();
  			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
  			alertBox.setMessage("S\u1eb5n s\u00e0ng th\u00e0nh c\u00f4ng");
  			alertBox.setNegativeButton("\u0110\u00f3ng", null);
  			alertBox.show();
          }
          
          public void errorReadyGame(){
            	releaseProgressDialog();
    			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
    			alertBox.setMessage("L\u1ed7i s\u1eb5n s\u00e0ng");
    			alertBox.setNegativeButton("\u0110\u00f3ng", null);
    			alertBox.show();
          }
          

 		/**
 		 * Body of every request thread. Only a synchronous failure of the NetworkApi call is
 		 * posted from here; back and start successes arrive later through the listener callbacks.
 		 */
 		@Override
 		public void run() {  
 			// Each request runs on a new Thread, which matters because Looper.prepare throws if a
 			// thread already has a looper.
 			Looper.prepare();
 			NetworkApi network = NetworkApi.getInstance();
 			if(mAction==ACTION_BACK_TO_CHOOSE_TABLE){
 				// Registers again before back and start requests because mHandle's outcomes for
 				// those unregister the listener. The ready branch relies on the registration that
 				// is already there.
 				network.registIncommingMessageListener("WAIT_ROOM", this);
 				if(!network.doBackToChooseTable())mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE);
 			}else if(mAction==ACTION_START){
 				network.registIncommingMessageListener("WAIT_ROOM", this);
 				if(!network.doStartGame())mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_START);
 			}else if(mAction==ACTION_READY){
 				// Sends the value doReadyGame has already toggled, so it is the new state that was
 				// asked for.
 				if(!network.doReadyGame(mReady))mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_READY);
 			}
 		}
         
 		/**
 		 * Releases any earlier dialog first so only one instance is held. The dialog cannot be
 		 * cancelled, so the back key cannot close it while a request is running.
 		 */
 		protected void initProgressDialog() {
 			releaseProgressDialog();
 			mProgressDialog = new ProgressDialog(this);
 			mProgressDialog.setCancelable(false);
 			mProgressDialog.setTitle(null);
 			mProgressDialog.setIndeterminate(true);
 			mProgressDialog.setMessage(this.getResources().getString(R.string.waiting));
 			// Swallow the search key so it cannot interrupt the dialog
 	        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
 	          @Override
 	          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
 	            return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
 	          }
 	        });
 		}
 		
 		/**
 		 * Can be called any number of times; after the first call mProgressDialog is null and
 		 * later calls do nothing.
 		 */
 		protected void releaseProgressDialog(){
 			if(mProgressDialog!=null){
 				if(mProgressDialog.isShowing()){
 					mProgressDialog.dismiss();
 				}
 				mProgressDialog = null;
 			}
 		}
 		
         /**
          * Returns at once; the screen only changes once onChooseTableEvent or the worker reports
          * the outcome.
          */
         public void doBackToChooseTable(){
                mAction = ACTION_BACK_TO_CHOOSE_TABLE;
                (new Thread(this)).start();
        }
         
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // true marks the back and menu keys as handled, so the system does not also act on
                // them.
                boolean res = true;
                switch( keyCode ) {
                        // Back does not close the screen directly: it shows the progress dialog
                        // and asks the server to leave the table.
                        case KeyEvent.KEYCODE_BACK:
            				initProgressDialog();
            				mProgressDialog.show();
                            doBackToChooseTable();
                                break;
                        // Opens the options screen on top of this one; the table screen stays open
                        // underneath.
                        case KeyEvent.KEYCODE_MENU:
							startActivity(new Intent(this, Option.class));
	                        Runtime.getRuntime().gc();
                                break;
                
                        default:
                                res = super.onKeyDown( keyCode, event );
                                break;
               }
                return res;
        }
        
        @Override
        public void onDestroy() {
        	// Dismissing here also covers the success paths, which finish without closing the
        	// progress dialog.
        	releaseProgressDialog();
        	releaseSound();
        	super.onDestroy();
        }
        
       	public void onReadyClick(View v) 
    	{
	    	    	NetworkApi network = NetworkApi.getInstance() ;
	                // Uses the same guard as upDateTable, so the click does nothing while the
	                // table data or the owner index is not valid.
	                if(network.tablePlayers!=null&&network.tablePLayersName!=null&&network.tablePlayerOwner<network.tablePLayersName.length){
                		String ownerName = network.tablePLayersName[network.tablePlayerOwner];
	                	if(network.getUserName().equals(ownerName)){
		    	    			// The owner starts the game only once validOnStart passes; any
		    	    			// other player toggles ready instead.
		    	    			if(validOnStart()){
		    	    						initProgressDialog();
						        			mProgressDialog.show();
						        			playSound(R.raw.gofind);
		    	    						doStartGame();
		    	    					}
	                	}else doReadyGame();
	                }
    	}
       	
       	/**
       	 * Counts occupied seats and checks that every non-owner status is nonzero, then shows a
       	 * dialog for the first rule that fails. Example: names {"A","B","~",null}, owner 0, status
       	 * {0,1,0,0} gives count 2 with B ready, so it returns true; with B at 0 it shows the
       	 * not-ready alert. Only 0 counts as not ready here, while upDateTable treats only 1 as
       	 * ready.
       	 */
       	protected boolean validOnStart(){
                NetworkApi network = NetworkApi.getInstance() ;
                if(network.tablePlayers!=null&&network.tablePLayersName!=null){
                        int count = 0;
                        boolean allReady = true;
                        String ownerName = "";
                        if(network.tablePlayerOwner<network.tablePLayersName.length){
                        		ownerName = network.tablePLayersName[network.tablePlayerOwner];
                        }
                        for(int i = 0 ; i<network.tablePLayersName.length;i++){
                			if((network.tablePLayersName[i]!=null)&&(!"~".equals(network.tablePLayersName[i]))){
                				count++;
                				if(!ownerName.equals(network.tablePLayersName[i])&&network.tablePlayerStatus[i]==0){
                						allReady = false;
                				}
                			}
                        }
                        // This also covers a table with no players at all.
                        if(count <= 1){
         		    		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
         		    		alertBox.setMessage("Kh\u00f4ng \u0111\u1ee7 s\u1ed1 ng\u01b0\u1eddi ch\u01a1i!");
         		    		alertBox.setNegativeButton("\u0110\u00f3ng", null);
         		    		alertBox.show();
                        }else if(!allReady){
         		    		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
         		    		alertBox.setMessage("M\u1ecdi ng\u01b0\u1eddi ch\u01b0a s\u1eb5n s\u00e0ng!");
         		    		alertBox.setNegativeButton("\u0110\u00f3ng", null);
         		    		alertBox.show();     
                        }else {
                        	return true;
                        }
                }
                // Also returned without any dialog when the table data is missing.
                return false;
     	}
        
        /**
         * The progress dialog is already showing; the outcome comes through onTableEvent,
         * onPlayingGameEvent or the worker thread.
         */
        public void doStartGame(){
            mAction = ACTION_START;
            (new Thread(this)).start();
        }
        
        /**
         * Toggles the state and the button label before sending. For example, mReady 0 becomes 1,
         * the button switches to its un-ready text and 1 is sent; if the send fails, mHandle flips
         * mReady back and redraws.
         */
        public void doReadyGame(){
            mAction = ACTION_READY;
            if(mReady==0) {
            	mReady  =1;
            	((Button)findViewById(R.id.bt_ready)).setText("B\u1ece S\u1eb4N S\u00c0NG");
            }
            else {
            	mReady  =0;
            	((Button)findViewById(R.id.bt_ready)).setText("S\u1eb4N S\u00c0NG");
            }
            (new Thread(this)).start();
        }
        
		/**
		 * Does nothing while Option.mute is set. MediaPlayer.create returns null when it cannot
		 * load the resource, and then no sound plays.
		 */
		private void playSound(int idSound){
			if (!Option.mute) {
				if (sound != null) {
					sound.release();
					sound = null;
				}
				sound = MediaPlayer.create(this, idSound);
				if (sound != null) {
					sound.seekTo(0);
					sound.start();
				}
                Runtime.getRuntime().gc();
			}
		}
		
		/**
		 * Can be called repeatedly; it acts only while a player is held.
		 */
		public void releaseSound() {
			if (sound != null) {
				sound.release();
				sound = null;
		        Runtime.getRuntime().gc();
			}
		}

		@Override
		public void onLoginEvent(String command, String message, int result) {
			// Only the KILL command matters here; every other login event is ignored.
			if(command.equals("KILL")){
				mHandle.sendEmptyMessage(HANDLE_MSG_KILLED);
			}
		}
		
		/**
		 * Drops the connection and then shows an alert whose close button finishes this screen.
		 */
		public void wasKilled(){
			releaseProgressDialog();
			NetworkApi.getInstance().disconnect();
			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
			alertBox.setMessage("B\u1ea1n b\u1ecb tho\u00e1t ra kh\u1ecfi h\u1ec7 th\u1ed1ng!");
			alertBox.setNegativeButton("\u0110\u00f3ng", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertBox.show();
		}

		/**
		 * Room, chat and city events are ignored on this screen.
		 */
		@Override
		public void onChooseRoomEvent(String command, String message, int result) {
			
		}

		@Override
		public void onChooseTableEvent(String command, String message, int result) {
			// A table-choice reply counts only while a back request is pending; result 1 means
			// success and any other value is an error.
			if(mAction==ACTION_BACK_TO_CHOOSE_TABLE){
				if(result==1){
	          	mHandle.sendEmptyMessage(HANDLE_MSG_BACK_TO_CHOOSE_TABLE_SUCCESS);
				}else mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_BACK_TO_CHOOSE_TABLE);
			}
		}
		

		@Override
		public void onTableEvent(String command, String message, int result)
		{
			// Every table event redraws the seats, whatever mAction is. For example, after a ready
			// request a table event only refreshes the screen.
			mHandleUpdateStatus.sendEmptyMessage(0);
			// Only while a start request is pending does the result decide between starting and
			// showing the error.
			if(mAction==ACTION_START)
			{
				if(result == 1) mHandle.sendEmptyMessage(HANDLE_MSG_START_SUCCESS);
		       	else mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_START);
			}
		}
		
		@Override
		public void onPlayingGameEvent(String command, String message, int result) {
			// This path does not check mAction, so the MILI command moves any player at the table
			// into the game, not only the one who asked to start.
			if(command.equals("MILI")){
				if(result == 1) mHandle.sendEmptyMessage(HANDLE_MSG_START_SUCCESS);
		       	else mHandle.sendEmptyMessage(HANDLE_MSG_ERROR_START);
			}
		}

		@Override
		public void onChatMessageEvent(String command, String message, int result) {
			
		}

		@Override
		public void onCityEvent(String command, String message, int result) {
			
		}
}
