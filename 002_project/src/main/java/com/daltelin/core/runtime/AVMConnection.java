package com.daltelin.core.runtime;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to one runtime process over the socket it connected on. Each command goes out as a
 * frame: its number, name, parameters and scope; the runtime answers each with a frame of the
 * number, the status (1 done, 2 failed) and the answer text. Texts are a length (-1 for none)
 * followed by that many bytes of UTF-8. Answers are read on a thread of their own and complete
 * the waiting commands; when the link drops, the open commands complete as not sent (3) and the
 * listeners are told.
 */
public class AVMConnection implements IAVMConnection
{
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final Map<Integer, ProgressCommand> open = new ConcurrentHashMap<Integer, ProgressCommand>();
    private final List<IAVMConnectionListener> listeners = new CopyOnWriteArrayList<IAVMConnectionListener>();
    /**
     * Only read and advanced under the lock on out, so two senders never get the same number.
     */
    private int nextId = 1;
    private volatile boolean connected = true;
    private volatile boolean disposed;

    public AVMConnection(Socket socket) throws IOException
    {
        this.socket = socket;
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    /** Reads the name the runtime gives itself (its ECLIPSE_PROJECT) from the first frame. */
    public String readName() throws IOException
    {
        // Must run before start; once the reader thread runs, it would take the name frame as an
        // answer.
        return readText(in);
    }

    /** Starts reading the runtime's answers. */
    public void start(String name)
    {
        Thread reader = new Thread("Runtime answers " + name) //$NON-NLS-1$
        {
            @Override
            public void run()
            {
                readAnswers();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void readAnswers()
    {
        try
        {
            while (true)
            {
                int id = in.readInt();
                int status = in.readInt();
                String answer = readText(in);
                // An answer whose number is no longer open, because it already failed or was never
                // sent, is dropped.
                ProgressCommand command = open.remove(id);
                if (command != null)
                {
                    command.complete(status, answer);
                }
            }
        }
        catch (IOException e)
        {
            // the runtime ended or the link was closed
        }
        // Marked down before the socket closes and commands fail, so a later send completes as 3
        // instead of writing.
        connected = false;
        closeSocket();
        failOpenCommands();
        // After dispose the owner ended the link itself, so listeners hear only of drops.
        if (!disposed)
        {
            for (IAVMConnectionListener listener : listeners)
            {
                listener.avmDisconnected(this);
            }
        }
    }

    @Override
    public boolean isConnected()
    {
        return connected && !disposed;
    }

    @Override
    public boolean isDisposed()
    {
        return disposed;
    }

    @Override
    public void sendCommand(ProgressCommand command)
    {
        synchronized (out)
        {
            int id = nextId++;
            // Registered before writing, so an answer that arrives before the send returns still
            // finds its command.
            open.put(id, command);
            try
            {
                // Checked under the lock, so a send after a drop or dispose completes as 3 rather
                // than writing.
                if (!isConnected())
                {
                    throw new IOException("not connected"); //$NON-NLS-1$
                }
                out.writeInt(id);
                writeText(out, command.getCommand());
                writeText(out, command.getParameters());
                writeText(out, command.getScope());
                out.flush();
            }
            catch (IOException e)
            {
                open.remove(id);
                command.complete(3, null);
            }
        }
    }

    @Override
    public void dispose()
    {
        // Set before the socket closes, so the reader thread that then ends tells no listener.
        disposed = true;
        connected = false;
        closeSocket();
        failOpenCommands();
    }

    private void closeSocket()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            // closed already
        }
    }

    private void failOpenCommands()
    {
        // remove gives null when the reader or a sender took the command first, so this never
        // completes a command another path already took.
        for (Integer id : open.keySet())
        {
            ProgressCommand command = open.remove(id);
            if (command != null)
            {
                command.complete(3, null);
            }
        }
    }

    @Override
    public void addAVMConnectionListener(IAVMConnectionListener listener)
    {
        if (listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    @Override
    public void removeAVMConnectionListener(IAVMConnectionListener listener)
    {
        listeners.remove(listener);
    }

    private static String readText(DataInputStream in) throws IOException
    {
        // Lengths count UTF-8 bytes, not characters, so "é" arrives as length 2; a length below
        // zero means null.
        int length = in.readInt();
        if (length < 0)
        {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeText(DataOutputStream out, String text) throws IOException
    {
        if (text == null)
        {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
