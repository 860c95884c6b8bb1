/*
 * Forwards the two CcRmiServer calls to a remote object through the inherited RemoteRef. The
 * static block checks once whether RemoteRef offers invoke(Remote, Method, Object[], long). If it
 * does, each call passes a reflected Method, its argument array and a fixed long constant. If not,
 * each call opens a RemoteCall with its index in the operations table and interfaceHash, writes
 * its arguments, then runs invoke and done. Class lookups are cached in static fields that are
 * filled on first use.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stub class for remote object CcRmiServer.
 */
@SuppressWarnings("all")
public final class CcRmiServerImpl_Stub extends RemoteStub implements CcRmiServer, Remote {
	/**
	 * Order matters: the legacy path picks index 0 for shutdown and 1 for stillAlive.
	 */
	private static final Operation[] operations = {
			new Operation("void shutdown(int)"),
			new Operation("void stillAlive()")
	};
		
	private static final long interfaceHash = -7116441317734854627L;
	
	private static final long serialVersionUID = 2;
	
	private static boolean useNewInvoke;
	
	private static Method $method_shutdown_0;
	private static Method $method_stillAlive_1;
	
	static {
		// If the probe throws NoSuchMethodException, the Method fields stay null, but they are
		// only read when useNewInvoke is true.
		try {
			// the new invoke style is only available if RemoteRef.invoke(Remote, Method, Object[], long) exists
			((CcRmiServerImpl_Stub.remoteRefClass != null) ? CcRmiServerImpl_Stub.remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
				(CcRmiServerImpl_Stub.remoteClass != null) ? CcRmiServerImpl_Stub.remoteClass : (remoteClass = classForName("java.rmi.Remote")),
				(CcRmiServerImpl_Stub.methodClass != null) ? CcRmiServerImpl_Stub.methodClass : (methodClass = classForName("java.lang.reflect.Method")),
				(CcRmiServerImpl_Stub.objectArrayClass != null) ? CcRmiServerImpl_Stub.objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
				long.class
			});
	// Set only after the probe succeeds, so a failed lookup leaves the legacy path selected.
	useNewInvoke = true;
			$method_shutdown_0 = ((CcRmiServerImpl_Stub.ccRmiServerClass != null) ? CcRmiServerImpl_Stub.ccRmiServerClass : (ccRmiServerClass = classForName("de.elbevia.base.net.CcRmiServer"))).getMethod("shutdown", new Class[] { int.class });
			$method_stillAlive_1 = ((CcRmiServerImpl_Stub.ccRmiServerClass != null) ? CcRmiServerImpl_Stub.ccRmiServerClass : (ccRmiServerClass = classForName("de.elbevia.base.net.CcRmiServer"))).getMethod("stillAlive", new Class[] {});
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error that escapes the
	 * NoSuchMethodException catch.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static Class remoteRefClass;
	
	static Class remoteClass;
	
	static Class methodClass;
	
	static Class objectArrayClass;
	
	static Class ccRmiServerClass;
	
	/**
	* Stub constructor does nothing.
	*/
	public CcRmiServerImpl_Stub() {
	super();
	}
	
	/**
	* Stub constructor that takes a RemoteRef.
	* 
	* @param ref the remote reference
	*/
	public CcRmiServerImpl_Stub(RemoteRef ref) {
	super(ref);
	}
	
	/**
	* Implementation of CcRmiServer.shutdown().
	* 
	* @throws Exception
	* @param __p_port
	*/
	public void shutdown(int __p_port) throws Exception {
		if (useNewInvoke) {
			// The int argument is boxed, because this invoke form takes Object[].
			ref.invoke(this, $method_shutdown_0, new Object[] { new Integer(__p_port) }, 2901032039354062721L);
		} else {
			RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
			try {
				ObjectOutput out = call.getOutputStream();
				// The argument is written as a raw int in parameter order.
				out.writeInt(__p_port);
			} catch (IOException e) {
				throw new MarshalException("error marshalling arguments", e);
			}
			ref.invoke(call);
			ref.done(call);
		}
	}
	
	/**
	* Implementation of CcRmiServer.stillAlive().
	* 
	* @throws Exception
	*/
	public void stillAlive() throws Exception {
		if (useNewInvoke) {
			// A null argument array is passed because stillAlive takes no parameters.
			ref.invoke(this, $method_stillAlive_1, null, -9141234358837841405L);
		} else {
			RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
			ref.invoke(call);
			ref.done(call);
		}
	}
}
