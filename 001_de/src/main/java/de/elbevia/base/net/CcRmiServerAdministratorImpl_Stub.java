/*
 * Client-side proxy for the device-administrator server; every method of CcRmiServerAdministrator
 * and CcRmiServer goes through the inherited RemoteRef ref. A static block checks once whether
 * RemoteRef offers invoke(Remote, Method, Object[], long). If it does, calls pass a reflected
 * Method and a method hash. Otherwise they fall back to newCall with an operation index and the
 * interface hash, marshal the arguments by hand, then invoke and call done. Both paths must match
 * the skeleton's numbering and argument order.
 */
package de.elbevia.base.net;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CcRmiServerAdministratorImpl_Stub
    extends RemoteStub
    implements CcRmiServerAdministrator, CcRmiServer, Remote
{
    /**
     * Same order as the skeleton's table; the index each method gives to newCall is a position in
     * this array.
     */
    private static final Operation[] operations = {new Operation("java.lang.String getRmiServerUrl(java.lang.String)"),
        new Operation("void registerDevice(java.lang.String, java.lang.String)"), new Operation("void shutdown(int)"),
        new Operation("void stillAlive()"), new Operation("void unregisterDevice(java.lang.String)")
    };
    private static final long interfaceHash = -8740874747862786333L;
    private static final long serialVersionUID = 2L;
    /**
     * Set once during class initialization and read by every method to choose its call path.
     */
    private static boolean useNewInvoke;
    private static Method $method_getRmiServerUrl_0;
    private static Method $method_registerDevice_1;
    private static Method $method_shutdown_2;
    private static Method $method_stillAlive_3;
    private static Method $method_unregisterDevice_4;


    static
    {
        try
        {
            Class remoteRefClass = Class.forName("java.rmi.server.RemoteRef");
            // A NoSuchMethodException from this probe or from any lookup below sets useNewInvoke
            // back to false, so the Method fields are relied on only on the reflective path.
            remoteRefClass.getMethod("invoke",
                new Class[]{Class.forName("java.rmi.Remote"),
                    Class.forName("java.lang.reflect.Method"),
                    Class.forName("[Ljava.lang.Object;"),
                    Long.TYPE});
            useNewInvoke = true;

            Class clientWSClass = Class.forName("de.elbevia.base.net.CcRmiServerAdministrator");
            $method_getRmiServerUrl_0 = clientWSClass.getMethod("getRmiServerUrl",
                new Class[]{Class.forName("java.lang.String")});

            $method_registerDevice_1 = clientWSClass.getMethod("registerDevice",
                new Class[]{Class.forName("java.lang.String"),
                    Class.forName("java.lang.String")});


            // shutdown and stillAlive are looked up on CcRmiServer, the other three methods on
            // CcRmiServerAdministrator.
            Class ccRmiServerClass = Class.forName("de.elbevia.base.net.CcRmiServer");
            $method_shutdown_2 = ccRmiServerClass.getMethod("shutdown", new Class[]{Integer.TYPE});
            $method_stillAlive_3 = ccRmiServerClass.getMethod("stillAlive", new Class[0]);

            $method_unregisterDevice_4 = clientWSClass.getMethod("unregisterDevice",
                new Class[]{Class.forName("java.lang.String")});
        }
        catch (NoSuchMethodException e)
        {
            useNewInvoke = false;
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes NoClassDefFoundError, so the stub class fails to initialize.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * The no-argument constructor leaves ref unset; the RemoteRef constructor supplies the
     * reference that every method calls through.
     */
    public CcRmiServerAdministratorImpl_Stub()
    {
        super();
    }


    public CcRmiServerAdministratorImpl_Stub(RemoteRef remoteRef)
    {
        super(remoteRef);
    }


    public String getRmiServerUrl(String deviceName) throws Exception
    {
        if (useNewInvoke)
        {
            // The method hash tells the receiving side which operation is meant, and invoke
            // returns the unmarshalled result.
            Object result = this.ref.invoke(this, $method_getRmiServerUrl_0, new Object[]{deviceName},
                -3471503443179691127L);
            return (String) result;
        }

        // Legacy path: index 0 together with the interface hash selects getRmiServerUrl on the
        // skeleton.
        RemoteCall remoteCall = this.ref.newCall(this, operations, 0, -8740874747862786333L);
        try
        {
            remoteCall.getOutputStream().writeObject(deviceName);
        }
        catch (IOException e)
        {
            throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(remoteCall);
        try
        {
            ObjectInput inputStream = remoteCall.getInputStream();
            Object result = inputStream.readObject();
            return (String) result;
        }
        catch (IOException e)
        {
            throw new UnmarshalException("error unmarshalling return", e);
        }
        catch (ClassNotFoundException e)
        {
            throw new UnmarshalException("error unmarshalling return", e);
        }
        finally
        {
            // done runs in finally, so the call is ended whether reading the result succeeds or
            // fails.
            this.ref.done(remoteCall);
        }
    }


    public void registerDevice(String url, String deviceName) throws Exception
    {
        if (useNewInvoke)
        {
            this.ref.invoke(this, $method_registerDevice_1, new Object[]{url, deviceName}, 8078972885803785724L);
        }
        else
        {
            RemoteCall remoteCall = this.ref.newCall(this, operations, 1, -8740874747862786333L);
            try
            {
                ObjectOutput outputStream = remoteCall.getOutputStream();
                // The write order, url then deviceName, must match the read order in the
                // skeleton's case 1.
                outputStream.writeObject(url);
                outputStream.writeObject(deviceName);
            }
            catch (IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
    }


    public void shutdown(int exitCode) throws Exception
    {
        if (useNewInvoke)
        {
            // The int is boxed to fit the Object[] argument list.
            this.ref.invoke(this, $method_shutdown_2, new Object[]{new Integer(exitCode)}, 2901032039354062721L);
        }
        else
        {
            RemoteCall remoteCall = this.ref.newCall(this, operations, 2, -8740874747862786333L);
            try
            {
                ObjectOutput outputStream = remoteCall.getOutputStream();
                // The legacy path writes a raw int, which the skeleton reads back with readInt.
                outputStream.writeInt(exitCode);
            }
            catch (IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
    }


    public void stillAlive() throws Exception
    {
        if (useNewInvoke)
        {
            this.ref.invoke(this, $method_stillAlive_3, null, -9141234358837841405L);
        }
        else
        {
            // There are no arguments to marshal, so the call is invoked right after newCall.
            RemoteCall remoteCall = this.ref.newCall(this, operations, 3, -8740874747862786333L);
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
    }


    public void unregisterDevice(String deviceName) throws Exception
    {
        if (useNewInvoke)
        {
            this.ref.invoke(this, $method_unregisterDevice_4, new Object[]{deviceName}, 1020010891998434618L);
        }
        else
        {
            // Index 4 matches the position of unregisterDevice in operations.
            RemoteCall remoteCall = this.ref.newCall(this, operations, 4, -8740874747862786333L);
            try
            {
                ObjectOutput outputStream = remoteCall.getOutputStream();
                outputStream.writeObject(deviceName);
            }
            catch (IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(remoteCall);
            this.ref.done(remoteCall);
        }
    }
}
