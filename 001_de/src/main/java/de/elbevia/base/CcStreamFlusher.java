/*
 * A thread that reads an input stream line by line and echoes each line to standard output as
 * name>line.
 */
package de.elbevia.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *         Helper class to flush stream in  thread
 */
public class CcStreamFlusher extends Thread
{
    private InputStream is;
    private String name;

   public CcStreamFlusher(InputStream aIs, String aName){
	   super(aName);
       is = aIs;
       name = aName;
   }

   public void run(){
       try
       {
           InputStreamReader rd = new InputStreamReader(is);
           BufferedReader bis = new BufferedReader(rd);
           String line=null;
           // The loop ends when readLine returns null at the end of the stream, and an IOException
           // ends it after its stack trace is printed.
           while( (line = bis.readLine() ) !=null)
               System.out.println(name + ">" + line);
       }
       catch(IOException e)
       {             
           e.printStackTrace();
       }
   }

}
