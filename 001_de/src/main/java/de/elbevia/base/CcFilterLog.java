package de.elbevia.base;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;
import net.brarara.util.GenParameterProperties;
import net.brarara.util.StringUtil;

public class CcFilterLog
{

	/**
   ***************************************************************************
   *  Implements the main function
   *
   *  @param args <full-out-file-name> <data-dir> [<data-dir>] [<data-file>] [<data-file>]
   ***************************************************************************
   */
  public static void main(String[] args)
  {
  	try
  	{
  		Set searchTextSet	= new HashSet();
  		boolean include	= loadProps(searchTextSet);

  		//Zielfile ansteuern und ggf loeschen
  		File notBotFile = new File(args[0]);
  		File botFile = new File(notBotFile.getCanonicalPath() + ".new");
  		botFile.delete();

  		for (int i=1; i < args.length; i++)
      {

  		    String[] logFileNames	= FileUtil.getFileList(args[i], true);
    		for (int j=0; j < logFileNames.length; j++)
       	{
    			File inFile		= new File(logFileNames[j]);
    			GenLog.dumpFormattedMessage("CcFilterLog.main: inFile=" + inFile);

    			String[] 	lines			= StringUtil.loadStringArrayFromFile(inFile);
    			ArrayList	resultList	= new ArrayList();


    			for (int k=0; k < lines.length; k++)
       		{
    				String line			= lines[k];
    				boolean	found		= false;
    				Iterator iter			= searchTextSet.iterator();
    				while ( iter.hasNext() )
       			{
    					String searchText	= (String) iter.next();
    					if(include)
       				{
       					if (line.indexOf(searchText) > -1)
       					{
       						resultList.add(line);
       						found		= true;
       						break;
       					}
       				}
    					else
       				{
       					if (line.indexOf(searchText) > -1)
       					{
       						found		= true;
       						break;
       					}
       				}
    				}

    				if( ! include && ! found)
       			{
    					//Nur Zeilen rausschreiben, die nicht in der search-Liste (mit enthalten sind).
    					resultList.add(line); //Add it to the list
    				}
    			}

    			//Aktuelle Datei rausschreiben
    			StringBuffer all		= new StringBuffer(1024);
    			boolean firstLine	= botFile.length() == 0; //Zeilenumbruch auch vor der ersten Zeile einer weiteren Datei
    			Iterator iter		= resultList.iterator();
    			while ( iter.hasNext() )
      		{
    				String lineEntry	= (String) iter.next();
    				if( ! firstLine)
      			{
    					all.append("\r\n");
    				}
    				else
      			{
    					firstLine	= false;
    				}
    				all.append(lineEntry);
    			}
    			FileUtil.appendBytesToFile(all.toString().getBytes(), botFile);
    		}
    	}
  	}
  	catch (Throwable t)
    {
  		GenLog.dumpException(t);
    }

  	System.exit(0);
  }

	/**
	 * Loads the search texts into the given set.
	 * @param searchTextSet set that receives the search texts
	 * @return value of the "include" property
	 * @throws Exception
	 */
	private static boolean loadProps(Set searchTextSet) throws Exception {
		GenParameterProperties genParameterProperties		= new GenParameterProperties();
		genParameterProperties.loadFromFile(new File("./data/config.properties"));

		int consecutiveFailures	= 0;
		for (int i=0; i < 1000; i++)
		{
			String searchText 	= genParameterProperties.getOptionalString("search." + i + ".text", null);

			if (searchText != null)
			{
				searchTextSet.add(searchText);
			}
			else
			{
				consecutiveFailures++;
				if(consecutiveFailures > 10)
   			{
   				break; //exit for
   			}
			}
		}

		return genParameterProperties.getOptionalBoolean("include", true);
	}
}
