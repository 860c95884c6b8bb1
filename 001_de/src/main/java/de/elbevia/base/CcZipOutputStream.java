package de.elbevia.base;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Schreibt komprimiert (GZIP-Format; an eine vorhandene Datei angehaengt entsteht ein weiterer
 * Abschnitt, den CcZipInputStream mitliest). flush() gibt die Daten nur bei setFlushAlways(true)
 * sofort weiter, flushAlways() immer. Optional geht alles zusaetzlich unkomprimiert in einen
 * zweiten Stream.
 */
public class CcZipOutputStream extends OutputStream {
	private final GZIPOutputStream zip;
	private final OutputStream copy;
	private boolean flushAlways = false;

	public CcZipOutputStream(OutputStream out) throws IOException {
		this(out, null);
	}

	/**
	 * @param copy erhaelt die Daten unkomprimiert, darf null sein
	 */
	public CcZipOutputStream(OutputStream out, OutputStream copy) throws IOException {
		this.zip = new GZIPOutputStream(out, 8192, true);
		this.copy = copy;
	}

	public CcZipOutputStream setFlushAlways(boolean flushAlways) {
		this.flushAlways = flushAlways;
		return this;
	}

	public void write(int b) throws IOException {
		zip.write(b);
		if (copy != null) {
			copy.write(b);
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {
		zip.write(b, off, len);
		if (copy != null) {
			copy.write(b, off, len);
		}
	}

	public void flush() throws IOException {
		if (flushAlways) {
			zip.flush();
		}
		if (copy != null) {
			copy.flush();
		}
	}

	/** Gibt alles bisher Geschriebene lesbar weiter. */
	public void flushAlways() throws IOException {
		zip.flush();
		if (copy != null) {
			copy.flush();
		}
	}

	public void close() throws IOException {
		try {
			zip.close();
		} finally {
			if (copy != null) {
				copy.close();
			}
		}
	}
}
