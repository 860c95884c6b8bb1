package net.brarara.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Sammelt Dateien (add) und schreibt sie als ZIP-Archiv in einen Stream (writeFileWithPath).
 */
public class Zipper {
	private OutputStream out;
	/**
	 * Added files stay in the list after writing, so a second write includes them all again.
	 */
	private List<String[]> files = new ArrayList<String[]>();

	public Zipper(OutputStream out) {
		this.out = out;
	}

	/**
	 * @param fileName  Pfad der Datei im Dateisystem
	 * @param pathInZip Name des Eintrags im Archiv
	 */
	public void add(String fileName, String pathInZip) {
		files.add(new String[] { fileName, pathInZip });
	}

	/**
	 * Schreibt das Archiv und schliesst es ab (der Stream bleibt offen).
	 *
	 * @param withFullPath true: Eintraege unter dem Dateipfad, false: unter dem Namen aus add
	 */
	public void writeFileWithPath(boolean withFullPath) throws IOException {
		// zout is never closed, so out stays open and the caller must close it.
		ZipOutputStream zout = new ZipOutputStream(out);
		byte[] buf = new byte[8192];
		for (String[] f : files) {
			// With withFullPath the file system path as given to add becomes the entry name. Two
			// equal entry names make putNextEntry throw a ZipException.
			String name = withFullPath ? f[0] : f[1];
			// Backslashes are replaced because ZIP entry names use '/' as the separator.
			zout.putNextEntry(new ZipEntry(name.replace('\\', '/')));
			// Files are opened only at this point. A missing file throws here, after earlier
			// entries have already been written to out.
			InputStream in = new FileInputStream(f[0]);
			try {
				int n;
				while ((n = in.read(buf)) > 0) {
					zout.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			zout.closeEntry();
		}
		// finish writes the central directory without closing out.
		zout.finish();
		zout.flush();
	}

	/** Liest einen Eintrag ganz; FileNotFoundException, wenn es ihn nicht gibt. */
	public static byte[] readBytesFromZip(ZipFile zipFile, String name) throws IOException {
		ZipEntry entry = zipFile.getEntry(name);
		if (entry == null) {
			throw new FileNotFoundException(name + " in " + zipFile.getName());
		}
		InputStream in = zipFile.getInputStream(entry);
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the entry, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				bout.write(buf, 0, n);
			}
			return bout.toByteArray();
		} finally {
			in.close();
		}
	}
}
