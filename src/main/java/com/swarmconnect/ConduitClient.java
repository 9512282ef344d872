/*
 * Keeps one connection to the notification server alive and recovers it when it drops. start
 * registers a connectivity receiver and calls connect. connect fetches the server host over HTTP
 * when none is cached or the cached one is older than 30 minutes, then opens a ServerConnection on
 * a background thread. Failed fetches, failed connects and lost connections all go through
 * scheduleReconnect, which runs connect again after a delay that doubles up to six hours; a
 * successful connection or regained network resets it to 5 seconds. Incoming packets are answered
 * by id, and stop undoes start and halts reconnecting.
 */
package com.swarmconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.swarmconnect.packets.Packet;
import com.swarmconnect.packets.PacketAuth;
import com.swarmconnect.packets.PacketNotification;
import com.swarmconnect.packets.PacketPong;

import java.util.Timer;
import java.util.TimerTask;

public class ConduitClient implements ConnectionListener {
  /**
   * Shared instance, created on the first getInstance call.
   */
  private static ConduitClient sInstance;
  
  private Timer reconnectTimer;
  private ServerConnection connection;
  private BroadcastReceiver connectivityReceiver;
  private Context context;
  private String clientId = null;
  /**
   * Backoff in milliseconds for the next reconnect; doubled by scheduleReconnect and reset to 5000
   * by resetReconnectDelay.
   */
  private int reconnectDelay = 5000;
  private String serverHost = null;
  /**
   * Time the cached serverHost was fetched; starting at 0 makes the first connect fetch a host.
   */
  private long hostFetchTime = 0;
  /**
   * Keeps a second getHost call from issuing an overlapping request while one is in flight.
   */
  private boolean fetchingHost = false;
  /**
   * Gates connect, getHost and scheduleReconnect, so nothing reconnects once stop has run.
   */
  private boolean started = false;
  
  private static void log(String msg) {
    NotificationService.log(msg);
  }

  private ConduitClient() {
  }
  
  protected static ConduitClient getInstance() {
    if (sInstance == null)
      sInstance = new ConduitClient();
    return sInstance;
  }
  
