/*
 * Holds binary data in a uniquely named file and hands it back either all at once or block by
 * block through the CcStreamingCommand methods. A single lazily opened RandomAccessFile serves
 * both writing and reading, so its pointer marks where the next write lands and how many bytes
 * remain to read. After writing, close must be called so that the next read reopens at offset 0.
 * The file is removed by delete, shutdown, finalize or the JVM shutdown hook, and the directories
 * are resolved once and cached statically.
 */
package de.elbevia.base;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import net.brarara.util.GenLog;

/**
 * Verwaltung von temporaeren Binaerdaten in einem Filesystem-File.
 */
public class CcTemporaryDataFile extends Object implements CcStreamingCommand, CcShutdownEnabled {
	private static String workingDir = null;
	private static String dataDir = null;
	/**
	 * Set on the first construction and added to every file name, so all files of one run share
	 * this suffix.
	 */
	private static String			sessionId = null;
	private CcShutdownHook			shutdownHook = null;
	private File							file = null;
	private String							enoding = null;
	private int								blockLen = 1024;
	private RandomAccessFile			randomAccessFile = null;
	private String							commandString=null;
public CcTemporaryDataFile() {
    if(sessionId==null) sessionId = Long.toString(System.currentTimeMillis());
    file = new File(getDataDir()+File.separator+CcPrimkeyGenerator.generateLongPrimkey()+"-"+sessionId+".dat");
    // Every instance registers its own hook; finalize removes it again. The hook holds only the
    // file, not this object, so the object can still be collected and finalized.
    final File hookFile = file;
    shutdownHook = new CcShutdownHook(() -> hookFile.delete());
    Runtime.getRuntime().addShutdownHook(shutdownHook);
}

public void shutdown() throws Exception {
	delete();
}

/**
 * Deletes the file and deregisters the hook; any failure is logged and super.finalize still runs.
 */
protected void finalize() throws Throwable {
	try {
        shutdown();
        if( shutdownHook != null ) {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
            shutdownHook = null;
        }
    }
    catch(Throwable t) {
        GenLog.dumpExceptionError("CcTemporaryDataFile.finalize", t);
    }
    finally {
        super.finalize();
    }
}

public void delete() {
	if( file != null ) {
        // The field is cleared only after a successful delete, so a failed delete can be tried
        // again.
        if( file.delete() == false ) {
            GenLog.dumpErrorMessage("CcTemporaryDataFile.finalize: cannot delete file "+file);
        }
        else {
            file = null;
        }
    }
}

public void setBlockLen(int len) {
	blockLen = len;
}

public void addDatas(byte[] datas) throws IOException {
	addDatas(datas, 0, datas.length);
}

public void addDatas(byte[] datas, int offset, int len) throws IOException {
	if( randomAccessFile == null ) open();
	randomAccessFile.write(datas, offset, len);
}

public void addDatas(InputStream inputStream, int len) throws IOException {
	// Unlike the byte-array variants this one never opens the file, so open or an earlier addDatas
	// must come first.
	if( randomAccessFile == null )throw new NullPointerException("randomAccessFile == null");
	if( inputStream == null )throw new NullPointerException("inputStream == null");

	int		found = 0;
	int		neededLen = len;
	byte[]	buff;
	while( true ) {
		// Copies at most len bytes in chunks of up to blockLen, e.g. len 2500 with blockLen 1024
		// reads up to 1024, 1024 and 452, stopping early if the stream ends.
		buff = new byte[Math.min(blockLen, neededLen)];
		found = inputStream.read(buff);
		if( found < 0 ) {
			break;
		}
		else {
			randomAccessFile.write(buff, 0, found);
			neededLen -= found;
			if( neededLen > 0 ) {
				// continue
			}
			else {
				break;
			}
		}
	}
}

public void open() throws IOException {
	// Mode rwd writes content synchronously to storage, and the seek makes every open start at
	// offset 0.
	randomAccessFile = new RandomAccessFile(file, "rwd");
	randomAccessFile.seek(0L);
}

public void close() throws IOException {
	if( randomAccessFile != null ) {
		randomAccessFile.close();
		randomAccessFile = null;
	}
}

public void setCommandString(String cmd) {
	commandString = cmd;
}

public String toString() {
	StringBuffer buff = new StringBuffer(256).append(super.toString());
	buff.append(" file=").append(file);
	buff.append(" cmd=").append(commandString);
	return buff.toString();
}
	
public void setEncoding(String encoding) {
	enoding = encoding;
}

//--------------------------------------------------------------------
// Implement CcStreamingCommand

public long getStreamingDataLen() {
	return file.length();
}

public String getCommandString() {
	return commandString;
}

public boolean hasMoreData() {
	try {
		if(randomAccessFile == null ) open();
		return randomAccessFile.getFilePointer() < file.length();
	}
	catch(IOException ex) {
		GenLog.dumpException(ex);
		return false;
	}
}

public byte[] getMoreData() {
	try {
		if(randomAccessFile == null ) open();

		byte[]	rc;
		// Each call returns at most blockLen bytes, looping because read may deliver fewer bytes
		// than asked.
		int		neededLen = Math.min(blockLen, (int)getAvailableBytes());
		rc = new byte[neededLen];
		int		found = 0;
		while( true ) {
			found = randomAccessFile.read(rc, rc.length-neededLen, neededLen);
			if( found < 0 ) {
				break;
			}
			else {
				neededLen -= found;
				if( neededLen > 0 ) {
					// continue
				}
				else {
					break;
				}
			}
		}
		
		return rc;
	}
	catch(IOException ex) {
		GenLog.dumpException(ex);
		return null;
	}
}

public byte[] getAllData() {
	try {
		// Closing and reopening rewinds to offset 0, so the whole file is returned however much
		// was read before; afterwards the pointer sits at the end.
		close();
		open();
		int neededLen = (int)getAvailableBytes();
		byte[] rc = new byte[neededLen];
		int	found = 0;
		while( true ) {
			found = randomAccessFile.read(rc, rc.length-neededLen, neededLen);
			if( found < 0 ) {
				break;
			}
			else {
				neededLen -= found;
				if( neededLen > 0 ) {
					// continue
				}
				else {
					break;
				}
			}
		}
		return rc;
	}
	catch(IOException ex) {
		GenLog.dumpException(ex);
		return null;
	}
}

public long getAvailableBytes() {
	try {
		if(randomAccessFile == null ) open();
		return file.length()-randomAccessFile.getFilePointer();
	}
	catch(IOException ex) {
		GenLog.dumpException(ex);
		return 0L;
	}
}

//---------------------------------------------------------------------------

public static final String getWorkingDir() {
	// Uses property cc.tempdatafile.working.dir or else the current directory, creates it and
	// caches the absolute path; setWorkingDir replaces the cached value without creating anything.
	if( workingDir == null ) {
		String rootDir=null;
		try {
			rootDir = System.getProperty ("cc.tempdatafile.working.dir");
		} catch (Exception ex) {
			rootDir = null;
		}
		if( rootDir == null ) {
			rootDir = ".";
		}
		File f = new File(rootDir);
		f.mkdirs();
		workingDir = f.getAbsolutePath();
    }
    return workingDir;
}

public static void setWorkingDir(String path) {
	workingDir = path;
}

public static String getDataDir() {
	if( dataDir == null ) {
		String rootDir=null;
		try {
			rootDir = System.getProperty ("cc.tempdatafile.data.dir");
		} catch (Exception ex) {
			rootDir = null;
		}
		if( rootDir == null ) {
			// The default is the temp subfolder of the working directory, so it follows
			// setWorkingDir only if that runs before the first getDataDir.
			rootDir = getWorkingDir()+File.separator+"temp";
		}
		File f = new File(rootDir);
		f.mkdirs();
		dataDir = f.getAbsolutePath();
    }
    return dataDir;
}

public static void setDataDir(String path) {
	dataDir = path;
}

}
