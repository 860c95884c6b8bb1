/*
 * Server-side dispatcher for shutdown and stillAlive, the two operations of any CcRmiServerImpl;
 * it uses the same method hashes as the administrator skeleton and stub. dispatch maps a hash when
 * i is negative, or checks the interface hash otherwise. It then reads the arguments, releases the
 * input stream, calls the object and opens the result stream.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class CcRmiServerImpl_Skel
    implements Skeleton {
  private static final Operation[] operations = {new Operation("void shutdown(int)"),
                                                 new Operation("void stillAlive()")};

  /**
   * Differs from the administrator skeleton's interface hash, so index-based calls are accepted
   * only from stubs with this two-operation table.
   */
  private static final long interfaceHash = -7116441317734854627L;


  public void dispatch( Remote remote,
          RemoteCall remoteCall,
          int i,
          long l) throws Exception {
    if (i < 0) {
      if (l == 2901032039354062721L) {
        i = 0;
      }
      else if (l == -9141234358837841405L) {
        i = 1;
      }
      else {
        throw new UnmarshalException("invalid method hash");
      }
    }
    else {
      if (l != -7116441317734854627L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }
    // Accepts any CcRmiServerImpl subclass, including the administrator.
    CcRmiServerImpl iface = (CcRmiServerImpl) remote;
    switch (i) {
      case 0: {
        int exitCode;
        try {
          ObjectInput inputStream = remoteCall.getInputStream();
          exitCode = inputStream.readInt();
        }
        catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        finally {
          remoteCall.releaseInputStream();
        }
        iface.shutdown(exitCode);
        try {
          remoteCall.getResultStream(true);
        }
        catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }
      case 1: {
        // Released at once, since stillAlive has no arguments.
        remoteCall.releaseInputStream();
        iface.stillAlive();
        try {
          remoteCall.getResultStream(true);
        }
        catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      }
      // Any index other than 0 or 1 is rejected.
      default:
        throw new UnmarshalException("invalid method number");
    }
  }


  public Operation[] getOperations() {
    return (Operation[]) operations.clone();
  }
}
