/*
 * Client-side RMI stub that forwards each CcNetUtilServer and CcRmiServer call to the remote
 * object through the inherited RemoteRef `ref`. The static initializer checks once whether
 * RemoteRef offers the reflective invoke(Remote, Method, Object[], long). If it does, it caches
 * the matching interface Method objects, and each call then makes a single invoke using that
 * Method and a per-method hash constant. Otherwise each call uses the older protocol: newCall with
 * an index into `operations` plus `interfaceHash`, write the arguments, invoke, read the result,
 * then done. The indices 0 to 9 used by the methods must stay aligned with the order of the
 * `operations` entries.
 */
package de.elbevia.base.net;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RemoteStub Implementation for RMI
 *
 */
public final class CcNetUtilServerImpl_Stub
    extends RemoteStub 
    implements CcNetUtilServer, CcRmiServer, Remote {
  
	/**
	 * Signature table for the older call path; each method passes its position here to newCall, so
	 * reordering or inserting entries would route calls to the wrong remote method.
	 */
	private static final Operation[] operations = new Operation[] {
		new Operation("de.elbevia.base.net.CcRemoteFileDesc createRemoteFileDescFromPath(java.lang.String)"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getFileListForDir(de.elbevia.base.net.CcRemoteFileDesc)[]"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getFileListForDir(de.elbevia.base.net.CcRemoteFileDesc, java.lang.String)[]"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getParentDirectory(de.elbevia.base.net.CcRemoteFileDesc)"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getParentFileDesc(de.elbevia.base.net.CcRemoteFileDesc)"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getRootDirectory()"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getRootDirectoryForFullAccess()"),
		new Operation("de.elbevia.base.net.CcRemoteFileDesc getRootDriveList()[]"),
        new Operation("void shutdown(int)"),
        new Operation("void stillAlive()")
    };
	/**
	 * Sent with every older-style call in place of a per-method hash; the remote side has to
	 * recognise this same value for the call to be accepted.
	 */
	private static final long interfaceHash = 4032056016305940622L;

	private static final long serialVersionUID = 2;

	/**
	 * Fixed once in the static initializer and then only read; it selects the call path in every
	 * method.
	 */
	private static boolean useNewInvoke;
	/**
	 * These Method fields are filled only while the probe succeeds, and the reflective branches
	 * read them only when useNewInvoke is true.
	 */
	private static java.lang.reflect.Method createRemoteFileDescFromPathMethod;
	private static java.lang.reflect.Method getFileListForDirMethod;
	private static java.lang.reflect.Method getFileListForDirWithNameMethod;
	private static java.lang.reflect.Method getParentDirectoryMethod;
	private static java.lang.reflect.Method getParentFileDescMethod;
	private static java.lang.reflect.Method getRootDirectoryMethod;
	private static java.lang.reflect.Method getRootDirectoryForFullAccessMethod;
	private static java.lang.reflect.Method getRootDriveListMethod;
	private static java.lang.reflect.Method shutdownMethod;
	private static java.lang.reflect.Method stillAliveMethod;
	
	static {
		try {
			Class<?> remoteRefClass = Class.forName("java.rmi.server.RemoteRef");
			// Probes for the reflective invoke overload; if RemoteRef lacks it,
			// NoSuchMethodException skips all lookups below and the older path is used.
			remoteRefClass.getMethod("invoke", new Class[] {
					Class.forName("java.rmi.Remote"),
					Class.forName("java.lang.reflect.Method"),
					Class.forName("[Ljava.lang.Object;"),
					Long.TYPE
			});
			// Set before the interface lookups, so a NoSuchMethodException from any lookup below
			// still resets it to false in the catch.
			useNewInvoke = true;
			Class<?> cnusClass = Class.forName("de.elbevia.base.net.CcNetUtilServer");
			createRemoteFileDescFromPathMethod = cnusClass.getMethod("createRemoteFileDescFromPath", new Class[] {
					Class.forName("java.lang.String")
				});
			getFileListForDirMethod = cnusClass.getMethod("getFileListForDir", new Class[] {
					Class.forName("de.elbevia.base.net.CcRemoteFileDesc")
				});
			// The two getFileListForDir overloads are told apart only by their parameter type
			// lists, so this Method must carry both parameter types.
			getFileListForDirWithNameMethod = cnusClass.getMethod("getFileListForDir", new Class[] {
					Class.forName("de.elbevia.base.net.CcRemoteFileDesc"),
					Class.forName("java.lang.String")
				});
			getParentDirectoryMethod = cnusClass.getMethod("getParentDirectory", new Class[] {
					Class.forName("de.elbevia.base.net.CcRemoteFileDesc")
				});
			getParentFileDescMethod = cnusClass.getMethod("getParentFileDesc", new Class[] {
					Class.forName("de.elbevia.base.net.CcRemoteFileDesc")
				});
			getRootDirectoryMethod = cnusClass.getMethod("getRootDirectory", new Class[] {});
			getRootDirectoryForFullAccessMethod = cnusClass.getMethod("getRootDirectoryForFullAccess", new Class[] {});
			getRootDriveListMethod = cnusClass.getMethod("getRootDriveList", new Class[] {});
			Class<?> rmiServerClass = Class.forName("de.elbevia.base.net.CcRmiServer");
			// Integer.TYPE matches the primitive int parameter of shutdown; Integer.class would
			// not find it.
			shutdownMethod = rmiServerClass.getMethod("shutdown", new Class[] {Integer.TYPE});
			stillAliveMethod = rmiServerClass.getMethod("stillAlive", new Class[] {});
		} catch (java.lang.NoSuchMethodException e) {
			// Reached either when RemoteRef lacks the new invoke or when a
			// CcNetUtilServer/CcRmiServer lookup fails, so the stub falls back for all methods.
			useNewInvoke = false;
		} catch (java.lang.ClassNotFoundException ex) {
			// A missing class is rethrown as an Error, which makes initialization of this stub
			// class fail rather than continue with half-filled fields.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/** 
	 * Constructor
	 */
	public CcNetUtilServerImpl_Stub() {
	}

	/**
	 * Constructor
	 */
	public CcNetUtilServerImpl_Stub(RemoteRef ref) {
		// Stores the remote reference in the inherited `ref` field that every method below uses.
		super(ref);
	}

	/**
	 * Creates a remote file descriptor for the given path.
	 */
  public CcRemoteFileDesc createRemoteFileDescFromPath(String name)
		throws Exception {
		if (useNewInvoke) {
			// The long literal is this method's hash, which the remote side uses to pick the
			// method; it must match the one used by the server.
			Object $result = ref.invoke(this, createRemoteFileDescFromPathMethod,
				new Object[] { name }, 6102430493715447527L);
			return ((CcRemoteFileDesc) $result);
		} else {
			// Index 0 selects the createRemoteFileDescFromPath entry of `operations`.
			RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
			try {
				ObjectOutput out = call.getOutputStream();
				out.writeObject(name);
			} catch (java.io.IOException ex) {
				// Write failures are wrapped as MarshalException, so callers can tell argument
				// errors apart from result errors.
				throw new MarshalException("error marshalling arguments", ex);
			}
			// Sends the written arguments and waits for the reply before the result stream is
			// read.
			ref.invoke(call);
			CcRemoteFileDesc result;
			try {
				ObjectInput in = call.getInputStream();
				Object obj = in.readObject();
				result = ((CcRemoteFileDesc) obj);
			} catch (java.io.IOException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} finally {
				// Runs whether or not reading the result succeeds, so the call is always released
				// after the result stage.
				ref.done(call);
			}
			return result;
		}
    }

  public CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc fileDesc)
    throws Exception {
    if (useNewInvoke) {
        Object $result = ref.invoke(this, getFileListForDirMethod,
    new Object[] {fileDesc}, -935897217401745690L);
        return ((CcRemoteFileDesc[]) $result);
    } else {
        // Index 1 is the one-argument getFileListForDir entry.
        RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
        try {
    	    ObjectOutput out = call.getOutputStream();
    	    out.writeObject(fileDesc);
    	} catch (java.io.IOException ex) {
    	    throw new MarshalException("error marshalling arguments", ex);
    	}
        ref.invoke(call);
        CcRemoteFileDesc[] result;
        try {
    	    ObjectInput in = call.getInputStream();
    	    Object obj = in.readObject();
    	    // The cast expects an array, so a non-array reply raises ClassCastException outside
    	    // the caught exception types.
    	    result = ((CcRemoteFileDesc[]) obj);
        } catch (java.io.IOException ex) {
    	    throw new UnmarshalException("error unmarshalling return", ex);
        } catch (java.lang.ClassNotFoundException ex) {
    	    throw new UnmarshalException("error unmarshalling return", ex);
    	} finally {
          ref.done(call);
        }
        return result;
    }
    }

  public CcRemoteFileDesc[] getFileListForDir(CcRemoteFileDesc fileDesc, String wildCard) 
    throws Exception {
    if (useNewInvoke) {
        Object $result = ref.invoke(this, getFileListForDirWithNameMethod,
    new Object[] {fileDesc, wildCard}, -7505574335888027881L);
        return ((CcRemoteFileDesc[]) $result);
    } else {
        // Index 2 is the two-argument overload entry.
        RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
        try {
    	    ObjectOutput out = call.getOutputStream();
    	    out.writeObject(fileDesc);
            // Arguments are written in declaration order, fileDesc then wildCard, because the
            // receiving side reads them back in that order.
            out.writeObject(wildCard);
    	} catch (java.io.IOException ex) {
    	    throw new MarshalException("error marshalling arguments", ex);
    	}
        ref.invoke(call);
        CcRemoteFileDesc[] result;
        try {
    	    ObjectInput in = call.getInputStream();
    	    Object obj = in.readObject();
    	    result = ((CcRemoteFileDesc[]) obj);
        } catch (java.io.IOException ex) {
    	    throw new UnmarshalException("error unmarshalling return", ex);
        } catch (java.lang.ClassNotFoundException ex) {
    	    throw new UnmarshalException("error unmarshalling return", ex);
    	} finally {
          ref.done(call);
        }
        return result;
    }
    }

    public CcRemoteFileDesc getParentDirectory(CcRemoteFileDesc fileDesc)
      throws Exception {
      if (useNewInvoke) {
          Object $result = ref.invoke(this, getParentDirectoryMethod,
      new Object[] {fileDesc}, 6132477429552531493L);
          return ((CcRemoteFileDesc) $result);
      } else {
          // Index 3 is the getParentDirectory entry.
          RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
          try {
      	    ObjectOutput out = call.getOutputStream();
      	    out.writeObject(fileDesc);
      	} catch (java.io.IOException ex) {
      	    throw new MarshalException("error marshalling arguments", ex);
      	}
          ref.invoke(call);
          CcRemoteFileDesc result;
          try {
      	    ObjectInput in = call.getInputStream();
      	    Object obj = in.readObject();
      	    result = ((CcRemoteFileDesc) obj);
          } catch (java.io.IOException ex) {
      	    throw new UnmarshalException("error unmarshalling return", ex);
          } catch (java.lang.ClassNotFoundException ex) {
      	    throw new UnmarshalException("error unmarshalling return", ex);
      	} finally {
            ref.done(call);
          }
          return result;
        }
    }

    public CcRemoteFileDesc getParentFileDesc(CcRemoteFileDesc fileDesc)
      throws Exception {
      if (useNewInvoke) {
          Object $result = ref.invoke(this, getParentFileDescMethod,
      new Object[] {fileDesc}, 4843784530623217201L);
          return ((CcRemoteFileDesc) $result);
      } else {
          // Index 4 is the getParentFileDesc entry.
          RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
          try {
      	    ObjectOutput out = call.getOutputStream();
      	    out.writeObject(fileDesc);
      	} catch (java.io.IOException ex) {
      	    throw new MarshalException("error marshalling arguments", ex);
      	}
          ref.invoke(call);
          CcRemoteFileDesc result;
          try {
      	    ObjectInput in = call.getInputStream();
      	    Object obj = in.readObject();
      	    result = ((CcRemoteFileDesc) obj);
          } catch (java.io.IOException ex) {
      	    throw new UnmarshalException("error unmarshalling return", ex);
          } catch (java.lang.ClassNotFoundException ex) {
      	    throw new UnmarshalException("error unmarshalling return", ex);
      	} finally {
            ref.done(call);
          }
          return result;
        }
    }

/**
	 * Returns the root directory.
	 */
	public CcRemoteFileDesc getRootDirectory()
		throws Exception {
		if (useNewInvoke) {
			// null is passed as the argument array because getRootDirectory takes no parameters.
			Object $result = ref.invoke(this, getRootDirectoryMethod,
					null,
					2885740584112254358L);
			return ((CcRemoteFileDesc) $result);
		} else {
			// Index 5; no output stream is written since there are no arguments to send.
			RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
			ref.invoke(call);
			CcRemoteFileDesc result;
			try {
				ObjectInput in = call.getInputStream();
				Object obj = in.readObject();
				result = ((CcRemoteFileDesc) obj);
			} catch (java.io.IOException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} finally {
				ref.done(call);
			}
			return result;
		}
    }

  /**
	 * Returns root directory for full access.
	 */
  public CcRemoteFileDesc getRootDirectoryForFullAccess()
		throws Exception {
		if (useNewInvoke) {
			Object $result = ref.invoke(this, getRootDirectoryForFullAccessMethod,
					null,
					2262660899351367293L);
			return ((CcRemoteFileDesc) $result);
		} else {
			// Index 6 is the getRootDirectoryForFullAccess entry; like getRootDirectory it sends
			// nothing and only reads the reply.
			RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
			ref.invoke(call);
			CcRemoteFileDesc result;
			try {
				ObjectInput in = call.getInputStream();
				Object obj = in.readObject();
				result = ((CcRemoteFileDesc) obj);
			} catch (java.io.IOException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} finally {
				ref.done(call);
			}
			return result;
		}
    }

  /**
	 * Get list with available (disk) drives.
	 */
  public CcRemoteFileDesc[] getRootDriveList()
		throws Exception {
		if (useNewInvoke) {
			Object $result = ref.invoke(this, getRootDriveListMethod,
					null,
					304943606662445577L);
			return ((CcRemoteFileDesc[]) $result);
		} else {
			// Index 7 is the getRootDriveList entry; the reply is cast to an array of descriptors.
			RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
			ref.invoke(call);
			CcRemoteFileDesc[] result;
			try {
				ObjectInput in = call.getInputStream();
				Object obj = in.readObject();
				result = ((CcRemoteFileDesc[]) obj);
			} catch (java.io.IOException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new UnmarshalException("error unmarshalling return", ex);
			} finally {
				ref.done(call);
			}
			return result;
		}
    }

    /**
   * Shut this server down.
   * @param mode  shutdown mode
   */
  public void shutdown(int mode) throws Exception
      {
        if (useNewInvoke) {
            // The int is boxed because the reflective invoke takes an Object array; the returned
            // value is ignored since shutdown is void.
            ref.invoke(this, shutdownMethod,
      	      new Object[] {new Integer(mode)}, 2901032039354062721L);
        } else {
            RemoteCall call = ref.newCall( this, operations, 8, interfaceHash );
        try {
                ObjectOutput out = call.getOutputStream();
          // writeInt sends the primitive int, matching the "void shutdown(int)" signature instead
          // of writing a serialized object.
          out.writeInt( mode );
        } catch (java.io.IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
        }

                ref.invoke(call);
            // done follows invoke directly because a void call has no result to read.
            ref.done(call);
        }
    }

  /**
     * Call to inform server that we are still alive.
   */
  public void stillAlive() throws Exception  {
         if (useNewInvoke) {
             // The keep-alive ping sends no arguments and has no return value to read.
             ref.invoke(this, stillAliveMethod, null, -9141234358837841405L);
         } else {
             // Index 9 is the stillAlive entry, the last one in `operations`.
             RemoteCall call = ref.newCall( this, operations, 9, interfaceHash );

                 ref.invoke(call);

             ref.done(call);
         }
     }
}
