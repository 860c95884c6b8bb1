package de.elbevia.base;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Liest, was CcZipOutputStream geschrieben hat (auch mehrere aneinander gehaengte Abschnitte).
 * Der Kopf wird erst beim ersten Lesen erwartet, so blockiert das Anlegen auf einem Socket nicht.
 */
public class CcZipInputStream extends FilterInputStream {
	private final InputStream source;

	public CcZipInputStream(InputStream in) {
		super(null);
		this.source = in;
	}

	private InputStream zip() throws IOException {
		if (in == null) {
			in = new GZIPInputStream(source, 8192);
		}
		return in;
	}

	public int read() throws IOException {
		return zip().read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return zip().read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return zip().skip(n);
	}

	public int available() throws IOException {
		return in == null ? 0 : in.available();
	}

	public boolean markSupported() {
		return false;
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
		} else {
			source.close();
		}
	}
}
