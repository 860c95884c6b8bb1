/*
 * Client-side proxy that turns calls on CcUserPropertiesServer and CcRmiServer into remote calls
 * through the inherited RemoteRef ref. A static initializer checks whether RemoteRef offers the
 * reflective invoke(Remote, Method, Object[], long). If it does, each method passes its cached
 * Method and a per-method hash. Otherwise each method uses the older sequence: newCall with an
 * operation number and the interface hash, writing the arguments by hand, then invoke and done.
 * The operation numbers and hashes match those checked by CcUserPropertiesServerImpl_Skel, so the
 * two classes must be changed together.
 */
package de.elbevia.base;

import de.elbevia.base.net.CcRmiServer;

public final class CcUserPropertiesServerImpl_Stub extends java.rmi.server.RemoteStub implements CcUserPropertiesServer, CcRmiServer, java.rmi.Remote {

	/**
	 * The order fixes the operation numbers passed to newCall, e.g. index 3 is load(String,
	 * String); it must stay aligned with the skeleton's table.
	 */
	private static final java.rmi.server.Operation[] operations = {
			new java.rmi.server.Operation("void delete(java.lang.String)"),
			new java.rmi.server.Operation("void deleteAll()"),
			new java.rmi.server.Operation("de.elbevia.base.CcUserProperties load(java.lang.String)"),
			new java.rmi.server.Operation("de.elbevia.base.CcUserProperties load(java.lang.String, java.lang.String)"),
			new java.rmi.server.Operation("void shutdown(int)"),
			new java.rmi.server.Operation("void stillAlive()"),
			new java.rmi.server.Operation("void store(de.elbevia.base.CcUserProperties)")
	};

	/**
	 * Sent with every operation number on the older path and compared by the skeleton against its
	 * own copy.
	 */
	private static final long interfaceHash = 78706923755614826L;
	private static final long serialVersionUID = 2L;
	
	/**
	 * Set only in the static initializer; false sends every method down the newCall/invoke/done
	 * path.
	 */
	private static boolean useNewInvoke;
	/**
	 * Resolved in the static initializer and only read when useNewInvoke is true, so their staying
	 * null after a failed lookup has no effect.
	 */
	private static java.lang.reflect.Method $method_delete_0;
	private static java.lang.reflect.Method $method_deleteAll_1;
	private static java.lang.reflect.Method $method_load_2;
	private static java.lang.reflect.Method $method_load_3;
	private static java.lang.reflect.Method $method_shutdown_4;
	private static java.lang.reflect.Method $method_stillAlive_5;
	private static java.lang.reflect.Method $method_store_6;

	/**
	 * Class objects cached by the ternaries in the static initializer, so each name is loaded at
	 * most once.
	 */
	static java.lang.Class remoteRefClass; 
	static java.lang.Class remoteClass; 
	static java.lang.Class methodClass; 
	static java.lang.Class objectArrayClass; 
	static java.lang.Class userPropertiesServerClass; 
	static java.lang.Class stringClass; 
	static java.lang.Class rmiServerClass; 
	static java.lang.Class userPropertiesClass;
	
