/*
 * Receives index-style RMI calls for the device-administrator server, turns each into a call on
 * the CcRmiServerAdministratorImpl instance and writes back the result. dispatch first settles
 * which operation is meant, either from a method hash or from an operation index checked against
 * the interface hash. It then unmarshals the arguments, releases the input stream, invokes the
 * method and opens the result stream. The five entries in operations, the switch cases and the
 * stub's newCall indexes share one numbering, 0 to 4.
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

public final class CcRmiServerAdministratorImpl_Skel
    implements Skeleton
{
    /**
     * Order matters: position n here is case n in dispatch and the index the stub passes to
     * newCall.
     */
    private static final Operation[] operations = new Operation[]{new Operation("java.lang.String getRmiServerUrl(java.lang.String)"),
        new Operation("void registerDevice(java.lang.String, java.lang.String)"),
        new Operation("void shutdown(int)"), new Operation("void stillAlive()"),
        new Operation("void unregisterDevice(java.lang.String)")};

    private static final long interfaceHash = -8740874747862786333L;


    /**
     * i is the operation index and l a hash; a negative i means the caller named the method by its
     * hash in l instead.
     */
    public void dispatch(Remote remote, RemoteCall remoteCall, int i, long l) throws Exception
    {
        // Each known method hash maps to the index of the same method, so both call styles reach
        // the same switch case; any other hash is rejected.
        if (i < 0)
        {
            if (l == -3471503443179691127L)
            {
                i = 0;
            }
            else if (l == 8078972885803785724L)
            {
                i = 1;
            }
            else if (l == 2901032039354062721L)
            {
                i = 2;
            }
            else if (l == -9141234358837841405L)
            {
                i = 3;
            }
            else if (l == 1020010891998434618L)
            {
                i = 4;
            }
            else
            {
                throw new UnmarshalException("invalid method hash");
            }
        }
        else
        {
            // With an explicit index, l must equal the interface hash, which keeps out stubs built
            // for a different operation table.
            if (l != -8740874747862786333L)
            {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }
        // Throws ClassCastException if the dispatched object is not this implementation.
        CcRmiServerAdministratorImpl impl = (CcRmiServerAdministratorImpl) remote;
        switch (i)
        {
            case 0:
            {
                String deviceName;
                try
                {
                    deviceName = (java.lang.String) remoteCall.getInputStream().readObject();
                }
                catch (IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    // Released in finally, so the stream is freed even when reading fails, and
                    // always before the implementation runs.
                    remoteCall.releaseInputStream();
                }
                // Exceptions from the implementation leave dispatch unchanged.
                String rmiServerUrl = impl.getRmiServerUrl(deviceName);
                try
                {
                    // getResultStream(true) marks a normal return, and the URL is then serialized
                    // as the single result object.
                    remoteCall.getResultStream(true).writeObject(rmiServerUrl);
                }
                catch (IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1:
            {
                String url;
                String deviceName;
                try
                {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    // The two strings are read in the order the stub writes them, url first, and
                    // are passed to registerDevice in that same order.
                    url = (java.lang.String) inputStream.readObject();
                    deviceName = (java.lang.String) inputStream.readObject();
                }
                catch (IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    remoteCall.releaseInputStream();
                }
                impl.registerDevice(url, deviceName);
                try
                {
                    // Void methods still open the result stream to signal a normal return, but
                    // write nothing to it.
                    remoteCall.getResultStream(true);
                }
                catch (IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2:
            {
                int exitCode;
                try
                {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    // The exit code arrives as a raw int rather than an object, so no
                    // ClassNotFoundException can arise here.
                    exitCode = inputStream.readInt();
                }
                catch (IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    remoteCall.releaseInputStream();
                }
                impl.shutdown(exitCode);
                try
                {
                    remoteCall.getResultStream(true);
                }
                catch (IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3:
            {
                // stillAlive takes no arguments, so the input stream is released at once without
                // being read.
                remoteCall.releaseInputStream();
                impl.stillAlive();
                try
                {
                    remoteCall.getResultStream(true);
                }
                catch (IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4:
            {
                String deviceName;
                try
                {
                    ObjectInput inputStream = remoteCall.getInputStream();
                    deviceName = (java.lang.String) inputStream.readObject();
                }
                catch (IOException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e)
                {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally
                {
                    remoteCall.releaseInputStream();
                }
                impl.unregisterDevice(deviceName);
                try
                {
                    remoteCall.getResultStream(true);
                }
                catch (IOException e)
                {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            default:
                // Reached when a caller passes the interface-hash check but sends an index outside
                // 0 to 4.
                throw new UnmarshalException("invalid method number");
        }
    }


    public Operation[] getOperations()
    {
        // Returns a copy so that callers cannot reorder or replace the shared static array.
        return (Operation[]) operations.clone();
    }
}
