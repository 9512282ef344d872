/*
 * Owns one TCP socket to host and port and reports its life to a NetworkHandler. initialize
 * connects with a timeout and wraps the streams in a Connection. It then starts a daemon thread
 * running receiveLoop and, when a handler exists, sets socket options and calls onConnected.
 * receiveLoop hands each message's first byte to the handler as the packet type until a null
 * message, type 0 or an IOException ends it in close. closeLock guards the closed flag shared by
 * close and sendBytes, so only the first close proceeds and no send starts after it.
 */
package com.swarmconnect.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class ConnectionManager {
  public boolean connected = false;
  private Connection connection;
  private String host;
  private int port;
  private Thread receiveThread;
  private NetworkHandler handler;

  /**
   * A single socket per manager, so a closed manager cannot connect again.
   */
  private final Socket socket = new Socket();
  private Object closeLock = new Object();
  private boolean closed = false;
  private Throwable closeReason = null;

  public ConnectionManager(String host, int port, NetworkHandler handler) {
    this.host = host;
    this.port = port;
    this.handler = handler;
  }

  private void connectSocket(int timeout) throws IOException {
    SocketAddress sockaddr = new InetSocketAddress(host, port);
    socket.connect(sockaddr, timeout);
    socket.setSoTimeout(0);
  }

  public void close(Throwable reason) {
    synchronized (closeLock) {
      // Check-and-set under the lock lets only the first close call proceed.
      if (closed)
        return;
      closed = true;
    }
    closeReason = reason;
    try {
      socket.close();
    } catch (IOException e) {
    }
    synchronized (closeLock) {
      closed = true;
      closeLock.notifyAll();
    }
    // The handler callback runs while holding this instance's monitor.
    synchronized (this) {
      if (handler != null) {
        handler.onConnectionLost(this, closeReason);
      }
      connected = false;
    }
  }

  public Throwable getCloseReason() {
    synchronized (closeLock) {
      return closeReason;
    }
  }

  public void initialize(int timeout) throws IOException {
    connectSocket(timeout);
    connection = new Connection(socket.getInputStream(), socket.getOutputStream());
    receiveThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          receiveLoop();
        } catch (IOException e) {
          close(e);
        }
      }
    });
    receiveThread.setDaemon(true);
    receiveThread.start();

    if (handler != null) {
      connected = true;
      setKeepAlive(true);
      // Limits each blocking read on the socket to 15 seconds.
      setSoTimeout(15000);
      setTcpNoDelay(true);
      handler.onConnected(this);
    }
  }

  public void receiveLoop() throws IOException {
    for (;;) {
      byte[] body = connection.receiveMessage();
      if (body == null)
        throw new IOException("Peer sent DISCONNECT");
      // Masking makes the byte unsigned, so a byte of -1 becomes type 255.
      int type = body[0] & 0xff;
      
      if (type == 0) {
        throw new IOException("Server sent Disconnect Packet");
      }

      if (handler != null) {
        handler.onPacketReceived(type, body);
      }
    }
  }

  public void sendBytes(byte[] bytes) throws IOException {
    // Holding closeLock during the send keeps close from marking the connection closed mid-send.
    synchronized (closeLock) {
      if (closed || connection == null)
        throw (IOException) new IOException("sendMessage() on a closed connection").initCause(closeReason);
      try {
        connection.sendMessage(bytes);
      } catch (IOException e) {
        // close re-enters closeLock on the same thread, marks the connection closed and notifies
        // the handler before the error is rethrown.
        close(e);
        throw e;
      }
    }
  }
  
  /**
   * Boolean wrapper over sendBytes; on failure it calls close, which returns at once if already
   * closed, and reports false.
   */
  public boolean sendPacket(byte[] bytes) {
    try {
      sendBytes(bytes);
    } catch (IOException e1) {
      e1.printStackTrace();
      close(new Throwable("Error in ConnectionManager.sendPacket: " + e1.getCause()));
      return false;
    }
    return true;
  }

  public void setKeepAlive(boolean on) throws SocketException {
    socket.setKeepAlive(on);
  }

  public void setSoTimeout(int milliseconds) throws SocketException {
    socket.setSoTimeout(milliseconds);
  }

  public void setTcpNoDelay(boolean on) throws SocketException {
    socket.setTcpNoDelay(on);
  }
}
