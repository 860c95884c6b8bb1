/*
 * Static helpers used across the application: path and string normalization, random selection,
 * regex path filtering, a lazily built placeholder thumbnail and the mapping from a photo's path
 * to its file in the cache directory. Most methods stand alone. getDummyThumb and
 * shouldFotoFileRemoved read their settings from PicApportProperties, and shouldFotoFileRemoved
 * passes the matching to findStringInPatternList. getRandomFromBitSet keeps its draw state in the
 * caller's shadow BitSet. Starting from an empty shadow set and an unchanged bits set, repeated
 * calls return every set bit once before the shadow is refilled.
 */
package de.elbevia.picapport;

import de.elbevia.imageutils.CcJpegUtils;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import net.brarara.util.GenImage;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

import org.imgscalr.Scalr;

public final class PicApportUtil 
{
	/**
	 * Monitor used by getDummyThumb to guard the one-time build of dummyThumbData.
	 */
	private static Object dummyThumbSem=new Object();
	/**
	 * Encoded JPEG bytes of the placeholder thumbnail. The field stays null until a build
	 * succeeds, and a failed build leaves it null, so getDummyThumb returns null and the next call
	 * tries again.
	 */
	private static volatile byte dummyThumbData[]=null;

    //----------------------------------------------------------------------------------------------

    public static final String getAbsolutePath(File f) 
    {
        // getCanonicalPath resolves symbolic links and "." or ".." segments, which needs
        // file-system access; if that fails with IOException, the plain absolute path is returned
        // instead.
        try {
            return f.getCanonicalPath();
        } catch (IOException ex) {
            return f.getAbsolutePath();
        }
    }

    //----------------------------------------------------------------------------------------------

    public static final String removeQuotes(String v) 
    {
        // Strips a leading double quote, and a trailing one only when a leading one was present.
        // Quoted abc on both sides gives abc, a leading quote alone also gives abc, a trailing
        // quote alone is returned unchanged, and a lone quote gives the empty string. Empty input
        // is returned as is; null input throws NullPointerException at v.length().
        int offset = 0;
        int len = v.length();

        if (len>0) 
        {
            if (v.charAt(0) == '"') {
                offset += 1;
                len -= 1;
                if (len>0) {
                    // len was already reduced by one, so charAt(len) is the last character of the
                    // original string.
                    if (v.charAt(len) == '"') {
                        len -= 1;
                    }
                }
            }
            if (len>0) {
                v = v.substring(offset, offset + len);
            }
            else {
                v = "";
            }
        }

        return v;
    }

    //-----------------------------------------------------------------------------------------

    private static final transient ResourceBundle res = ResourceBundle.getBundle ("de.elbevia.picapport.Res");

    //-----------------------------------------------------------------------------------------

    private static final transient String [] MONTH_3 = res.getStringArray ("Month3");

    static public final String translateKeyForNls (String key, boolean bToLower)
    {
    	// The key's characters are handed to StringUtil.substString together with the SRC and DST
    	// tables, which both hold 61 entries.
    	return StringUtil.substString(key.toCharArray(), SRC, DST, bToLower);
    }


    //-----------------------------------------------------------------------------------------

    static public String getMonth3 (int nMonth)
    {
        try
        {
            // The index is used as given, so whether nMonth counts from zero depends on the order
            // of the Month3 bundle array. Any index outside it, including a negative one, lands in
            // the catch and yields the empty string.
            return MONTH_3[nMonth];
        }
        catch (Exception e)
        {
            return "";
        }
    }

    //-----------------------------------------------------------------------------------------

    public static final int getRandom(int start, int end)
    {
        // Math.random() lies in [0,1), so for start < end the result lies in [start, end). For
        // example, getRandom(0, 10) gives 0 to 9 and never 10.
        return (int)(Math.random()*(end-start)+start);
    }

    //----------------------------------------------------------------------------------------------

    private static final int NUM_DIRECT_SHOTS=10000;

