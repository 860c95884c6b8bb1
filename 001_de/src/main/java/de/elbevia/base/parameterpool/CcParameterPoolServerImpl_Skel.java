/*
 * Server-side dispatcher for the six remote methods of CcParameterPoolServerImpl under the
 * java.rmi.server.Skeleton protocol. An incoming call is identified either by a per-method hash or
 * by an operation number plus an interface hash. dispatch reads the arguments from the call's
 * input stream in parameter order, releases that stream, invokes the matching server method and
 * writes its result to the result stream. Problems reading arguments surface as UnmarshalException
 * and problems writing results as MarshalException, while exceptions from the server method itself
 * leave dispatch unchanged.
 */
package de.elbevia.base.parameterpool;

public final class CcParameterPoolServerImpl_Skel implements java.rmi.server.Skeleton {
  /**
   * Array order defines the operation numbers: indexes 0 to 5 match the cases in dispatch, so
   * reordering or inserting entries requires changing both.
   */
  private static final java.rmi.server.Operation[] operations = {
    new java.rmi.server.Operation("de.elbevia.base.parameterpool.CcParameterPool load(java.lang.String)"),
    new java.rmi.server.Operation("de.elbevia.base.parameterpool.CcParameterPool load(java.lang.String, java.lang.String)"),
    new java.rmi.server.Operation("de.elbevia.base.parameterpool.CcParameterPool load(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
    new java.rmi.server.Operation("de.elbevia.base.parameterpool.CcParameterPool load(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
    new java.rmi.server.Operation("de.elbevia.base.parameterpool.CcParameterPool loadInAddition(de.elbevia.base.parameterpool.CcParameterPool)"),
    new java.rmi.server.Operation("void save(de.elbevia.base.parameterpool.CcParameterPool)"),
  };
  
  /**
   * Only checked when the caller supplies a non-negative operation number.
   */
  private static final long interfaceHash = 7396288026320668132L;
  
  // This method is from the java.rmi.server.Skeleton interface.
  public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int op, long hash)
      throws java.lang.Exception {
    // A negative op means the caller identified the method by its hash; each known hash maps to an
    // index into operations, and an unknown hash is rejected before any argument is read.
    if (op < 0) {
      if (hash == 5777079152688821433L) {
        op = 0;
      } else if (hash == -7365641623719227739L) {
        op = 1;
      } else if (hash == 7385743974777247626L) {
        op = 2;
      } else if (hash == 4344704656001039867L) {
        op = 3;
      } else if (hash == 8661573942048091936L) {
        op = 4;
      } else if (hash == 1315484732160756667L) {
        op = 5;
      } else {
        throw new java.rmi.UnmarshalException("invalid method hash");
      }
    } else {
      // With an explicit operation number, the caller's interface hash must equal the constant
      // above, or the call is refused before anything is read.
      if (hash != 7396288026320668132L)
        throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
    }
    
    // cast remote object to real implementation type
    de.elbevia.base.parameterpool.CcParameterPoolServerImpl server =
    (de.elbevia.base.parameterpool.CcParameterPoolServerImpl) obj;
    // The cast assumes the dispatched object is this implementation class; any other Remote type
    // fails here with a ClassCastException.
    switch (op)
    {
    case 0:
    {
      java.lang.String arg0;
      try {
        java.io.ObjectInput in = theCall.getInputStream();
        arg0 = (java.lang.String) in.readObject();
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } finally {
        // Releasing in finally frees the input stream on both success and unmarshalling failure,
        // always before the server method runs.
        theCall.releaseInputStream();
      }
      // Exceptions from the server method are not wrapped here and pass straight out of dispatch;
      // no result stream has been opened at that point.
      de.elbevia.base.parameterpool.CcParameterPool retval = server.load(arg0);
      try {
        // The true argument marks a normal return; the returned pool is then written as the single
        // result object.
        java.io.ObjectOutput out = theCall.getResultStream(true);
        out.writeObject(retval);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling return", e);
      }
      break;
    }
    case 1:
    {
      java.lang.String arg0;
      java.lang.String arg1;
      try {
        java.io.ObjectInput in = theCall.getInputStream();
        arg0 = (java.lang.String) in.readObject();
        arg1 = (java.lang.String) in.readObject();
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } finally {
        theCall.releaseInputStream();
      }
      // Same pattern as case 0; the read order on the stream must match the parameter order of the
      // two-argument load.
      de.elbevia.base.parameterpool.CcParameterPool retval = server.load(arg0, arg1);
      try {
        java.io.ObjectOutput out = theCall.getResultStream(true);
        out.writeObject(retval);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2:
    {
      java.lang.String arg0;
      java.lang.String arg1;
      java.lang.String arg2;
      java.lang.String arg3;
      java.lang.String arg4;
      java.lang.String arg5;
      java.lang.String arg6;
      try {
        java.io.ObjectInput in = theCall.getInputStream();
        arg0 = (java.lang.String) in.readObject();
        arg1 = (java.lang.String) in.readObject();
        arg2 = (java.lang.String) in.readObject();
        arg3 = (java.lang.String) in.readObject();
        arg4 = (java.lang.String) in.readObject();
        arg5 = (java.lang.String) in.readObject();
        arg6 = (java.lang.String) in.readObject();
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } finally {
        theCall.releaseInputStream();
      }
      // The seven strings are read in order and passed by position to the seven-argument load; a
      // null sent by the client arrives as null.
      de.elbevia.base.parameterpool.CcParameterPool retval = server.load(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
      try {
        java.io.ObjectOutput out = theCall.getResultStream(true);
        out.writeObject(retval);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling return", e);
      }
      break;
    }
    case 3:
    {
      java.lang.String arg0;
      java.lang.String arg1;
      java.lang.String arg2;
      java.lang.String arg3;
      java.lang.String arg4;
      java.lang.String arg5;
      java.lang.String arg6;
      java.lang.String arg7;
      try {
        java.io.ObjectInput in = theCall.getInputStream();
        arg0 = (java.lang.String) in.readObject();
        arg1 = (java.lang.String) in.readObject();
        arg2 = (java.lang.String) in.readObject();
        arg3 = (java.lang.String) in.readObject();
        arg4 = (java.lang.String) in.readObject();
        arg5 = (java.lang.String) in.readObject();
        arg6 = (java.lang.String) in.readObject();
        arg7 = (java.lang.String) in.readObject();
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } finally {
        theCall.releaseInputStream();
      }
      // Eight-argument variant; arg0 lands in the first parameter of the server method, the one
      // the seven-argument form fills with null.
      de.elbevia.base.parameterpool.CcParameterPool retval = server.load(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
      try {
        java.io.ObjectOutput out = theCall.getResultStream(true);
        out.writeObject(retval);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling return", e);
      }
      break;
    }
    case 4:
    {
      de.elbevia.base.parameterpool.CcParameterPool arg0;
      try {
        java.io.ObjectInput in = theCall.getInputStream();
        // Here the pool object itself is deserialized, so its class must be loadable on the
        // server; otherwise the ClassNotFoundException becomes an UnmarshalException.
        arg0 = (de.elbevia.base.parameterpool.CcParameterPool) in.readObject();
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } finally {
        theCall.releaseInputStream();
      }
      de.elbevia.base.parameterpool.CcParameterPool retval = server.loadInAddition(arg0);
      try {
        java.io.ObjectOutput out = theCall.getResultStream(true);
        out.writeObject(retval);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling return", e);
      }
      break;
    }
    case 5:
    {
      de.elbevia.base.parameterpool.CcParameterPool arg0;
      try {
        java.io.ObjectInput in = theCall.getInputStream();
        arg0 = (de.elbevia.base.parameterpool.CcParameterPool) in.readObject();
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
      } finally {
        theCall.releaseInputStream();
      }
      // save returns nothing, so afterwards the result stream is only opened, with nothing
      // written, to signal a normal return.
      server.save(arg0);
      try {
        theCall.getResultStream(true);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling return", e);
      }
      break;
    }
    default:
      // Only reachable with a directly supplied operation number above 5, because the hash lookup
      // yields 0 to 5 or throws.
      throw new java.rmi.UnmarshalException("invalid method number");
    }
  }
  
  // This method is from the java.rmi.server.Skeleton interface.
  public java.rmi.server.Operation[] getOperations()
  {
    // Returns a copy of the array, so callers cannot reorder or replace entries in the shared
    // static table.
    return (java.rmi.server.Operation[]) operations.clone();
  }
}
