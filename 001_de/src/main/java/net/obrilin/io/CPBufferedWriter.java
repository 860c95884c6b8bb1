package net.obrilin.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class CPBufferedWriter extends BufferedWriter
{
	public static final String LINESEPARATOR = System.getProperty("line.separator");

	/**
	 * Erzeugt einen Writer für die angegebene Datei (im Standardzeichensatz)
	 *
	 * @param f  Dateiname
	 * @exception IOException
	 */
	public CPBufferedWriter(String f) throws IOException
	{
		this(new File (f), null);
	}

	/**
	 * Erzeugt einen Writer für die angegebene Datei (im angegebenen Zeichensatz)
	 *
	 * @param f  Dateiname
	 * @param encoding  Kodierungscode
	 * @exception IOException
	 */
	public CPBufferedWriter(String f,	String encoding) throws IOException
	{
		this(new File (f), encoding);
	}

	/**
	 * Erzeugt einen Writer für die angegebene Datei (im Standardzeichensatz)
	 *
	 * @param datei Datei
	 * @exception IOException
	 */
	public CPBufferedWriter(File datei) throws IOException
	{
		this (datei, null);
	}

	/**
	 * Erzeugt einen Writer für die angegebene Datei (im angegebenen Zeichensatz)
	 *
	 * @param datei Datei
	 * @param encoding Kodierungscode
	 * @exception IOException
	 */
	public CPBufferedWriter(File datei, String encoding) throws IOException
	{
		super(encoding == null ?	new OutputStreamWriter(new FileOutputStream(datei))
				: new OutputStreamWriter(new FileOutputStream(datei), encoding));
	}

	/**
	 * Schreibt String und hängt ihm den Zeilenseparator an
	 *
	 * @param s
	 * @exception IOException
	 */
	public void writeLine(String s) throws IOException
	{
		super.write(s);
		super.newLine();
	}

}
