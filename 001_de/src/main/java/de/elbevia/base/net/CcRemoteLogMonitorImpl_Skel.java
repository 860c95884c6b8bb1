/*
 * Server-side dispatcher for the remote log monitor. It works out which of the two operations a
 * call means, reads any arguments from the call's input stream and invokes CcRemoteLogMonitorImpl.
 * It then opens an empty result stream for the void reply.
 */
package de.elbevia.base.net;

public final class CcRemoteLogMonitorImpl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void addLines(java.lang.String[])"),
        new java.rmi.server.Operation("void terminateMonitor()")
    };
    
    private static final long interfaceHash = 8355698062538493772L;
    
    /**
     * Returns a copy so callers cannot alter the shared operation table.
     */
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the client named the method by hash; the two known hashes map to
	// indices 0 and 1, and anything else is rejected.
	if (opnum < 0) {
	    if (hash == -4885151102229687541L) {
		opnum = 0;
	    } else if (hash == 6034468146637024747L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // Index-based calls must carry this interface hash; a mismatch means the client stub and
	    // this skeleton disagree on the interface.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast fails with ClassCastException if obj is not a CcRemoteLogMonitorImpl.
	de.elbevia.base.net.CcRemoteLogMonitorImpl server = (de.elbevia.base.net.CcRemoteLogMonitorImpl) obj;
	switch (opnum) {
	  case 0: // addLines(String[])
	    {
		String[] $param_arrayOf_String_1;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_arrayOf_String_1 = (java.lang.String[])in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // The input stream is released in finally before the server method runs, even if
		    // reading fails.
		    call.releaseInputStream();
		}
		server.addLines($param_arrayOf_String_1);
		try {
		    // Passing true marks a normal return; nothing is written after it since both
		    // operations are void.
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	  case 1: // terminateMonitor()
	    {
		call.releaseInputStream();
		server.terminateMonitor();
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
