/*
 * Client-side proxy for the remote log manager. Each interface method forwards its arguments
 * through the inherited RemoteRef to the server object. Only getRemoteLogSourceIdentifierList
 * returns a value, a String array; the others return nothing. A static initializer decides once,
 * when the class loads, which calling style to use. If RemoteRef offers an invoke that takes a
 * Method, calls pass cached Method objects plus a per-method hash. Otherwise a call opens a
 * RemoteCall by operation index, writes the arguments to its stream, invokes it and releases it
 * with done. Operation indices, the operations table and interfaceHash must all agree with the
 * server's dispatch.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

// RMI stub for CcRemoteLogManagerImpl.

public final class CcRemoteLogManagerImpl_Stub
extends RemoteStub
implements CcRemoteLogManager, Remote
{
    /**
     * Serialized stubs carry this value, and a stub deserialized with a different value is
     * rejected.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Cached reflective handles for the interface methods, filled by the static block only when
     * the Method-based invoke exists; they stay null otherwise and are read only when useNewInvoke
     * is true.
     */
    private static java.lang.reflect.Method $method_addMonitorForSource_0;
    private static java.lang.reflect.Method $method_addRemoteLogSource_1;
    private static java.lang.reflect.Method $method_distributeLog_2;
    private static java.lang.reflect.Method $method_doCommandOnSource_3;
    private static java.lang.reflect.Method $method_getRemoteLogSourceIdentifierList_4;
    private static java.lang.reflect.Method $method_removeMonitorForSource_5;
    private static java.lang.reflect.Method $method_removeRemoteLogSource_6;
    
    static {
	// Probes RemoteRef for invoke(Remote, Method, Object[], long); getMethod throws
	// NoSuchMethodException when it is absent, which lands in the catch and selects the
	// stream-based path.
	try {
	    // Use the method based invoke if the RemoteRef supports it
	    Class<?> cl = classForName("java.rmi.server.RemoteRef");
	    cl.getMethod("invoke", new Class<?>[] {
		classForName("java.rmi.Remote"),
		classForName("java.lang.reflect.Method"),
		classForName("[Ljava.lang.Object;"),
		long.class
	    });
	    // Set before the lookups below, so a NoSuchMethodException from any of them also falls
	    // back to false in the catch.
	    useNewInvoke = true;
	    // Each lookup names the parameter types exactly as declared in CcRemoteLogManager; array
	    // types use the JVM descriptor form, for example [Ljava.lang.String; for String[].
	    $method_addMonitorForSource_0 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("addMonitorForSource", new Class<?>[] {classForName("java.lang.String"), classForName("de.elbevia.base.net.CcRemoteLogMonitor")});
	    $method_addRemoteLogSource_1 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("addRemoteLogSource", new Class<?>[] {classForName("java.lang.String"), classForName("de.elbevia.base.net.CcRemoteLogSource")});
	    $method_distributeLog_2 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("distributeLog", new Class<?>[] {classForName("java.lang.String"), classForName("[Ljava.lang.String;")});
	    $method_doCommandOnSource_3 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("doCommandOnSource", new Class<?>[] {classForName("java.lang.String"), classForName("java.lang.String")});
	    $method_getRemoteLogSourceIdentifierList_4 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("getRemoteLogSourceIdentifierList", new Class<?>[] {});
	    // The boolean parameter is looked up by the primitive class, not by Boolean, to match the
	    // interface signature.
	    $method_removeMonitorForSource_5 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("removeMonitorForSource", new Class<?>[] {classForName("java.lang.String"), boolean.class});
	    $method_removeRemoteLogSource_6 = classForName("de.elbevia.base.net.CcRemoteLogManager").getMethod("removeRemoteLogSource", new Class<?>[] {classForName("java.lang.String")});
	} catch (NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    // constructors
    public CcRemoteLogManagerImpl_Stub() {
	super();
    }
    
    /**
     * Every call in this stub goes through the RemoteRef held in the superclass field ref.
     */
    public CcRemoteLogManagerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of addMonitorForSource(String, CcRemoteLogMonitor)
    public void addMonitorForSource(String $param_String_1,
				    CcRemoteLogMonitor $param_CcRemoteLogMonitor_2)
	throws Exception {


	// Method-based path: the argument array and the long per-method hash identify the call, and
	// the RemoteRef does the marshalling.
	if (useNewInvoke) {
	    ref.invoke(this, $method_addMonitorForSource_0,
		       new Object[] {$param_String_1, $param_CcRemoteLogMonitor_2},
		       -6144307065259241192L);
	} else {
	    // Stream path: index 0 selects the first entry of operations; the index in every method
	    // must match the table order and the server's dispatch switch.
	    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	    try {
		// Arguments are written in declaration order, and the receiving side reads them back in
		// that same order.
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CcRemoteLogMonitor_2);
	    } catch (IOException ex) {
		// An IOException while writing is reported as MarshalException, a RemoteException subtype,
		// so it reaches the caller through the declared throws Exception.
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    // invoke sends the call and waits for the reply; done then releases the call.
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    // implementation of addRemoteLogSource(String, CcRemoteLogSource)
    public void addRemoteLogSource(String $param_String_1,
				   CcRemoteLogSource $param_CcRemoteLogSource_2)
	throws Exception {


	if (useNewInvoke) {
	    ref.invoke(this, $method_addRemoteLogSource_1,
		       new Object[] {$param_String_1, $param_CcRemoteLogSource_2},
		       4884060851722500140L);
	} else {
	    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_CcRemoteLogSource_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    // implementation of distributeLog(String, String[])
    public void distributeLog(String $param_String_1, String[] $param_arrayOf_String_2)
	throws Exception {


	if (useNewInvoke) {
	    ref.invoke(this, $method_distributeLog_2,
		       new Object[] {$param_String_1, $param_arrayOf_String_2},
		       -2550415605210090097L);
	} else {
	    // Index 2; the String[] travels as one serialized object, so a null array arrives as null.
	    RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_arrayOf_String_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    // implementation of doCommandOnSource(String, String)
    public void doCommandOnSource(String $param_String_1, String $param_String_2)
	throws Exception {


	if (useNewInvoke) {
	    ref.invoke(this, $method_doCommandOnSource_3,
		       new Object[] {$param_String_1, $param_String_2},
		       -8466867883018371658L);
	} else {
	    RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		out.writeObject($param_String_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    // implementation of getRemoteLogSourceIdentifierList()
    public String[] getRemoteLogSourceIdentifierList()
	throws Exception {


	if (useNewInvoke) {
	    // A call without arguments passes null for the argument array; the returned Object is cast
	    // to String[], and a null result stays null.
	    Object $result = ref.invoke(this, $method_getRemoteLogSourceIdentifierList_4, null, 5867242805508160370L);
	    return ((String[]) $result);
	} else {
	    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
	    // There are no arguments, so invoke follows newCall directly without touching the output
	    // stream.
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		// ClassNotFoundException arises if the reply names a class this side cannot load; both
		// failures are wrapped as UnmarshalException.
		return (String[])in.readObject();
	    } catch (IOException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException("error unmarshalling return", ex);
	    } finally {
		// done runs in finally, so the call is released whether reading succeeds, fails or the
		// cast throws.
		ref.done(call);
	    }
	}
    }
    
    // implementation of removeMonitorForSource(String, boolean)
    public void removeMonitorForSource(String $param_String_1, boolean $param_boolean_2)
	throws Exception {


	if (useNewInvoke) {
	    // The primitive is boxed as Boolean for the Object array, whereas the stream path below
	    // writes it with writeBoolean.
	    ref.invoke(this, $method_removeMonitorForSource_5,
		       new Object[] {$param_String_1, ($param_boolean_2 ? Boolean.TRUE : Boolean.FALSE)},
		       2805065035598211891L);
	} else {
	    RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
		// writeBoolean writes a raw primitive, so the receiving side must read it with readBoolean
		// rather than readObject.
		out.writeBoolean($param_boolean_2);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    // implementation of removeRemoteLogSource(String)
    public void removeRemoteLogSource(String $param_String_1)
	throws Exception {


	if (useNewInvoke) {
	    ref.invoke(this, $method_removeRemoteLogSource_6,
		       new Object[] {$param_String_1},
		       7772351599504516890L);
	} else {
	    // Index 6, the last entry of operations.
	    RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject($param_String_1);
	    } catch (IOException ex) {
		throw new MarshalException("error marshalling arguments", ex);
	    }
	    ref.invoke(call);
	    ref.done(call);
	}
    }
    
    // static fields
    private static final Operation[] operations = {
	new Operation("void addMonitorForSource(java.lang.String, de.elbevia.base.net.CcRemoteLogMonitor)"),
	new Operation("void addRemoteLogSource(java.lang.String, de.elbevia.base.net.CcRemoteLogSource)"),
	new Operation("void distributeLog(java.lang.String, java.lang.String[])"),
	new Operation("void doCommandOnSource(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getRemoteLogSourceIdentifierList()[]"),
	new Operation("void removeMonitorForSource(java.lang.String, boolean)"),
	new Operation("void removeRemoteLogSource(java.lang.String)")
    };
    
    /**
     * Must stay without an initializer: static initializers run in textual order, so one here
     * would run after the static block and overwrite its result.
     */
    private static boolean useNewInvoke;
    /**
     * Sent with every stream-path call; the receiving skeleton compares it with its own value and
     * rejects a mismatch.
     */
    private static final long interfaceHash = 5287956780548701486L;
}
