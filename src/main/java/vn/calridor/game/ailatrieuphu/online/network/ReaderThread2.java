/*
 * Polls the socket's input stream every 10 ms, splits the available bytes into text messages
 * between start and end marker bytes, and passes at most one queued message per pass to a
 * MessageChecker that holds the listeners registered through NetworkApi. Bytes between two marker
 * pairs 192, 128 are treated as image data and copied into bImage instead of being parsed. halt
 * clears _running, and run leaves its loop after the current wait.
 */
package vn.calridor.game.ailatrieuphu.online.network;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

public class ReaderThread2 extends Thread {
	private volatile boolean _running = true;
	private long delayTime = 10;

	private byte testOnline = 0;

	public Vector<String> _queue;
	private DataInputStream _inFromMaster;

	public NetworkApi myApp;

	private MessageChecker messageChecker;

	/**
	 * Fixed capacity; image bytes past this length are dropped.
	 */
	private byte[] bImage = new byte[10164];
	public int imageCount = 0;
	private boolean isGetImageMessage = false;
	// A message whose end marker has not arrived yet, from its start marker on; the next read goes on from it.
	private byte[] rest = new byte[0];

	ReaderThread2(Socket which, NetworkApi myAppS) {
		myApp = myAppS;


		_queue = new Vector<String>();
		messageChecker = new MessageChecker(myApp);
		try {
			_inFromMaster = new DataInputStream(which.getInputStream());
		} catch (IOException e) {
			return;
		} catch (NullPointerException e) {
			return;
		}
	}

	public void setIncommingMessageListener(String strPrefixListener, IncommingMessageListener listen) {
		messageChecker.setIncommingMessageListener(strPrefixListener, listen);
	}

	private void recieveDataFromServer() throws IOException {
		int msglength;
		if ((msglength = _inFromMaster.available()) > 0) {
			byte[] msgbyte = new byte[msglength];
			_inFromMaster.read(msgbyte, 0, msglength);
			byte[] fullMsgByte = new byte[rest.length + msglength + 1];
			// Layout: testOnline at index 0, then rest, then the new bytes; msglength afterwards
			// counts all but index 0.
			fullMsgByte[0] = testOnline;
			int startP = -1;
			int endP = -1;
			int curByteImage = 0;

			System.arraycopy(rest, 0, fullMsgByte, 1, rest.length);
			for (int i = 1; i < msglength + 1; i++) {
				fullMsgByte[rest.length + i] = msgbyte[i - 1];
			}
			msglength += rest.length;

			for (int i = 0; i < msglength + 1; i++) {
				// i < msglength keeps i + 1 inside the array, whose last index is msglength. i +=
				// 4 plus the loop step skips five bytes: the marker pair and the three after it.
				if (i < msglength && fullMsgByte[i] == (byte) 192 && fullMsgByte[i+1] == (byte) 128 && !isGetImageMessage) {
					isGetImageMessage = true;
					curByteImage = 0;
					i += 4;
				}
				else if (!isGetImageMessage) {
					// Same split as in ReaderThread: start marker 125 sets startP, end marker 38
					// queues the text since then unless it is exactly C.
					if (fullMsgByte[i] == (byte) 125) {
						startP = i + 1;
					} else if (fullMsgByte[i] == (byte) 38) {
						endP = i;
						String msg = new String(fullMsgByte, startP, i - startP);

						if (msg != null && msg.compareTo("C") != 0) {
							_queue.add(_queue.size(), msg);
							Log.d("Queue size", "" + _queue.size());
						}
					}
				} else {
					// The closing pair ends image mode; i += 1 skips its second byte, and
					// imageCount counts finished images.
					if (i < msglength && fullMsgByte[i] == (byte)192 && fullMsgByte[i+1] == (byte)128) {
						isGetImageMessage = false;
						i+=1;
						imageCount ++;
						Log.d("Data", "Get an Image");
					}
					else if (curByteImage < bImage.length) {
						bImage[curByteImage] = fullMsgByte[i];
						curByteImage ++;
					}
				}
			}
			// Unfinished text from its start marker on is kept for the next call, as is
			// isGetImageMessage.
			rest = startP > endP ? Arrays.copyOfRange(fullMsgByte, startP - 1, msglength + 1) : new byte[0];
		}
	}

	@Override
	public synchronized void run() {
		try {
			int gcTimer = 0;
			while (_running) {
				gcTimer += 1;

				try {
					recieveDataFromServer();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// One message per pass, so a backlog drains at about one per 10 ms wait.
				if (_queue.size() > 0) {
					messageChecker.incomingMessage(_queue.firstElement());
					_queue.removeElementAt(0);
				}
				wait(delayTime);
				// Forces a collection every 1000 passes.
				if (gcTimer == 1000) {
					Runtime.getRuntime().gc();
					gcTimer = 0;
				}
			}
		} catch (InterruptedException ex) {
		}
	}

	public void halt() {
		_running = false;
	}

}
