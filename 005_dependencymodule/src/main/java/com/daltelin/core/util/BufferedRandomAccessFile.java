package com.daltelin.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Random access to a file, used to read r-code that starts at an offset inside a procedure
 * library.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
	/**
	 * Mode is as for RandomAccessFile, such as "r" or "rw".
	 */
	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}
}
