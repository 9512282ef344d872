// Stand-in for the bundled socket SDK's message framing, which is not in the repo. Its own wire format: each
// message is a 4-byte big-endian length followed by that many bytes (the first of them is the packet type).
package com.swarmconnect.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Connection {
  private final DataInputStream in;
  private final DataOutputStream out;

  public Connection(InputStream in, OutputStream out) {
    this.in = new DataInputStream(in);
    this.out = new DataOutputStream(out);
  }

  /** The next message, or null when the peer has closed the stream. */
  public byte[] receiveMessage() throws IOException {
    int length;
    try {
      length = in.readInt();
    } catch (EOFException e) {
      return null;
    }
    byte[] body = new byte[length];
    in.readFully(body);
    return body;
  }

  public void sendMessage(byte[] body) throws IOException {
    out.writeInt(body.length);
    out.write(body);
    out.flush();
  }
}
