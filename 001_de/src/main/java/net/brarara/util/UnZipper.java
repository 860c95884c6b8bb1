package net.brarara.util;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip-File-Extractor.
 * 
 */
public class UnZipper {

	/**
	 * Exactly one of the file name and the stream is set; the stream wins when both could be used.
	 */
	private String fullPathZipFileName = null;

	private InputStream inputStream = null;

	///////////////////////
	//
	// Constructors
	//
	//

	/**
	 * Only for internal use !
	 */
	private UnZipper() {
	}

	/**
	 * Constructor.
	 * 
	 * @param	fullPathZipFileName		The full path of the zip file that
	 * should already exist.
	 */
	public UnZipper(String fullPathZipFileName) {
		this.fullPathZipFileName = fullPathZipFileName;
	}

	public UnZipper(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Extracts the to extract file, if it exists, from the zip file.
	 * The zip entry is matched by the file name only, ignoring case, and
	 * is written to the given full path.
	 *
	 * @param	fullPathFileNameToExtract	The full path and file name
	 * string of the file that should be extracted.
	 * @throws	Exception	One exception or an other can occur.
	 */
	public void extractFile(String fullPathFileNameToExtract) throws Exception {
		ZipInputStream zipInputStream = null;
		OutputStream outputStream = null;
		ZipEntry zipEntry = null;
		try {
			byte[] data = null;
			int count = 0;

			// A stream passed in is read from its current position and closed in the finally
			// block, so an UnZipper built on a stream serves only one extract call.
			zipInputStream =
				new ZipInputStream(
					(inputStream != null ? inputStream : new FileInputStream(fullPathZipFileName)));

			zipEntry = null;

			java.io.File fileToExtract = new java.io.File(fullPathFileNameToExtract);
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				// Only the last path part of the target is compared, case-insensitively, with the
				// full entry name, so entries inside folders never match.
				if (zipEntry.getName().toUpperCase().equals(fileToExtract.getName().toUpperCase())) {
					data = new byte[1024];

					// Opening the output only on a match leaves no file behind when the entry is
					// absent, and no error is raised then.
					outputStream = new BufferedOutputStream(new FileOutputStream(fileToExtract));
					while ((count = zipInputStream.read(data, 0, data.length)) != -1) {
						outputStream.write(data, 0, count);
					}
					outputStream.close();
					// Gives the extracted file the entry's stored time instead of the extraction
					// time.
					fileToExtract.setLastModified(zipEntry.getTime());
					// Stops at the first match; later entries with the same name are ignored.
					break;
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (zipInputStream != null) {
				zipInputStream.close();
			}
			if (outputStream != null) {
				// Closing again after the normal close covers the case where copying failed
				// halfway.
				outputStream.close();
			}
		}
	}

	/**
	 * Extracts all files from the zip file to the destination fullpath.
	 *
	 * @param	fullPathFileNamesToExtract		The full path of the
	 * destination directory.
	 * @throws	Exception	One exception or an other can occur.
	 */
	public void extractAllFiles(String fullPathFileNamesToExtract) throws Exception {
		ZipInputStream zipInputStream = null;
		OutputStream outputStream = null;
		ZipEntry zipEntry = null;
		try {
			byte[] data = null;
			int count = 0;

			zipInputStream =
				new ZipInputStream(
					(inputStream != null ? inputStream : new FileInputStream(fullPathZipFileName)));

			zipEntry = null;
			java.io.File fileToExtract = new java.io.File(fullPathFileNamesToExtract);
			java.io.File fileToExtractDestination = null;
			String destinationPath = fileToExtract.getCanonicalPath();
			// The trailing separator makes the prefix test reject siblings such as "dir2" when the
			// target is "dir".
			String destinationPrefix = destinationPath.endsWith(java.io.File.separator)
					? destinationPath : destinationPath + java.io.File.separator;

			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				fileToExtractDestination = new java.io.File(
						destinationPath + java.io.File.separator + zipEntry.getName());
				String entryPath = fileToExtractDestination.getCanonicalPath();
				// Canonical paths resolve ".." in entry names, so an entry like "../x" lands
				// outside the target and aborts extraction with an IOException.
				if (!entryPath.startsWith(destinationPrefix) && !entryPath.equals(destinationPath)) {
					throw new java.io.IOException(
							"Zip entry is outside of the target directory: " + zipEntry.getName());
				}
				if(zipEntry.isDirectory()) {
					// Directory entries are only created; parent folders of file entries are
					// created before the file is opened.
					fileToExtractDestination.mkdirs();
					continue;
				}
				
				data = new byte[1024];
				fileToExtractDestination.getParentFile().mkdirs();
				outputStream = new BufferedOutputStream(new FileOutputStream(fileToExtractDestination));
				while ((count = zipInputStream.read(data, 0, data.length)) != -1) {
					outputStream.write(data, 0, count);
				}
				outputStream.close();
				fileToExtractDestination.setLastModified(zipEntry.getTime());
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (zipInputStream != null) {
				zipInputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}


	//////////////////////////
	//
	// main(String[] args) as a sample call
	//
	//

	static public void main(String[] args) {
		try {
			UnZipper unZipper = new UnZipper("C:\\Temp\\MIK.ZIP");

			unZipper.extractAllFiles("C:\\Temp\\1");

		} catch (Exception e) {
			GenLog.dumpException(e);
		}
	}
}
