/*
 * Client-side RMI proxy that forwards each call on CcRemoteDbManager and CcRmiServer to a remote
 * object through the inherited RemoteRef field ref. The static initializer runs once per class
 * load. It checks whether RemoteRef offers invoke(Remote, Method, Object[], long) and resolves a
 * Method object for each of the eight remote methods, and the result fixes useNewInvoke for every
 * call. When useNewInvoke is true, a call hands the Method, the boxed arguments and a per-method
 * long key to that invoke. Otherwise the call uses the stream protocol in a fixed order: newCall
 * with an index into operations plus interfaceHash, write the arguments, invoke, read the result,
 * then done.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements both remote interfaces, so one stub serves the six compute methods of
 * CcRemoteDbManager and the shutdown and stillAlive methods of CcRmiServer.
 */
public final class CcRemoteDbManagerImpl_Stub
    extends RemoteStub
    implements CcRemoteDbManager, CcRmiServer, Remote {
    /**
     * The position of each entry is the operation index passed to newCall on the stream path, from
     * 0 for computeDelete to 7 for stillAlive. Reordering or inserting entries would make the
     * server run a different method than the one called.
     */
    private static final Operation[] operations = {
        new Operation("de.elbevia.base.net.CcRemoteDbTableManager computeDelete(de.elbevia.base.net.CcRemoteDbTableManager, int)"),
        new Operation("de.elbevia.base.net.CcRemoteDbTableManager computeGet(de.elbevia.base.net.CcRemoteDbTableManager, int)"),
        new Operation("de.elbevia.base.net.CcRemoteDbTableManager computeInsert(de.elbevia.base.net.CcRemoteDbTableManager, int)"),
        new Operation("de.elbevia.base.net.CcRemoteDbTableManager computeQuery(de.elbevia.base.net.CcRemoteDbTableManager, int)[]"),
        new Operation("de.elbevia.base.net.CcRemoteDbTableManager computeTransaction(de.elbevia.base.net.CcRemoteDbTableManager, int)[]"),
        new Operation("de.elbevia.base.net.CcRemoteDbTableManager computeUpdate(de.elbevia.base.net.CcRemoteDbTableManager, int)"),
        new Operation("void shutdown(int)"),
        new Operation("void stillAlive()")
    };

    /**
     * Sent with every stream-path newCall; the server has to expect the same value or it rejects
     * the call.
     */
    private static final long interfaceHash = 3908285439017559940L;

    /**
     * A fixed serialVersionUID keeps the stub's serialized form stable when the stub itself is
     * passed or stored through Java serialization.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Stays false unless the invoke overload and all eight interface methods are found; the catch
     * block resets it to false if any lookup fails.
     */
    private static boolean useNewInvoke;
    /**
     * Method objects used only on the invoke path, as the key for the remote method; if
     * useNewInvoke is false they are never read.
     */
    private static Method $method_computeDelete_0;
    private static Method $method_computeGet_1;
    private static Method $method_computeInsert_2;
    private static Method $method_computeQuery_3;
    private static Method $method_computeTransaction_4;
    private static Method $method_computeUpdate_5;
    private static Method $method_shutdown_6;
    private static Method $method_stillAlive_7;

    /**
     * Lazily filled Class cache: each field is loaded once through class$ and then reused by every
     * later check in the static initializer.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class array$Ljava$lang$Object;
    static Class class$de$elbevia$base$net$CcRemoteDbManager;
    static Class class$de$elbevia$base$net$CcRemoteDbTableManager;
    static Class class$de$elbevia$base$net$CcRmiServer;

    static {
        // Any NoSuchMethodException in this block, whether from the invoke probe or from an
        // interface lookup, drops into the single catch below.
        try {
	    Class cl;

	    if (class$java$rmi$server$RemoteRef == null) {
		class$java$rmi$server$RemoteRef =
		    class$("java.rmi.server.RemoteRef");
	    }
	    cl = class$java$rmi$server$RemoteRef;
	    // The four parameter types of the invoke overload being probed: Remote, Method, Object[]
	    // and a primitive long.
	    Class[] params = new Class[4];
	    if (class$java$rmi$Remote == null) {
		class$java$rmi$Remote =
		    class$("java.rmi.Remote");
	    }
	    params[0] = class$java$rmi$Remote;
	    if (class$java$lang$reflect$Method == null) {
		class$java$lang$reflect$Method = 
		    class$("java.lang.reflect.Method");
	    }
	    params[1] = class$java$lang$reflect$Method;
	    if (array$Ljava$lang$Object == null) {
		array$Ljava$lang$Object = 
		    class$("[Ljava.lang.Object;");
	    }
	    params[2] = array$Ljava$lang$Object;
	    // Long.TYPE is the primitive long class, so the lookup matches a long parameter, not
	    // java.lang.Long.
	    params[3] = Long.TYPE;
	    // fails on RMI versions without RemoteRef.invoke(Remote, Method, Object[], long)
	    cl.getMethod("invoke", params);

            // Set before the interface lookups; if any of the following getMethod calls fails, the
            // catch turns it back to false, so both paths never mix.
            useNewInvoke = true;
            Class[] paramTypes;

            if (class$de$elbevia$base$net$CcRemoteDbManager == null) {
                class$de$elbevia$base$net$CcRemoteDbManager =
                    class$("de.elbevia.base.net.CcRemoteDbManager");
            }
            cl = class$de$elbevia$base$net$CcRemoteDbManager;

                // Each of the six compute methods takes (CcRemoteDbTableManager, int);
                // Integer.TYPE stands for the primitive int. The conditional fills the
                // CcRemoteDbTableManager cache the first time and reuses it afterwards.
                paramTypes = new Class[] { 
		    (class$de$elbevia$base$net$CcRemoteDbTableManager == null ?
		     (class$de$elbevia$base$net$CcRemoteDbTableManager = class$("de.elbevia.base.net.CcRemoteDbTableManager")) :
		     class$de$elbevia$base$net$CcRemoteDbTableManager),
		    Integer.TYPE
		};
                $method_computeDelete_0 = cl.getMethod("computeDelete", paramTypes);

            if (class$de$elbevia$base$net$CcRemoteDbManager == null) {
                class$de$elbevia$base$net$CcRemoteDbManager =
                    class$("de.elbevia.base.net.CcRemoteDbManager");
            }
            cl = class$de$elbevia$base$net$CcRemoteDbManager;

                paramTypes = new Class[] { 
		    (class$de$elbevia$base$net$CcRemoteDbTableManager == null ?
		     (class$de$elbevia$base$net$CcRemoteDbTableManager = class$("de.elbevia.base.net.CcRemoteDbTableManager")) :
		     class$de$elbevia$base$net$CcRemoteDbTableManager),
		    Integer.TYPE
		};
                $method_computeGet_1 = cl.getMethod("computeGet", paramTypes);

            if (class$de$elbevia$base$net$CcRemoteDbManager == null) {
                class$de$elbevia$base$net$CcRemoteDbManager =
                    class$("de.elbevia.base.net.CcRemoteDbManager");
            }
            cl = class$de$elbevia$base$net$CcRemoteDbManager;

                paramTypes = new Class[] { 
		    (class$de$elbevia$base$net$CcRemoteDbTableManager == null ?
		     (class$de$elbevia$base$net$CcRemoteDbTableManager = class$("de.elbevia.base.net.CcRemoteDbTableManager")) :
		     class$de$elbevia$base$net$CcRemoteDbTableManager),
		    Integer.TYPE
		};
                $method_computeInsert_2 = cl.getMethod("computeInsert", paramTypes);

            if (class$de$elbevia$base$net$CcRemoteDbManager == null) {
                class$de$elbevia$base$net$CcRemoteDbManager =
                    class$("de.elbevia.base.net.CcRemoteDbManager");
            }
            cl = class$de$elbevia$base$net$CcRemoteDbManager;

                paramTypes = new Class[] { 
		    (class$de$elbevia$base$net$CcRemoteDbTableManager == null ?
		     (class$de$elbevia$base$net$CcRemoteDbTableManager = class$("de.elbevia.base.net.CcRemoteDbTableManager")) :
		     class$de$elbevia$base$net$CcRemoteDbTableManager),
		    Integer.TYPE
		};
                $method_computeQuery_3 = cl.getMethod("computeQuery", paramTypes);

            if (class$de$elbevia$base$net$CcRemoteDbManager == null) {
                class$de$elbevia$base$net$CcRemoteDbManager =
                    class$("de.elbevia.base.net.CcRemoteDbManager");
            }
            cl = class$de$elbevia$base$net$CcRemoteDbManager;

                paramTypes = new Class[] { 
		    (class$de$elbevia$base$net$CcRemoteDbTableManager == null ?
		     (class$de$elbevia$base$net$CcRemoteDbTableManager = class$("de.elbevia.base.net.CcRemoteDbTableManager")) :
		     class$de$elbevia$base$net$CcRemoteDbTableManager),
		    Integer.TYPE
		};
                $method_computeTransaction_4 = cl.getMethod("computeTransaction", paramTypes);

            if (class$de$elbevia$base$net$CcRemoteDbManager == null) {
                class$de$elbevia$base$net$CcRemoteDbManager =
                    class$("de.elbevia.base.net.CcRemoteDbManager");
            }
            cl = class$de$elbevia$base$net$CcRemoteDbManager;

                paramTypes = new Class[] { 
		    (class$de$elbevia$base$net$CcRemoteDbTableManager == null ?
		     (class$de$elbevia$base$net$CcRemoteDbTableManager = class$("de.elbevia.base.net.CcRemoteDbTableManager")) :
		     class$de$elbevia$base$net$CcRemoteDbTableManager),
		    Integer.TYPE
		};
                $method_computeUpdate_5 = cl.getMethod("computeUpdate", paramTypes);

            // shutdown and stillAlive are looked up on CcRmiServer rather than CcRemoteDbManager,
            // so cl is switched to that interface.
            if (class$de$elbevia$base$net$CcRmiServer == null) {
                class$de$elbevia$base$net$CcRmiServer =
                    class$("de.elbevia.base.net.CcRmiServer");
            }
            cl = class$de$elbevia$base$net$CcRmiServer;

                paramTypes = new Class[] { 
		    Integer.TYPE
		};
                $method_shutdown_6 = cl.getMethod("shutdown", paramTypes);

            if (class$de$elbevia$base$net$CcRmiServer == null) {
                class$de$elbevia$base$net$CcRmiServer =
                    class$("de.elbevia.base.net.CcRmiServer");
            }
            cl = class$de$elbevia$base$net$CcRmiServer;

                // stillAlive takes no arguments, so getMethod is called without parameter types.
                $method_stillAlive_7 = cl.getMethod("stillAlive");

        } catch (NoSuchMethodException e) {
            // Every call will now take the stream path. A missing class is not handled here:
            // class$ throws NoClassDefFoundError, an Error that escapes this catch and makes
            // initialization of the stub class fail.
            useNewInvoke = false;
        } 
    }

    /**
     * Loads a class by name and converts ClassNotFoundException into NoClassDefFoundError, keeping
     * the original message.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        } 
    }


    /**
     * Leaves ref null. Every remote method dereferences ref, so a stub built this way needs a
     * reference before any call.
     */
    public CcRemoteDbManagerImpl_Stub() {
        super();
    } 
    /**
     * The given RemoteRef goes into the inherited ref field, which every method below uses to
     * reach the remote object.
     */
    public CcRemoteDbManagerImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    public CcRemoteDbTableManager computeDelete(CcRemoteDbTableManager manager, int value)
    throws Exception{
	    // useNewInvoke is decided once in the static initializer, so every call on this class
	    // takes the same branch.
	    if (useNewInvoke) {
                // The int is boxed, so value 5 travels as Integer 5 in the argument array. The
                // long literal identifies computeDelete to the server. The returned Object is
                // cast, and a result of another type fails with ClassCastException.
                Object $result = ref.invoke(this,
                                            $method_computeDelete_0, 
                                            new Object[] {manager, new Integer(value)}, 
                                            -3872869790558547896L);
                return (CcRemoteDbTableManager) $result;

	    } else {

                // Index 0 selects the computeDelete entry in operations.
                RemoteCall call = ref.newCall(this,  operations, 0, interfaceHash);

                try{
                    // The writes must follow the parameter order, the object first and then the
                    // int, because the receiving side reads them in that order.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(manager);
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                // Sends the marshalled call and waits for the reply; exceptions raised on the
                // server side surface here.
                ref.invoke(call);

                CcRemoteDbTableManager $result;
                try{
                    // The read sits in the try so that the finally block's done runs whether the
                    // result is read or unmarshalling fails.
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (CcRemoteDbTableManager)in.readObject();

                }catch(IOException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }catch(java.lang.ClassNotFoundException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }finally{
                    // done releases the call's resources once the result has been read or the read
                    // has failed.
                    ref.done(call);
                }

                return $result;

            } 
    }

    /**
     * Same two-path pattern as computeDelete, with its own Method, long key and operation index 1.
     */
    public CcRemoteDbTableManager computeGet(CcRemoteDbTableManager manager, int value)
    throws Exception{
	    if (useNewInvoke) {
                Object $result = ref.invoke(this,
                                            $method_computeGet_1, 
                                            new Object[] {manager, new Integer(value)}, 
                                            6554672678184379291L);
                return (CcRemoteDbTableManager) $result;

	    } else {

                // Index 1 selects the computeGet entry in operations.
                RemoteCall call = ref.newCall(this,  operations, 1, interfaceHash);

                try{
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(manager);
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);

                CcRemoteDbTableManager $result;
                try{
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (CcRemoteDbTableManager)in.readObject();

                }catch(IOException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }catch(java.lang.ClassNotFoundException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }finally{
                    ref.done(call);
                }

                return $result;

            } 
    }

    /**
     * Same two-path pattern, with operation index 2.
     */
    public CcRemoteDbTableManager computeInsert(CcRemoteDbTableManager manager, int value)
    throws Exception{
	    if (useNewInvoke) {
                Object $result = ref.invoke(this,
                                            $method_computeInsert_2, 
                                            new Object[] {manager, new Integer(value)}, 
                                            -7133391074755170457L);
                return (CcRemoteDbTableManager) $result;

	    } else {

                // Index 2 selects the computeInsert entry in operations.
                RemoteCall call = ref.newCall(this,  operations, 2, interfaceHash);

                try{
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(manager);
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);

                CcRemoteDbTableManager $result;
                try{
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (CcRemoteDbTableManager)in.readObject();

                }catch(IOException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }catch(java.lang.ClassNotFoundException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }finally{
                    ref.done(call);
                }

                return $result;

            } 
    }

    /**
     * Unlike the single-row methods, the result is an array of CcRemoteDbTableManager.
     */
    public CcRemoteDbTableManager[] computeQuery(CcRemoteDbTableManager manager, int value)
    throws Exception{
	    if (useNewInvoke) {
                Object $result = ref.invoke(this,
                                            $method_computeQuery_3, 
                                            new Object[] {manager, new Integer(value)}, 
                                            2700238352871403915L);
                // The invoke path casts straight to the array type.
                return (CcRemoteDbTableManager[]) $result;

	    } else {

                // Index 3 selects the computeQuery entry, whose descriptor in operations ends in
                // [] for the array return.
                RemoteCall call = ref.newCall(this,  operations, 3, interfaceHash);

                try{
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(manager);
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);

                CcRemoteDbTableManager[] $result;
                try{
                    java.io.ObjectInput in = call.getInputStream();
                    // The stream path reads the whole array as one object and casts it to the
                    // array type.
                    $result = (CcRemoteDbTableManager[])in.readObject();

                }catch(IOException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }catch(java.lang.ClassNotFoundException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }finally{
                    ref.done(call);
                }

                return $result;

            } 
    }

    /**
     * Returns an array like computeQuery, with operation index 4.
     */
    public CcRemoteDbTableManager[] computeTransaction(CcRemoteDbTableManager manager, int value)
    throws Exception{
	    if (useNewInvoke) {
                Object $result = ref.invoke(this,
                                            $method_computeTransaction_4, 
                                            new Object[] {manager, new Integer(value)}, 
                                            4650142920491916277L);
                return (CcRemoteDbTableManager[]) $result;

	    } else {

                // Index 4 selects the computeTransaction entry, the second array-returning
                // descriptor.
                RemoteCall call = ref.newCall(this,  operations, 4, interfaceHash);

                try{
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(manager);
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);

                CcRemoteDbTableManager[] $result;
                try{
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (CcRemoteDbTableManager[])in.readObject();

                }catch(IOException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }catch(java.lang.ClassNotFoundException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }finally{
                    ref.done(call);
                }

                return $result;

            } 
    }

    /**
     * Single-row result like computeDelete, with operation index 5.
     */
    public CcRemoteDbTableManager computeUpdate(CcRemoteDbTableManager manager, int value)
    throws Exception{
	    if (useNewInvoke) {
                Object $result = ref.invoke(this,
                                            $method_computeUpdate_5, 
                                            new Object[] {manager, new Integer(value)}, 
                                            5772558864810359351L);
                return (CcRemoteDbTableManager) $result;

	    } else {

                // Index 5 selects the computeUpdate entry in operations.
                RemoteCall call = ref.newCall(this,  operations, 5, interfaceHash);

                try{
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(manager);
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);

                CcRemoteDbTableManager $result;
                try{
                    java.io.ObjectInput in = call.getInputStream();
                    $result = (CcRemoteDbTableManager)in.readObject();

                }catch(IOException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }catch(java.lang.ClassNotFoundException e){
                    throw new UnmarshalException("error unmarshalling return", e);
                }finally{
                    ref.done(call);
                }

                return $result;

            } 
    }

    /**
     * Takes only an int and returns nothing, so no result is read on either path.
     */
    public void shutdown(int value)
    throws Exception{
	    if (useNewInvoke) {
                // The single int argument is boxed into a one-element array; the return value of
                // invoke is not used.
                ref.invoke(this,
                           $method_shutdown_6, 
                           new Object[] {new Integer(value)}, 
                           2901032039354062721L);
            } else {

                // Index 6 selects the shutdown entry in operations.
                RemoteCall call = ref.newCall(this,  operations, 6, interfaceHash);

                try{
                    ObjectOutput out = call.getOutputStream();
                    // Only the int is written; the receiving side reads exactly one int for this
                    // operation.
                    out.writeInt(value);

                }catch(IOException e){
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);

                // void return type: do nothing 

                ref.done(call);
            } 
    }

    /**
     * Takes no arguments and returns nothing, so the call itself is all that matters to the
     * caller; a failed call shows up as a thrown exception.
     */
    public void stillAlive()
    throws Exception{
	    if (useNewInvoke) {
                // null stands for an empty argument list on the invoke path.
                ref.invoke(this,
                           $method_stillAlive_7, 
                           null, 
                           -9141234358837841405L);
            } else {

                // Index 7 selects the stillAlive entry in operations.
                RemoteCall call = ref.newCall(this,  operations, 7, interfaceHash);

                // No output stream is opened because there are no arguments; the call is sent
                // right after newCall and then closed with done.
                ref.invoke(call);

                // void return type: do nothing 

                ref.done(call);
            } 
    }

}
