package de.elbevia.base;

import java.io.File;
import java.io.UnsupportedEncodingException;

import net.brarara.util.FileUtil;
import net.brarara.util.StringUtil;

/**
 * Uses a file's existence and content as a cross-process flag storing "<int>;<text>" in UTF-8;
 * locking applies within this instance only.
 */
public class CcSemaphoreFile
{
	File semaphoreFile = null;

	/**
	 * Create a semaphore with a file
	 * @param sf
	 */
	public CcSemaphoreFile(File sf) 
	{
		semaphoreFile = sf;
	}

	/**
	 * exists.
	 * 
	 * @return
	 */
	public synchronized boolean exists() 
	{
		return semaphoreFile.exists();
	}

	/**
	 * deleteFile.
	 */
	public synchronized void deleteFile() 
	{
		FileUtil.deleteFile(semaphoreFile);
	}

	/**
	 * updateContent.
	 * 
	 * @param val
	 * @param text
	 * @throws Exception
	 */
	public synchronized void updateContent(int val, String text) throws UnsupportedEncodingException, Exception 
	{
		String ll = val + ";" + (text != null ? text : "");
		FileUtil.writeBytesToFile(ll.getBytes("UTF-8"), semaphoreFile);
	}

	/**
	 * getContent
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized CcSemaphoreFileData getContent() throws Exception
	{
		CcSemaphoreFileData ad = null;
		if (exists())
		{
			byte[] bb = FileUtil.readBytesFromFile(semaphoreFile);
			ad = new CcSemaphoreFileData(new String(bb,"UTF-8"));
		}
		return ad;
	}

	/**
	 * Use only internal This is not syncronized
	 */
	public class CcSemaphoreFileData
	{
		int value=-1;
		String text="";

		/**
		 * Expects a ';' in the text; without one, substring(0,-1) throws. "5;" gives text "",
		 * "5;ab" gives "ab".
		 */
		private CcSemaphoreFileData(String line)
		{
			if (line!=null)
			{
				int ix = line.indexOf(';');
				value = StringUtil.string2int(line.substring(0,ix));
				if (line.length()-2 >= ix)
				{
					text = line.substring(ix+1);
				}
			}
		}
		
		/**
		 * Text part after the separator
		 * @return
		 */
		public String getText()
		{
			return text;
		}
		/**
		 * Numeric part before the separator
		 * @return
		 */
		public int getValue()
		{
			return value;
		}
	}
}