	static {
		try {
			{
				// the 1.2 stub protocol is used if RemoteRef offers invoke(Remote, Method, Object[], long)
				(remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke",
						(remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))),
						(methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))),
						(objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))),
						Long.TYPE);
				// Set only after the probe's getMethod returned; a NoSuchMethodException from any
				// of the lookups below resets it to false in the catch.
				useNewInvoke = true;
				
				// The service methods are looked up on CcUserPropertiesServer, while shutdown and
				// stillAlive below come from CcRmiServer.
				$method_delete_0 = (userPropertiesServerClass != null ? userPropertiesServerClass
						: (userPropertiesServerClass = loadClass("de.elbevia.base.CcUserPropertiesServer"))).getMethod("delete",
								(java.lang.Class[]) new java.lang.Class[] { (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))) });
																								
				$method_deleteAll_1 = (userPropertiesServerClass != null ? userPropertiesServerClass 
						: (userPropertiesServerClass = loadClass("de.elbevia.base.CcUserPropertiesServer"))).getMethod("deleteAll",
								(java.lang.Class[]) new java.lang.Class[0]);
				
				$method_load_2 = (userPropertiesServerClass != null ? userPropertiesServerClass
						: (userPropertiesServerClass = loadClass("de.elbevia.base.CcUserPropertiesServer"))).getMethod("load",
								(java.lang.Class[]) new java.lang.Class[] { (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))) });
				
				// Two String parameters select this overload instead of load(String) above.
				$method_load_3 = (userPropertiesServerClass != null ? userPropertiesServerClass
						: (userPropertiesServerClass = loadClass("de.elbevia.base.CcUserPropertiesServer"))).getMethod("load",
							(java.lang.Class[]) new java.lang.Class[] {
										(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))),
										(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))) });
								
				// Integer.TYPE selects the primitive int parameter of shutdown.
				$method_shutdown_4 = (rmiServerClass != null ? rmiServerClass : (rmiServerClass = loadClass("de.elbevia.base.net.CcRmiServer")))
													.getMethod("shutdown",
														(java.lang.Class[]) new java.lang.Class[] { Integer.TYPE });
				
				$method_stillAlive_5 = (rmiServerClass != null ? rmiServerClass : (rmiServerClass = loadClass("de.elbevia.base.net.CcRmiServer"))).getMethod("stillAlive",
						(java.lang.Class[]) new java.lang.Class[0]);
				
				$method_store_6 = (userPropertiesServerClass != null ? userPropertiesServerClass
						: (userPropertiesServerClass = loadClass("de.elbevia.base.CcUserPropertiesServer"))).getMethod("store",
								(java.lang.Class[]) new java.lang.Class[] { (userPropertiesClass != null ? userPropertiesClass : (userPropertiesClass = loadClass("de.elbevia.base.CcUserProperties"))) });
			}
		} catch (java.lang.NoSuchMethodException e) {
			// Covers both a RemoteRef without the reflective invoke and a missing interface
			// method.
			useNewInvoke = false;
		}

	}

	public CcUserPropertiesServerImpl_Stub() {
		super();
	}

	/**
	 * Binds the stub to the reference every method below calls through.
	 */
	public CcUserPropertiesServerImpl_Stub(java.rmi.server.RemoteRef remoteref) {
		super(remoteref);
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so it can be thrown from the static
	 * initializer, which only catches NoSuchMethodException; a missing class therefore makes
	 * initialization of this stub class fail.
	 */
	static java.lang.Class loadClass(java.lang.String s) {
		try {
			return java.lang.Class.forName(s);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	public void delete(String s) throws Exception {
		if (useNewInvoke) {
			// The long is delete's method hash, which the skeleton maps to operation 0.
			ref.invoke(this, $method_delete_0, new java.lang.Object[] { s }, -5341333926771897608L);
		} else {
			// Older path: operation 0 together with the interface hash identifies delete to the
			// skeleton.
			java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 0, 78706923755614826L);
			try {
				java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
				objectoutput.writeObject(s);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling arguments", e);
			}
			ref.invoke(remotecall);
			ref.done(remotecall);
		}
	}

	public void deleteAll() throws Exception {
		if (useNewInvoke) {
			// A null argument array because deleteAll takes no parameters.
			ref.invoke(this, $method_deleteAll_1, null, 1047866983005709604L);
		} else {
			java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 1, 78706923755614826L);
			ref.invoke(remotecall);
			ref.done(remotecall);
		}
	}

	public CcUserProperties load(String s) throws Exception {
		if (useNewInvoke) {
			java.lang.Object obj = ref.invoke(this, $method_load_2, new java.lang.Object[] { s }, 7579552800173649617L);
			// A null remote result casts to null without error.
			return ((CcUserProperties) obj);
		}
		java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 2, 78706923755614826L);
		try {
			java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
			objectoutput.writeObject(s);
		} catch (java.io.IOException e) {
			throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		// The result is read only after invoke returns, and done in finally releases the call even
		// when reading the result fails.
		ref.invoke(remotecall);
		CcUserProperties cuserdata;
		try {
			java.io.ObjectInput objectinput = remotecall.getInputStream();
			java.lang.Object obj = objectinput.readObject();
			cuserdata = (CcUserProperties) obj;
		} catch (java.io.IOException e) {
			throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
			ref.done(remotecall);
		}
		return cuserdata;
	}

	public CcUserProperties load(String s, String s1) throws Exception {
		if (useNewInvoke) {
			// Both arguments travel in declaration order, matching the order the skeleton reads
			// them back.
			java.lang.Object obj = ref.invoke(this, $method_load_3, new java.lang.Object[] { s, s1 }, -6503490782768840574L);
			return ((CcUserProperties) obj);
		}
		java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 3, 78706923755614826L);
		try {
			java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
			objectoutput.writeObject(s);
			objectoutput.writeObject(s1);
		} catch (java.io.IOException e) {
			throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(remotecall);
		CcUserProperties cuserdata;
		try {
			java.io.ObjectInput objectinput = remotecall.getInputStream();
			java.lang.Object obj = objectinput.readObject();
			cuserdata = (CcUserProperties) obj;
		} catch (java.io.IOException e) {
			throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.rmi.UnmarshalException("error unmarshalling return", e);
		} finally {
			ref.done(remotecall);
		}
		return cuserdata;
	}

	public void shutdown(int i) throws Exception {
		if (useNewInvoke) {
			// Boxed because the reflective path carries arguments in an Object array; the older
			// path below writes the value as a primitive.
			ref.invoke(this, $method_shutdown_4, new java.lang.Object[] { new Integer(i) }, 2901032039354062721L);
		} else {
			java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 4, 78706923755614826L);
			try {
				java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
				// writeInt pairs with the skeleton's readInt; writing an object here would break
				// that read.
				objectoutput.writeInt(i);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling arguments", e);
			}
			ref.invoke(remotecall);
			ref.done(remotecall);
		}
	}

	public void stillAlive() throws Exception {
		if (useNewInvoke) {
			// No arguments and no result: the call either returns normally or throws.
			ref.invoke(this, $method_stillAlive_5, null, -9141234358837841405L);
		} else {
			java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 5, 78706923755614826L);
			ref.invoke(remotecall);
			ref.done(remotecall);
		}
	}

	public void store(CcUserProperties cuserdata) throws Exception {
		if (useNewInvoke) {
			ref.invoke(this, $method_store_6, new java.lang.Object[] { cuserdata }, -4806230778621618933L);
		} else {
			java.rmi.server.RemoteCall remotecall = ref.newCall(this, operations, 6, 78706923755614826L);
			try {
				java.io.ObjectOutput objectoutput = remotecall.getOutputStream();
				// The whole CcUserProperties object is serialized into the call; a null is written
				// as null and then ignored by the server implementation.
				objectoutput.writeObject(cuserdata);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling arguments", e);
			}
			ref.invoke(remotecall);
			ref.done(remotecall);
		}
	}
}
