/*
 * Dispatches incoming RMI calls for CcRemoteLogManagerImpl through the Skeleton interface. Each
 * call is first mapped to an operation number. Its arguments are read from the call's input stream
 * in declared order, the matching method runs on the implementation, and a result stream is opened
 * to signal a normal return. The operations table, the hash-to-number chain and the switch cases
 * all use the same numbering, so they must stay in the same order when the remote interface
 * changes.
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
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class CcRemoteLogManagerImpl_Skel
    implements Skeleton
{
    /**
     * Entries are sorted alphabetically by method name, and an entry's position is its operation
     * number: index 0 is addMonitorForSource and index 6 is removeRemoteLogSource, matching the
     * switch cases in dispatch.
     */
    private static final Operation[] operations = {
        new Operation("void addMonitorForSource(java.lang.String, de.elbevia.base.net.CcRemoteLogMonitor)"),
        new Operation("void addRemoteLogSource(java.lang.String, de.elbevia.base.net.CcRemoteLogSource)"),
        new Operation("void distributeLog(java.lang.String, java.lang.String[])"),
        new Operation("void doCommandOnSource(java.lang.String, java.lang.String)"),
        new Operation("java.lang.String getRemoteLogSourceIdentifierList()[]"),
        new Operation("void removeMonitorForSource(java.lang.String, boolean)"),
        new Operation("void removeRemoteLogSource(java.lang.String)")
    };
    
    private static final long interfaceHash = 5287956780548701486L;
    
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller named the method by its per-method hash rather than by
        // number, and this chain turns that hash into the index used by the switch. For example,
        // opnum -1 with the hash tested fifth becomes 4 and runs getRemoteLogSourceIdentifierList.
        // A hash that matches none of the seven is rejected as an unmarshalling error.
        if(opnum < 0)
        {
            if(hash == -6144307065259241192L)
                opnum = 0;
            else
                if(hash == 4884060851722500140L)
                    opnum = 1;
                else
                    if(hash == -2550415605210090097L)
                        opnum = 2;
                    else
                        if(hash == -8466867883018371658L)
                            opnum = 3;
                        else
                            if(hash == 5867242805508160370L)
                                opnum = 4;
                            else
                                if(hash == 2805065035598211891L)
                                    opnum = 5;
                                else
                                    if(hash == 7772351599504516890L)
                                        opnum = 6;
                                    else
                                        throw new UnmarshalException("invalid method hash");
        } else
        {
            // A non-negative opnum is used directly as an index, so the caller's interface hash
            // must equal this one; otherwise the caller may have a different method list, and the
            // same number could select the wrong method.
            if(hash != 5287956780548701486L)
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast throws ClassCastException if this skeleton is ever dispatched for a different
        // remote object.
        CcRemoteLogManagerImpl impl = (CcRemoteLogManagerImpl)remote;
        switch(opnum)
        {
        case 0:
            String monitorIdentifier;
            CcRemoteLogMonitor monitor;
            // Both an I/O failure and an unknown class while reading are wrapped as
            // UnmarshalException, so the caller sees one kind of error for bad arguments.
            try
            {
                ObjectInput input = call.getInputStream();
                monitorIdentifier = (String)input.readObject();
                monitor = (CcRemoteLogMonitor)input.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Released in finally so the input side is freed even when reading fails, and
                // always before the implementation method runs.
                call.releaseInputStream();
            }
            // An exception thrown by the implementation propagates out of dispatch before any
            // result stream is opened, so the call is not reported as a normal return.
            impl.addMonitorForSource(monitorIdentifier, monitor);
            try
            {
                // Passing true marks a normal return; the method is void, so nothing is written to
                // the stream.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            String sourceIdentifier;
            CcRemoteLogSource source;
            try
            {
                ObjectInput input = call.getInputStream();
                sourceIdentifier = (String)input.readObject();
                // The source arrives as a remote reference or a serialized object, and it is only
                // checked for null later inside addRemoteLogSource.
                source = (CcRemoteLogSource)input.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            impl.addRemoteLogSource(sourceIdentifier, source);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            String logIdentifier;
            String logLines[];
            try
            {
                ObjectInput input = call.getInputStream();
                logIdentifier = (String)input.readObject();
                // The whole array is read as one object, so a null array is passed to
                // distributeLog unchanged.
                logLines = (String[])input.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            impl.distributeLog(logIdentifier, logLines);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            String commandIdentifier;
            String command;
            try
            {
                ObjectInput input = call.getInputStream();
                commandIdentifier = (String)input.readObject();
                command = (String)input.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            impl.doCommandOnSource(commandIdentifier, command);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            // getRemoteLogSourceIdentifierList takes no arguments, so the input stream is released
            // without reading from it.
            call.releaseInputStream();
            String identifierList[] = impl.getRemoteLogSourceIdentifierList();
            try
            {
                ObjectOutput output = call.getResultStream(true);
                // The array is written as a single object; a manager with no sources returns a
                // zero-length array rather than null.
                output.writeObject(identifierList);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            String removeMonitorIdentifier;
            boolean notifyMonitor;
            try
            {
                ObjectInput input = call.getInputStream();
                removeMonitorIdentifier = (String)input.readObject();
                // The flag is a primitive parameter, so it is read with readBoolean instead of
                // readObject.
                notifyMonitor = input.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The identifier is not checked for null here; removeMonitorForSource receives it as
            // read.
            impl.removeMonitorForSource(removeMonitorIdentifier, notifyMonitor);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 6:
            String removeSourceIdentifier;
            try
            {
                ObjectInput input = call.getInputStream();
                removeSourceIdentifier = (String)input.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Removing a source also terminates its monitor and notifies it, as handled inside the
            // implementation.
            impl.removeRemoteLogSource(removeSourceIdentifier);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Only an explicit opnum of 7 or more can reach this case, because the hash path always
        // gives 0 to 6 or throws.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
            // A copy of the array is returned, so callers cannot replace entries in the shared
            // static table.
            return((Operation[]) operations.clone());
    }
}
