// Stand-in for the bundled socket SDK's listener of a ConnectionManager, which is not in the repo: the three
// events ConnectionManager reports.
package com.swarmconnect.network;

public interface NetworkHandler {
  void onConnected(ConnectionManager connection);

  void onConnectionLost(ConnectionManager connection, Throwable reason);

  /** body is the whole message; its first byte is the type. */
  void onPacketReceived(int type, byte[] body);
}
