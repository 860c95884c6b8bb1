/*
 * Reads a POST body from a DataInputStream. The one-argument readData consumes header lines up to
 * the first blank line while picking up Content-Length, then the two-argument form reads exactly
 * that many bytes. Read errors, early EOF and a missing or negative length surface as
 * RuntimeException.
 */
package net.brarara.httpserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import net.brarara.util.GenLog;

public class HttpPostUtil
{
	/**
	 * Liest die Headerzeilen eines Http POST bis zur ersten Leerzeile und danach
	 * so viele Daten, wie im Content-Length Header angegeben.
	 * @param commi Eingabestrom des Requests
	 * @return die gelesenen Daten
	 */
	public static byte[] readData( DataInputStream commi )
	throws RuntimeException
	{
		int clength = -1;
		
		// Both sides are lowercased, so the header name matches in any case.
		String contentLength = "Content-length:".toLowerCase();
		String sLine = null;
		boolean bContentLenRead = false;
		do
		{
			try
			{
				sLine = commi.readLine();
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
					GenLog.dumpDebugMessage( "Http-Daten: <"+sLine+">" );
                
			}
			catch (IOException e)
			{
                throw new RuntimeException("error reading header");
			}

			if (sLine == null)
				throw new RuntimeException("unexpected EOF reading header");

			if (sLine.toLowerCase().startsWith(contentLength))
			{
				// A later Content-Length line overrides an earlier one; a non-numeric value throws
				// NumberFormatException.
				clength = Integer.parseInt(sLine.substring(contentLength.length()).trim());
				bContentLenRead = true;
			}
			
			if (sLine.length() == 0 || sLine.charAt(0) == '\r' || sLine.charAt(0) == '\n')
					break;
		}
		while (true);
		
		if (!bContentLenRead || clength < 0)
			throw new RuntimeException("missing or invalid content length");
		
        return readData(clength, commi);
	}
	
	public static byte[] readData( int clength, DataInputStream commi )
	throws RuntimeException
	{
		byte[] buf = new byte[8192];
		ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(clength, buf.length));

		try
		{
			int remaining = clength;
			while (remaining > 0)
			{
				// read may return fewer bytes than asked, so the loop runs until the remaining
				// count reaches 0; a length of 0 returns an empty array.
				int n = commi.read(buf, 0, Math.min(buf.length, remaining));
				if (n < 0)
					throw new EOFException();
				bout.write(buf, 0, n);
				remaining -= n;
			}
		}
		catch (EOFException e)
		{
            throw new RuntimeException("unexpected EOF reading");
		}
		catch (IOException e)
		{
            throw new RuntimeException("error reading");
		}
		
		return bout.toByteArray();
	}
}