    public static final int getRandomFromBitSet(BitSet bits, BitSet shadof)
    {
        // With an empty bits set, bits.length() would be zero and there would be nothing to draw.
        if (bits.isEmpty())
        {
            throw new IllegalArgumentException("At least one bit must be set.");
        }
            
        // shadof holds the indices not yet handed out in the current round; when every one has
        // been returned, it is refilled from bits and a new round starts.
        if (shadof.isEmpty())
        {
           shadof.or(bits);	
        }
        
        int nCandidate=-1;

        // Draws up to NUM_DIRECT_SHOTS random indices below bits.length() and takes the first one
        // still set in shadof, so the pick stays random while many bits remain.
        for (int i=0; i<NUM_DIRECT_SHOTS; i++)
        {	
            nCandidate=getRandom(0,bits.length());
            
            if (shadof.get(nCandidate))
            {	
                shadof.clear(nCandidate);	
                return nCandidate;
            }
        }
        
        // After that many misses, the parity of the last random index chooses the fallback. An
        // even index scans forward from itself and wraps to 0 if nothing is found; an odd index
        // scans from 0.
        if (nCandidate%2==0)
        {
            nCandidate=shadof.nextSetBit(nCandidate);
            if (nCandidate<0)
            {
            	nCandidate=shadof.nextSetBit(0);	
            }
        }
        else
        {
            nCandidate=shadof.nextSetBit(0);	
        }
        	
        if (nCandidate<0)
        {
            throw new IllegalStateException("Could not find a bit set in shadow");
        }
        
        shadof.clear(nCandidate);	
            
        return nCandidate;
    }

    //----------------------------------------------------------------------------------------------

    static public final Pattern findStringInPatternList(List<Pattern> exclPat, String filename)
    {
        // Returns the first pattern in list order for which find() succeeds anywhere in filename,
        // so an unanchored pattern also matches a substring. Returns null when nothing matches or
        // the list is empty.
        for (Pattern pattern : exclPat)
        {
            Matcher m=pattern.matcher(filename);

            if (m.find()==true)
            {
                return pattern;
            }
        }
        return null;
    }

    //----------------------------------------------------------------------------------------------

