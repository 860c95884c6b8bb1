package net.obrilin.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public final class DebugUtils
{
    /**
     * Liest von stdin.
     */
    public static String readLine()
    {
       try
       {
          return new BufferedReader(new InputStreamReader(System.in)).readLine();
       }
       catch (IOException ioe)
       {
          return null;
       }
    }

    /**
     * Gibt den Inhalt der angegebenen Datei auf Standard-Ausgabe aus
     * @param s Dateiname (mit Pfadangabe, oder handelsueblich)
     */
    public static void dumpFile(String s)
    {
       dumpFile(s, System.out);
    }

    /**
     * Gibt den Inhalt der angegebenen Datei aus
     * @param s Dateiname (mit Pfadangabe, oder handelsueblich)
     * @param ps Ausgabestream ({@link System#out} oder {@link System#err})
     */
    public static void dumpFile(String s, PrintStream ps)
    {
       try
       {
          RandomAccessFile xin = new RandomAccessFile(s, "r");
          String buff;

          while ((buff = xin.readLine()) != null)
             ps.println(buff);
       }
       catch (IOException ioe)
       {
       }
    }
}