  /**
   * Cancels any pending timer so only the newest reconnect is queued. Starting from 5000, the
   * delays run 5000, 10000, 20000 and so on up to 20480000; after that they stay at the 21600000
   * ms cap.
   */
  private synchronized void scheduleReconnect() {
    if (!started)
      return;
      
    if (reconnectTimer != null) {
      reconnectTimer.cancel();
      reconnectTimer.purge();
      reconnectTimer = null;
    }
    reconnectTimer = new Timer();
    reconnectTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        connect();
      }
    }, reconnectDelay);
    
    reconnectDelay = Math.min(6 * 60 * 60 * 1000, reconnectDelay*2);
  }
  
  /**
   * Repeat calls and a null context are ignored, and the receiver is registered only once.
   */
  protected synchronized void start(Context context) {
    if (started || context == null)
      return;
    started = true;
    this.context = context;
    this.clientId = SwarmIO.getClientId(context);

    if (connectivityReceiver == null) {
      connectivityReceiver = new ConnectivityReceiver();
      context.registerReceiver(connectivityReceiver, new IntentFilter(
          ConnectivityManager.CONNECTIVITY_ACTION));
    }

    connect();
  }
  
  protected synchronized void stop() {
    if (!started)
      return;
    // Cleared first so any scheduleReconnect reached while tearing down returns without queuing a
    // timer.
    started = false;
    if (connectivityReceiver != null) {
      if (context != null)
        context.unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }
    if (connection != null) {
      connection.close(new Throwable("ConduitClient.onDestroy"));
      connection = null;
    }
    if (reconnectTimer != null) {
      reconnectTimer.cancel();
      reconnectTimer = null;
    }
  }
  
  protected void resetReconnectDelay() {
    reconnectDelay = 5000;
  }
  
  public synchronized void connect() {
    // An existing connection means one is open or being opened, so repeated calls do nothing.
    if (connection != null || !started)
      return;
    
    log("ConduitClient.connect(), conn: " + connection);
    
    // 30*60*1000 is 1800000 ms; an older host is dropped so that a fresh one is fetched.
    if (System.currentTimeMillis() - hostFetchTime > 30*60*1000)
      serverHost = null;
    
    if (serverHost == null) {
      // getHost calls connect again once the host arrives, so this path ends in the else branch
      // below.
      getHost();
    } else {
      // Assigned before the thread starts, so a concurrent connect sees a non-null connection and
      // returns.
      connection = new ServerConnection(serverHost, 9210, this);
      new Thread() {
        public void run() {
          try {
            connection.connect();
          } catch (Exception e) {
            // On a failed blocking connect the slot is cleared so the scheduled retry can build a
            // new connection.
            connection = null;
            scheduleReconnect();
          }
        }
      }.start();
    }
  }
  
  /**
   * On success stores the host with its fetch time and re-enters connect; on failure backs off
   * through scheduleReconnect.
   */
  public void getHost() {
    if (fetchingHost || !started)
      return;
    
    log("ConduitClient.getHost()...");
    
    fetchingHost = true;
    AsyncHttp.get("http://nadmin.swarm.io", new AsyncHttp.AsyncCB() {
      public void gotURL(String url) {
        log("getHost(): " + url);
        hostFetchTime = System.currentTimeMillis();
        serverHost = url;
        fetchingHost = false;
        connect();
      }

      public void requestFailed(Exception e) {
        fetchingHost = false;
        scheduleReconnect();
      }
    });    
  }
  
  public void onConnected(ServerConnection conn) {
    log("ConduitClient.onConnected");
    NotificationService.refreshNotifications();
    // A successful connection restarts the backoff at 5 seconds.
    resetReconnectDelay();
  }
  
  public void onConnectionLost(ServerConnection conn, Throwable reason) {
    try {
      log("NotifcationService.onConnectionLost: " + reason + ", conn: " + connection);
        // Only clears the slot when the lost connection is the current one, so a stale
        // connection's loss cannot drop a newer one.
        if (connection == conn) {
        connection = null;
      }
      scheduleReconnect();
    } catch (Exception e) {
    }
  }
  
  public void onPacketReceived(int id, byte[] body) {
    if (connection == null) return;
    
    log("onPacketReceived: " + id); 
    try {
      // Id 2 is answered with an auth packet carrying clientId, and id 4 with a pong. Id 6
      // refreshes notifications only when the notification's clientId matches this client. Other
      // ids are ignored.
      if (id == 2) {
        connection.send(new PacketAuth(clientId).getPayload());
      } else if (id == 4) {
        connection.send(new PacketPong().getPayload());
      } else if (id == 6) {
        PacketNotification pkt = (PacketNotification)Packet.build(body, id);
        if (pkt.clientId.equals(clientId))
          NotificationService.refreshNotifications();
      }
    } catch (Exception e) {
      log("ConduitClient.onPacketReceived " + id + " failed: " + e);
    }
  }
  
  /**
   * Regained connectivity resets the backoff and closes the current connection.
   */
  private class ConnectivityReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      // Ignore the sticky broadcast delivered when the receiver is registered.
      if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
        InitialStickyChecker checker = new InitialStickyChecker();
        if (checker.isInitialSticky()) {
          return;
        }
      }

      try {
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (connected) {
          resetReconnectDelay();
          if (connection != null)
            connection.close(new Throwable("connectivity changed"));
        }
      } catch (Exception e) {
      }
    }
    
    private class InitialStickyChecker {
      /**
       * Any exception from the check counts as not sticky, so the broadcast is still handled.
       */
      public boolean isInitialSticky() {
        boolean isInitialSticky = false;
        try {
          isInitialSticky = isInitialStickyBroadcast();
        } catch (Exception e) {
        }
        return isInitialSticky;
      }
    }
  }
}
