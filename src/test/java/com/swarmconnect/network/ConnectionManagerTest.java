/*
 * Checks ConnectionManager against a peer on a loopback ServerSocket. The peer wraps the accepted
 * socket in a Connection to write and read framed messages. The handler turns each callback into a
 * string in a blocking queue, which next() polls. It also records the thread that delivered the
 * callbacks so tests can join it after a close. The first byte of a message is its packet type and
 * the rest is UTF-8 text.
 */
package com.swarmconnect.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionManagerTest {
  /**
   * A thread-safe queue, because the callbacks run on the manager's receive thread while the test
   * thread polls.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
  /**
   * Volatile, because the receive thread writes it and the test thread reads it to join.
   */
  private volatile Thread receiveThread;
  private final NetworkHandler handler = new NetworkHandler() {
    public void onConnected(ConnectionManager connection) {
      events.add("connected");
    }

    public void onConnectionLost(ConnectionManager connection, Throwable reason) {
      // Set here only when no packet came first; in the disconnect test the loss is the first
      // callback from the receive thread.
      if (receiveThread == null) {
        receiveThread = Thread.currentThread(); // a loss the receive thread found itself
      }
      events.add("lost " + reason.getMessage());
    }

    public void onPacketReceived(int type, byte[] body) {
      receiveThread = Thread.currentThread();
      // Skips byte 0, the type: {7, 'h', 'i'} becomes "packet 7 hi".
      events.add("packet " + type + " " + new String(body, 1, body.length - 1, UTF_8));
    }
  };
  private ServerSocket server;
  private ConnectionManager manager;
  private Socket peer;
  private Connection wire;

  @Before
  public void connect() throws IOException {
    // Port 0 takes any free port, with a backlog of 1, on loopback only.
    server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    manager = new ConnectionManager("127.0.0.1", server.getLocalPort(), handler);
    manager.initialize(2000);
    // accept only returns once initialize has opened the connection, so this blocks until the
    // manager is connected.
    peer = server.accept();
    wire = new Connection(peer.getInputStream(), peer.getOutputStream());
  }

  @After
  public void stop() throws IOException {
    peer.close();
    server.close();
  }

  private String next() throws InterruptedException {
    // Returns null after 5 s, so a missing event fails its assert instead of hanging the test.
    return events.poll(5, SECONDS);
  }

  @Test
  public void connectsReceivesSendsAndCloses() throws Exception {
    assertEquals("connected", next());
    wire.sendMessage(new byte[] {7, 'h', 'i'});
    assertEquals("packet 7 hi", next());
    assertTrue(manager.sendPacket(new byte[] {3, 'o', 'k'}));
    assertArrayEquals(new byte[] {3, 'o', 'k'}, wire.receiveMessage());

    Throwable reason = new Throwable("bye");
    // After the close the peer reads end of stream, and exactly one loss event carries the given
    // reason.
    manager.close(reason);
    receiveThread.join(5000);
    assertNull(wire.receiveMessage());
    assertEquals("lost bye", next());
    // The receive thread's own error after the close is not reported again.
    assertNull(events.poll());
    assertSame(reason, manager.getCloseReason());
    assertFalse(manager.connected);
  }

  @Test
  public void disconnectPacketClosesAndLaterSendsFail() throws Exception {
    assertEquals("connected", next());
    // A one-byte message of type 0 is a disconnect; afterwards sendPacket returns false instead of
    // writing.
    wire.sendMessage(new byte[] {0});
    assertEquals("lost Server sent Disconnect Packet", next());
    assertFalse(manager.sendPacket(new byte[] {3}));
    receiveThread.join(5000);
    // The receive thread's exit after the disconnect adds no second loss event.
    assertNull(events.poll());
    assertEquals("Server sent Disconnect Packet", manager.getCloseReason().getMessage());
  }
}
