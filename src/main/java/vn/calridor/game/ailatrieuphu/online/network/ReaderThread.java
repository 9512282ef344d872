/*
 * Reads framed text messages from a socket and hands them one at a time to a MessageChecker. run
 * blocks on a single byte, then recieveDataFromServer takes that byte plus all bytes already
 * available, splits them into messages between start and end marker bytes and queues them, keeping
 * any unfinished tail in rest for the next read. The queue is then drained in order, each message
 * passed on only while the checker reports isFree. After more than 50 read failures in a row the
 * stream is closed and the thread ends.
 */
package vn.calridor.game.ailatrieuphu.online.network;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

public final class ReaderThread extends Thread {
	private String _server = "node-b.server.example";
	private int _port = 8888;

	public Vector<String> _queue;
	public Socket _socket;
	private DataInputStream _inFromMaster;

	private String _user;
	private String _pass;

	public NetworkApi myApp;

	public ReaderThread(Socket which, String u, String p, NetworkApi myAppS) {
		myApp = myAppS;
		_socket = which;
		_user = u;
		_pass = p;

		_queue = new Vector<String>();
		messageChecker = new MessageChecker(myApp);
		sb = new StringBuffer();
		try {
			_inFromMaster = new DataInputStream(_socket.getInputStream());

		} catch (IOException e) {
			return;

		} catch (NullPointerException e) {
			return;
		}
		count = 0;
	}

	private String[] strSplit;
	public int sumcard;

	private MessageChecker messageChecker;
	private StringBuffer sb;
	// A message whose end marker has not arrived yet, from its start marker on; the next read goes on from it.
	private byte[] rest = new byte[0];

	private int count;
	private byte testOnline = 0;

	public boolean finishCard;
	public int sumfreeCard,sumSet;

	private void recieveDataFromServer() throws IOException{
		int msglength;
		// testOnline, the byte run() waited for, is read even when nothing follows it.
		if ((msglength = _inFromMaster.available()) >= 0) {
			
			byte[] msgbyte = new byte[msglength];
			_inFromMaster.read(msgbyte, 0, msglength);
			// Layout: leftover bytes from rest, then the byte run read, then the new bytes;
			// msglength then counts all but that one byte, so the bound msglength + 1 covers the
			// whole array.
			byte[] fullMsgByte = new byte[rest.length + msglength + 1];
			System.arraycopy(rest, 0, fullMsgByte, 0, rest.length);
			fullMsgByte[rest.length] = testOnline;
			int startP = -1;
			int endP = -1;
			for (int i = 1; i < msglength + 1; i++) {
				fullMsgByte[rest.length + i] = msgbyte[i - 1];
			}
			msglength += rest.length;
			for (int i = 0; i < msglength + 1; i++) {
				// A start marker (byte 125) moves startP past it; an end marker (byte 38) cuts the
				// text from startP up to it. With S for 125 and E for 38, the bytes S A B E S C D
				// queue AB and, since startP 5 is beyond endP 3, leave S C D in rest.
				if (fullMsgByte[i] == (byte) 125) {
					startP = i + 1;
				} else if (fullMsgByte[i] == (byte) 38) {
					endP = i;
					String msg = new String(
							fullMsgByte, startP, i - startP);
					// A message that is exactly C is not queued.
					if (msg != null && msg.compareTo("C") != 0) {
						_queue.add(_queue.size(), msg);
						Log.d("Queue size", "" + _queue.size());

					}
				}
			}
			// Copying from startP - 1 keeps the start marker in rest; if the last marker seen was
			// an end marker, nothing carries over.
			rest = startP > endP ? Arrays.copyOfRange(fullMsgByte, startP - 1, msglength + 1) : new byte[0];
		}
	}
	
	/*
	 * Parse data and check input
	 */
	@Override
	public synchronized void run() {
		try {
			while (interrupted != true) {
				
				try {
					// Blocks until a byte arrives; any successful read resets the failure count.
					testOnline = _inFromMaster.readByte();
					timeOut = 0;
				} catch (IOException e) {
					timeOut ++;
					// Only consecutive failures count: the 51st closes the stream and ends the
					// thread.
					if(timeOut >50){
						interrupted = true;
						_inFromMaster.close();
						timeOut = 0;
						return;
					}
					continue;
				}
				recieveDataFromServer();

				// Messages leave in arrival order; while the checker is busy this loop keeps
				// polling and logging without waiting.
				while (_queue.size() > 0) {
					if (messageChecker.isFree) {
						messageChecker.incomingMessage(_queue.elementAt(0));
						_queue.removeElementAt(0);
					}
					else{
						Log.d("isFree", ""+messageChecker.isFree);
					}

				}
				count++;
				// Forces a collection every 500 passes.
				if (count == 500) {
					count = 0;
					Runtime.getRuntime().gc();
				}
				// run holds this thread's monitor, so wait(10) releases it and pauses between
				// reads.
				wait(10);
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	private boolean interrupted;

	public int score3[];
	public int result3[];
	public int card3[][];
	public int bidenlang;
	public int denlang;

	public int ready;
	public int maxUser;

	public int[] sumfnCard;
	public int[] listReady;
	public int moneySetup;
	public int master;
	public int[] listMaxUser;
	public String[] listUser;
	public int[] arrMoney;
	public int money;
	public int userReady;
	public int moneyChange;
	public int userChange;
	public int userZone;
	public int sex;
	public int hair;

	public int clothes;

	public int curUser;
	public int card;

	public String str;
	public int[] set;
	public int[] result;
	public int timeOut;
	
	public int userOP;
	public int userTH;

	public int cardBC;

	public int okLogin;
	public int okRegister;

	public int maxServer;
	public int[] listSV;

	public int maxRoom;
	public int[] listRoom;

	public int userDB;

	public int userHP;
	public int preDB2;
	public String noticeTH;

	public int[] listIsplay;
	public int preUser;

	public int[] listMoney;

	public int[] cardArr;
	public int[] cardArr2;

	public String chatReceive;

	public int userChat;

	public int userFinish;

	public int userU;

	public String kindofData;
	public int cardDB;
	public int cardEA;
	public int chatquanDB2;
	public int[][] fnCard;
	public String _msg;

}
