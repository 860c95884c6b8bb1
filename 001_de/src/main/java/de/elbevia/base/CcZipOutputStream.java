package de.elbevia.base;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Schreibt komprimiert (Deflate) in Abschnitten: je Abschnitt ein Kennbyte ('Z' beginnt einen neuen
 * Datenstrom, 'z' setzt ihn fort), die Laenge (int) und die Daten. flush(), flushAlways() und
 * close() geben alles bisher Geschriebene als lesbaren Abschnitt weiter, nach setFlushAlways(true)
 * auch jedes write. So bleibt eine Datei, an die ein weiterer Lauf anhaengt, oder die noch
 * geschrieben wird, bis zum letzten flush lesbar (CcZipInputStream). Optional geht alles
 * zusaetzlich unkomprimiert in einen zweiten Stream.
 */
public class CcZipOutputStream extends OutputStream {
	static final int NEW_STREAM = 'Z';
	static final int CONTINUED = 'z';

	private final DataOutputStream out;
	private final OutputStream copy;
	/**
	 * nowrap true: raw Deflate, so the reader can reset at each 'Z' without a header to check.
	 */
	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private final byte[] buf = new byte[8192];
	private boolean first = true;
	private boolean flushAlways = false;

	public CcZipOutputStream(OutputStream out) {
		this(out, null);
	}

	/**
	 * @param copy erhaelt die Daten unkomprimiert, darf null sein
	 */
	public CcZipOutputStream(OutputStream out, OutputStream copy) {
		this.out = new DataOutputStream(out);
		this.copy = copy;
	}

	public CcZipOutputStream setFlushAlways(boolean flushAlways) {
		this.flushAlways = flushAlways;
		return this;
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException {
		deflater.setInput(b, off, len);
		// Takes all compressed output of this input into pending; with NO_FLUSH, Deflate may keep
		// some data back until the next flush.
		while (!deflater.needsInput()) {
			pending.write(buf, 0, deflater.deflate(buf, 0, buf.length, Deflater.NO_FLUSH));
		}
		if (copy != null) {
			copy.write(b, off, len);
		}
		if (flushAlways) {
			flush();
		} else if (pending.size() >= 65536) {
			writeSection();
		}
	}

	public void flushAlways() throws IOException {
		flush();
	}

	/** Gibt alles bisher Geschriebene lesbar weiter. */
	public synchronized void flush() throws IOException {
		int n;
		// A full buf may mean more output is waiting; the loop ends with the first chunk shorter
		// than buf.
		do {
			n = deflater.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
			pending.write(buf, 0, n);
		} while (n == buf.length);
		writeSection();
		out.flush();
		if (copy != null) {
			copy.flush();
		}
	}

	private void writeSection() throws IOException {
		if (pending.size() > 0) {
			// Only the first section of this object is 'Z'; a later run appending to the same file
			// starts with 'Z' again, and the reader resets there.
			out.writeByte(first ? NEW_STREAM : CONTINUED);
			out.writeInt(pending.size());
			pending.writeTo(out);
			pending.reset();
			first = false;
		}
	}

	public synchronized void close() throws IOException {
		try {
			flush();
			deflater.end();
			out.close();
		} finally {
			if (copy != null) {
				copy.close();
			}
		}
	}
}
