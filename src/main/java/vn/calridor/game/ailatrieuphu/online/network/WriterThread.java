package vn.calridor.game.ailatrieuphu.online.network;

import android.util.Log;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Sends queued command strings over a PrintStream from its own thread. queueMessage appends to a
 * Vector and notifies; run flushes the whole queue in FIFO order, then waits up to 10 ms, until
 * halt clears _running. Because run is synchronized and holds the monitor except inside wait,
 * queueMessage can only enter while run is waiting, and its notify cuts that wait short.
 */
public class WriterThread extends Thread {
	
	private PrintStream _out;	
	private Vector outgoingMessages;
	private String message;
	private volatile boolean _running = true;
	private long delayTime = 10;
	WriterThread(PrintStream out) {
		_out = out;
		outgoingMessages = new Vector();
	}
	
	@Override
	public synchronized void run() {
		int gcTimer=0;
		try {
			while (_running) {
				gcTimer+=1;
				flushOutputQueue();
				wait(delayTime);
				if(gcTimer == 1000)
				{
					Runtime.getRuntime().gc();
					gcTimer = 0;
				}
			}
		} catch (InterruptedException ex) {
		}
	}
	
	public void flushOutputQueue() {
		byte[] outMsg;
		while (outgoingMessages.size() > 0) {
			System.out.println("Sent");
			message = null;
			// Each message is removed before it is sent, so one that fails to encode or write is
			// not retried.
			message = ((String) outgoingMessages.elementAt(0));
			outgoingMessages.removeElementAt(0);
			outMsg = null;
			try {
				// UTF-8 encoding, so non-ASCII text takes more bytes than characters.
				outMsg = new byte[message.getBytes("UTF-8").length];
				for (int i = 0; i < message.getBytes("UTF-8").length; i++) {
					outMsg[i] = message.getBytes("UTF-8")[i];
				}
			} catch (UnsupportedEncodingException ex) {
				
				ex.printStackTrace();
			}
			if (outMsg != null){
				try {
					_out.write(outMsg);
					Log.d("Message sent", forLog(new String(outMsg)));
					_out.flush();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			
		}
	}
	
	public synchronized void queueMessage(String s) {
		outgoingMessages.addElement(s);
		Log.d("ALTPOUT", forLog(s));
		notify();
	}

	// Only the command part is logged; the fields after it may carry credentials.
	private static String forLog(String s) {
		// Without a | the whole string is returned, and null stays null; }LO|name|pass|2|1.0.9&
		// logs as }LO.
		int sep = s == null ? -1 : s.indexOf('|');
		return sep < 0 ? s : s.substring(0, sep);
	}

	/**
	 * Takes effect at run's next loop test, after the current wait; messages still queued then are
	 * never sent.
	 */
	public void halt() {
		_running = false;
	}
}
