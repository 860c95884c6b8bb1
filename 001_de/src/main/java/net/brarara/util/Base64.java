/*
 * Encodes bytes and serialised objects as Base64 and decodes them back, built on java.util.Base64.
 * The basic encoder writes one line without breaks, and the MIME decoder reads it back. The object
 * methods put Java serialisation, or writeExternal, between the stream and the encoder.
 */
package net.brarara.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Base64 (RFC 4648, mit '=' aufgefuellt) fuer Bytes und serialisierte Objekte. Beim Dekodieren
 * werden Zeilenumbrueche und andere Zeichen ausserhalb des Alphabets uebergangen.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) {
		// The MIME decoder skips line separators and characters outside the alphabet; bad padding
		// throws an IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static byte[] decode(byte[] source, int off, int len) {
		// ISO-8859-1 maps each byte to exactly one char, so the bytes reach the decoder unchanged.
		return decode(new String(source, off, len, StandardCharsets.ISO_8859_1));
	}

	public static String encodeObject(Serializable obj) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout = new ObjectOutputStream(bout);
		oout.writeObject(obj);
		// Closing flushes the stream's buffered block data; without it, toByteArray could miss the
		// tail.
		oout.close();
		return encodeBytes(bout.toByteArray());
	}

	/** Nur die Daten aus writeExternal, ohne Klassenangabe; Gegenstueck decodeToObject(s, obj). */
	public static String encodeExternalizableObject(Externalizable obj) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout = new ObjectOutputStream(bout);
		// The stream starts with the serialisation header but holds no class descriptor for obj.
		obj.writeExternal(oout);
		oout.close();
		return encodeBytes(bout.toByteArray());
	}

	public static Object decodeToObject(String s) throws IOException, ClassNotFoundException {
		ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(decode(s)));
		try {
			return oin.readObject();
		} finally {
			oin.close();
		}
	}

	/** Fuellt readObject ueber readExternal und gibt es zurueck. */
	public static Object decodeToObject(String s, Externalizable readObject) throws IOException, ClassNotFoundException {
		ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(decode(s)));
		try {
			// The caller supplies an instance of the right class, and its fields are filled in
			// place.
			readObject.readExternal(oin);
			return readObject;
		} finally {
			oin.close();
		}
	}
}
