/*
 * Splits a received body into command fields and hands them to a listener. The text before the
 * first CR and the field between the sixth and seventh CR are skipped. For
 * "H\rT\rS\rR\rI\rE\rZ\rhi" the listener gets T, S, R, I, E and "hi". Fields after the last CR
 * that is present stay null, so a body with no CR yields all nulls.
 */
package de.elbevia.net;

import java.io.UnsupportedEncodingException;

public class CcCommandUtils
{
	public static final CcCommandReply extractAndComputeSafeNetCommand(byte[] recDatas, int bodyLen,
		CcCommandListener commandListener) throws UnsupportedEncodingException
	{
		String type = null;
		String sender = null;
		String reciver = null;
		String id = null;
		String result = null;
		String cont = null;
		int indPos = 0;
		int cnt = 0;
		int startField = 0;
		// fields are separated by CR; everything after the 7th CR is the content
		int dataLen = Math.min(Math.max(bodyLen, 0), recDatas.length);
		for (; indPos < dataLen && cnt < 7; ++indPos)
		{
			if (recDatas[indPos] != '\r')
				continue;
			cnt++;
			switch (cnt) {
				case 1:
					startField = indPos + 1;
					break;
				case 2:
					// ISO-8859-1 maps each byte to one char, so any byte value decodes without
					// error.
					type = new String(recDatas, startField, indPos - startField, "ISO-8859-1");
					startField = indPos + 1;
					break;
				case 3:
					sender = new String(recDatas, startField, indPos - startField, "ISO-8859-1");
					startField = indPos + 1;
					break;
				case 4:
					reciver = new String(recDatas, startField, indPos - startField, "ISO-8859-1");
					startField = indPos + 1;
					break;
				case 5:
					id = new String(recDatas, startField, indPos - startField, "ISO-8859-1");
					startField = indPos + 1;
					break;
				case 6:
					result = new String(recDatas, startField, indPos - startField, "ISO-8859-1");
					startField = indPos + 1;
					break;
				case 7:
					cont = new String(recDatas, indPos + 1, dataLen - indPos - 1, "ISO-8859-1");
					break;
			}
		}
		return commandListener.computeSafeNetCommand(type, sender, reciver, id, result, cont);
	}
}
