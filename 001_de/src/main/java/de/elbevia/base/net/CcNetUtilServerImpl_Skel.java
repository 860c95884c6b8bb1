/*
 * Receives remote calls for a CcNetUtilServerImpl and dispatches each one to the matching server
 * method. A call is identified either by a per-method hash or by an operation index paired with
 * the interface hash. Both are resolved to a case number that must match the position of the
 * signature in the operations table. Each case reads the arguments from the call's input stream
 * and releases that stream before invoking the server. It then writes any return value to the
 * result stream.
 */
package de.elbevia.base.net;

public final class CcNetUtilServerImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Array positions are the operation numbers used by dispatch, so reordering or inserting
     * entries means renumbering both the hash mapping and the switch cases. A trailing [] marks an
     * array return type.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc createRemoteFileDescFromPath(java.lang.String)"),
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getFileListForDir(de.elbevia.base.net.CcRemoteFileDesc)[]"),
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getFileListForDir(de.elbevia.base.net.CcRemoteFileDesc, java.lang.String)[]"),
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getParentDirectory(de.elbevia.base.net.CcRemoteFileDesc)"),
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getParentFileDesc(de.elbevia.base.net.CcRemoteFileDesc)"),
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getRootDirectory()"),
        new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getRootDirectoryForFullAccess()"),
	new java.rmi.server.Operation("de.elbevia.base.net.CcRemoteFileDesc getRootDriveList()[]"),
	new java.rmi.server.Operation("void shutdown(int)"),
	new java.rmi.server.Operation("void stillAlive()")
    };
    
    /**
     * Checked only when the caller addresses a method by non-negative index, so that index
     * numbering is interpreted against the same method list.
     */
    private static final long interfaceHash = 4032056016305940622L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Hands out a copy so callers cannot change the shared static table that the indexes depend
	// on.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    @SuppressWarnings("unchecked")
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall,
			 int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller identified the method by its hash alone; each known hash
	// is translated to the case index of the same method.
	if (opnum < 0) {
	    if (hash == 6102430493715447527L) {
		opnum = 0;
	    } else if (hash == -935897217401745690L) {
		opnum = 1;
	    } else if (hash == -7505574335888027881L) {
		opnum = 2;
	    } else if (hash == 6132477429552531493L) {
		opnum = 3;
	    } else if (hash == 4843784530623217201L) {
		opnum = 4;
	    } else if (hash == 2885740584112254358L) {
		opnum = 5;
	    } else if (hash == 2262660899351367293L) {
		opnum = 6;
	    } else if (hash == 304943606662445577L) {
		opnum = 7;
	    } else if (hash == 2901032039354062721L) {
		opnum = 8;
	    } else if (hash == -9141234358837841405L) {
		opnum = 9;
	    } else {
		// A hash that matches none of the ten methods cannot be dispatched, so the call is
		// rejected before any argument is read.
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // With an explicit index, only the interface hash is validated; an index outside 0..9
	    // falls through to the default case of the switch.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// Throws ClassCastException if the registered object is not a CcNetUtilServerImpl.
	CcNetUtilServerImpl server = (CcNetUtilServerImpl) obj;
	switch (opnum) {
	case 0: // createRemoteFileDescFromPath(String)
	{
	    java.lang.String $param_String_1;
	    // The input stream is released in finally, whether or not unmarshalling succeeds, and
	    // before the server method runs.
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // Exceptions thrown by the server method are not caught here and propagate out of dispatch
	    // unchanged.
	    de.elbevia.base.net.CcRemoteFileDesc $result = server.createRemoteFileDescFromPath($param_String_1);
	    try {
		// Passing true requests a stream for a normal return rather than an exceptional one.
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1: // getFileListForDir(CcRemoteFileDesc)
	{
	    de.elbevia.base.net.CcRemoteFileDesc $param_CcRemoteFileDesc_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_CcRemoteFileDesc_1 = (de.elbevia.base.net.CcRemoteFileDesc) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    de.elbevia.base.net.CcRemoteFileDesc[] $result = server.getFileListForDir($param_CcRemoteFileDesc_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 2: // getFileListForDir(CcRemoteFileDesc, String)
	{
	    de.elbevia.base.net.CcRemoteFileDesc $param_CcRemoteFileDesc_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		// Arguments must be read in the same order the caller wrote them: descriptor first, then
		// pattern.
		$param_CcRemoteFileDesc_1 = (de.elbevia.base.net.CcRemoteFileDesc) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // A null pattern passes straight through, and the server then lists every entry without
	    // filtering.
	    de.elbevia.base.net.CcRemoteFileDesc[] $result = server.getFileListForDir($param_CcRemoteFileDesc_1, $param_String_2);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 3: // getParentDirectory(CcRemoteFileDesc)
	{
	    de.elbevia.base.net.CcRemoteFileDesc $param_CcRemoteFileDesc_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_CcRemoteFileDesc_1 = (de.elbevia.base.net.CcRemoteFileDesc) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    de.elbevia.base.net.CcRemoteFileDesc $result = server.getParentDirectory($param_CcRemoteFileDesc_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 4: // getParentFileDesc(CcRemoteFileDesc)
	{
	    de.elbevia.base.net.CcRemoteFileDesc $param_CcRemoteFileDesc_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_CcRemoteFileDesc_1 = (de.elbevia.base.net.CcRemoteFileDesc) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    de.elbevia.base.net.CcRemoteFileDesc $result = server.getParentFileDesc($param_CcRemoteFileDesc_1);
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 5: // getRootDirectory()
	{
	    // No arguments are expected, but the input stream is still released before the call, as in
	    // the cases that read parameters.
	    theCall.releaseInputStream();
	    de.elbevia.base.net.CcRemoteFileDesc $result = server.getRootDirectory();
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
        
        case 6: // getRootDirectoryForFullAccess()
	{
	    theCall.releaseInputStream();
	    de.elbevia.base.net.CcRemoteFileDesc $result = server.getRootDirectoryForFullAccess();
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}        
	case 7: // getRootDriveList()
	{
	    theCall.releaseInputStream();
	    de.elbevia.base.net.CcRemoteFileDesc[] $result = server.getRootDriveList();
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 8: // shutdown(int)
	{
	    int $param_int_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		// The int arrives as a primitive, so only IOException can occur and no
		// ClassNotFoundException handler is needed.
		$param_int_1 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    server.shutdown($param_int_1);
	    try {
		// For a void method the result stream is still opened to signal a successful return,
		// although nothing is written to it.
		java.io.ObjectOutput out = theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 9: // stillAlive()
	{
	    theCall.releaseInputStream();
	    // The return value, if any, is ignored; a normal completion is reported to the caller only
	    // by opening the result stream below.
	    server.stillAlive();
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	// Reached only for a non-negative index outside 0..9 that passed the interface hash check.
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
