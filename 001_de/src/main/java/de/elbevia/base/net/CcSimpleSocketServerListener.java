package de.elbevia.base.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import net.brarara.util.GenLog;

/**
 * Messages are framed as a 4-byte big-endian length followed by that many bytes, in both readData
 * and writeData.
 */
public abstract class CcSimpleSocketServerListener implements CcSocketServerListener
{
	/**
	 * 32 * 1024 * 1024 = 33,554,432 bytes. Longer frames are rejected before the buffer is
	 * allocated.
	 */
	private int maxLen = 32*1024*1024; // 32 MB

	
	public void setMaxLen(int maxLen)
	{
		// Applies to later readData calls only.
		this.maxLen = maxLen;
	}

	
	/* (non-Javadoc)
	 * @see de.elbevia.base.net.CcSocketServerListener#readData(java.net.Socket)
	 */
	public byte[] readData(Socket socket) throws Exception
	{
		byte[] val = null;

		try {
			// Open the input stream from the socket
			DataInputStream dis = new DataInputStream(socket.getInputStream());

			// Read the length of serialized object from the socket
			int dataLen = dis.readInt();						

			if(dataLen > maxLen) {
				throw new Exception("dataLen > this.maxLen! dataLen=" + dataLen + "  maxLen=" + maxLen);
			}
			
			int actLen = dataLen;
			int offset = 0;

			// Read in the serialized object
			val = new byte[dataLen];
			// read may return fewer bytes than asked for. Example: for dataLen 10, a read of 6
			// leaves offset 6 and actLen 4 for the next pass.
			while(!Thread.currentThread().isInterrupted() && actLen > 0) {
				int rc = dis.read(val, offset, actLen);
				if(rc < 0) {
					break;
				}
				offset	+= rc;
				actLen 	-= rc;
			}
			// Reached after end of stream or an interrupt. A length of 0 skips the loop and
			// returns an empty array.
			if(actLen > 0) {
				throw new Exception("incomplete data! dataLen=" + dataLen + "  missing=" + actLen);
			}
				
		} catch (Exception e) {
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(e);
			} else {
				GenLog.dumpExceptionError("CcRpcSocketServer.workWithConnection", e);
			}
			throw e;
		}
		
		return val;
	}
	
	/* (non-Javadoc)
	 * @see de.elbevia.base.net.CcSocketServerListener#writeData(java.net.Socket, byte[])
	 */
	public void writeData(Socket socket, byte[] datas) throws Exception
	{
		if (datas == null) {
			throw new NullPointerException("datas is null");
		}
		
		// write data to the socket
		DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
		dos.writeInt(datas.length);
		// The streams are not closed, so the socket stays open for further frames.
		dos.write(datas);

		// flush the socket's OutputStream
		dos.flush();
	}

}