    static public final boolean shouldFotoFileRemoved(File dir)
    {
        // Returns true only when path filters are configured and one of them matches the absolute
        // path of dir; the regex that matched is logged at warning level.
        if (PicApportProperties.getInstance().hasPathFilters())
        {
        	Pattern exclPat=null;
        	
            if ((exclPat=PicApportUtil.findStringInPatternList(PicApportProperties.getInstance().getPathFiltersPatterns(),dir.getAbsolutePath()))!=null)
            {
                if (GenLog.isTracelevel(GenLog.TRACE_WARNING))
                {
                    GenLog.dumpWarningMessage("PhotoCrawler.addDirectory.rejected: "+dir.getAbsolutePath()+" Regexp:<"+exclPat.pattern()+">");
                }
                return true;
            }
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------

    public static byte [] getDummyThumb() 
    {
    	// The null check and the build both run under dummyThumbSem, so concurrent first callers
    	// build the image once; later calls only return the stored array.
    	synchronized (dummyThumbSem) 
    	{
	    	if (dummyThumbData==null)
	    	{	
		    	//Get default icon
		        ImageIcon iconDummy=GenImage.iconFactory("dummy.jpg");
		        
		        // Create BufferedImage for Scalr
		        BufferedImage imgThumbnail=new BufferedImage(iconDummy.getIconWidth(),iconDummy.getIconHeight(),BufferedImage.TYPE_INT_RGB);
		        imgThumbnail.getGraphics().drawImage(iconDummy.getImage(), 0, 0, null);
		        
		        //resize to proper thumbnail size
		        imgThumbnail=Scalr.resize(imgThumbnail, PicApportProperties.getInstance().getThumbHeight());
		
		        ByteArrayOutputStream os=null;
		        try 
		        {
		        	os=new ByteArrayOutputStream();
		        	CcJpegUtils.getInstance().writeImage(imgThumbnail,os);
		        	// Assigned only after encoding succeeds, so a failed write never leaves
		        	// partial bytes in the field.
		        	dummyThumbData=os.toByteArray();
		        } 
				catch (Exception e)
				{
					if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
					{
					    GenLog.dumpException(e);
					}
					else
					{
						GenLog.dumpExceptionError("PicApportUtil.getDummyThumb", e);
					}
				}
				finally
				{
					if (os!=null)
					{	
						try 
						{
							os.close();
						} 
						catch (IOException e) 
						{
							GenLog.dumpException(e);
						}	
					}
				}	
			}
	    	return dummyThumbData;
		}	        	
    }

    //-----------------------------------------------------------------------------------------

    static private char SRC[][]=
    {
        {0xc0},{0xc1},{0xc2},{0xc3},{0xc4},{0xc5},{0xc6},{0xc7},{0xc8},{0xc9},{0xca},{0xcb},{0xcc},
        {0xcd},{0xce},{0xcf},{0xd0},{0xd1},{0xd2},{0xd3},{0xd4},{0xd5},{0xd6},{0xd8},{0xd9},{0xda},
        {0xdb},{0xdc},{0xdd},{0xdf},{0xe0},{0xe1},{0xe2},{0xe3},{0xe4},{0xe5},{0xe6},{0xe7},{0xe8},
        {0xe9},{0xea},{0xeb},{0xec},{0xed},{0xee},{0xef},{0xf0},{0xf1},{0xf2},{0xf3},{0xf4},{0xf5},
        {0xf6},{0xf8},{0xf9},{0xfa},{0xfb},{0xfc},{0xfd},{0xff},{0xb5}
    };

    /**
     * Passed alongside SRC to StringUtil.substString. Several DST entries have two characters,
     * while every SRC entry has one.
     */
    static private char DST[][]=
    {
        {'A'},  {'A'},  {'A'},  {'A'},  {'A','E'}, {'A'},  {'A'},  {'C'},  {'E'}, {'E'},
        {'E'},  {'E'},  {'I'},  {'I'},  {'I'}, {'I'},  {'D'},  {'N'},  {'O'}, {'O'},
        {'O'},  {'O'},  {'O','E'},  {'O'},  {'U'}, {'U'},  {'U'},  {'U','E'},  {'Y'}, {'s','s'},
        {'a'},  {'a'},  {'a'},  {'a'},  {'a','e'}, {'a'},  {'a'},  {'c'},  {'e'}, {'e'},
        {'e'},  {'e'},  {'e'},  {'e'},  {'e'}, {'i'},  {'o'},  {'n'},  {'o'}, {'o'},
        {'o'},  {'o'},  {'o','e'},  {'o'},  {'u'}, {'u'},  {'u'},  {'u','e'},  {'y'}, {'y'},
        {'u'}
    };

    // how much chars we support
    private static final int MAX_LENGTH = 127;
   
    //----------------------------------------------------------------------------------------------
    // create Pattern that is accepted by filename
    private static final Pattern PATTERN = Pattern.compile( "[^\\p{L}0-9_]" );
    
    /**
     * Replaces every character that is not a letter, digit or underscore with an underscore,
     * collapses runs, cuts to MAX_LENGTH, then drops one leading and one trailing underscore. For
     * example, "  Hello, World!.jpg" becomes "__Hello__World__jpg", then "_Hello_World_jpg", and
     * finally "Hello_World_jpg". Null and empty input give the empty string.
     */
    public static String escapeStringAsFilename(String origStr) 
    {
    	if (null==origStr)
    	{
    		return "";
    	}
    	
        // Replace all except Letters and numbers with "_" regex-classes are UTF-8 supported
    	Matcher m=null;
        StringBuffer sb = new StringBuffer();

        m = PATTERN.matcher( origStr );
        
        while( m.find() )
        {
            m.appendReplacement( sb, "_" );
        }
        
        m.appendTail( sb );

        // Replace multi underscores with single underscore
        String s1 = sb.toString().replaceAll("_+","_");
        
        // shorten long filenames
        String s2 = s1.substring(0, Math.min(s1.length(), MAX_LENGTH ));
        
        // ends with not " _ "?
        if (s2.endsWith("_"))
        {	
        	// After collapsing, at most one underscore is left at each end, so removing one
        	// character is enough. Trimming happens after truncation, so the result can be shorter
        	// than 127 characters.
        	s2=s2.substring(0,s2.length()-1);
        }
        
        // starts with not "_" ?
        if (s2.startsWith("_"))
        {	
        	s2=s2.substring(1);
        }
        
        return s2;
    }

	/**
	 * Builds the cache file path by appending the photo's canonical path to the canonical cache
	 * directory. Colons become underscores, and a literal double backslash becomes "_smb_" plus a
	 * separator. For example, C:\Photos\a.jpg under D:\cache becomes D:\cache\C_\Photos\a.jpg.
	 * IOException from either canonicalization is passed to the caller.
	 */
	public static File getCachePath(PhotoInFileSystem fotoIFS,File cachePath) throws IOException 
	{
		
		// get name of file
		String sJpgFileInOriginalPath=fotoIFS.getJpgFileInOriginalPath().getCanonicalPath();
		
		// replace ":" and "\\"
		sJpgFileInOriginalPath=	sJpgFileInOriginalPath.replace(":", "_").replace("\\\\","_smb_"+File.separator);
		
		// assemble new filename
		String cachefileName=cachePath.getCanonicalPath()+File.separator+sJpgFileInOriginalPath;
		
		return new File(cachefileName);
	}
}
