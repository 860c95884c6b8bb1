package de.elbevia.base;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Liest, was CcZipOutputStream geschrieben hat, Abschnitt fuer Abschnitt; ein neuer Datenstrom
 * (etwa von einem weiteren Lauf angehaengt) beginnt von vorn. Ein am Ende abgebrochener Abschnitt
 * zaehlt als Ende. Liest nie ueber den aktuellen Abschnitt hinaus, blockiert also auf einem Socket
 * nur, bis der naechste Abschnitt da ist.
 */
public class CcZipInputStream extends InputStream {
	private final DataInputStream in;
	/**
	 * true means raw Deflate without zlib header or checksum, as the Deflater of CcZipOutputStream
	 * writes it.
	 */
	private final Inflater inflater = new Inflater(true);

	public CcZipInputStream(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		try {
			while (true) {
				// 0 means the current section is used up; only then is the next one read, so a
				// read never waits for more than one section.
				int n = inflater.inflate(b, off, len);
				if (n > 0) {
					return n;
				}
				if (!nextSection()) {
					return -1;
				}
			}
		} catch (DataFormatException e) {
			throw new IOException("CcZipInputStream: " + e.getMessage(), e);
		}
	}

	private boolean nextSection() throws IOException {
		int type = in.read();
		if (type < 0) {
			return false;
		}
		// 'Z' starts a new Deflate stream, so the inflater must drop what it kept from the
		// previous one.
		if (type == CcZipOutputStream.NEW_STREAM) {
			inflater.reset();
		} else if (type != CcZipOutputStream.CONTINUED) {
			throw new IOException("CcZipInputStream: no section at this position");
		}
		try {
			byte[] section = new byte[in.readInt()];
			in.readFully(section);
			inflater.setInput(section);
			return true;
		} catch (EOFException e) {
			return false;
		}
	}

	public void close() throws IOException {
		inflater.end();
		in.close();
	}
}
