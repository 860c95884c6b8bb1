/*
 * Static string helpers for a larger program. They cover paired XOR scrambling (check/uncheck and
 * checkEx/uncheckEx), table-driven replacement of char and byte sequences, date/time text built on
 * GenDate, lenient number and query-string parsing, resource-bundle formatting, reading lines from
 * files or streams, hex output, padding, trimming, bidi line reordering and a cipher checksum.
 * Most text conversions (XML, HTML, URL, file name, command, event parameter) end in the core
 * substString(char[], char[][], char[][], boolean), which takes find and replacement rows paired
 * by index. Shared static state is small: merged XML+HTML tables built once under htmlSem, the
 * reader that getLine keeps between calls, and a DecimalFormat created on first use.
 */
package net.brarara.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Bidi;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;


/**
 * 
 * Stringroutinen<br>
 */
public class StringUtil {

  /**
   * Created by formatDoubleToString only when it is called with a null format and no cached
   * instance exists yet; after that the same instance stays in this field.
   */
  private static DecimalFormat  decimalFormat = null;

  public final static String    START_EXT_FIELDS    = "";
  // Stringkonstanten
  private final static char     QUOT                = (char) 34;
  private final static char     APOS                = (char) 39;
  private final static char     AMP                 = (char) 38;
  private final static char     LT                  = (char) 60;
  private final static char     GT                  = (char) 62;
  private final static char     HTML_UMLAUT_GROSS_AE    = (char) 196;
  private final static char     HTML_UMLAUT_KLEIN_AE    = (char) 228;
  private final static char     HTML_UMLAUT_GROSS_OE    = (char) 214;
  private final static char     HTML_UMLAUT_KLEIN_OE    = (char) 246;
  private final static char     HTML_UMLAUT_GROSS_UE    = (char) 220;
  private final static char     HTML_UMLAUT_KLEIN_UE    = (char) 252;
  private final static char     HTML_SZ             = (char) 223;

  // XML spezifisch
  private final static char[][] XML_SOURCE          = {};
  /**
   * Replacement rows; substString pairs row k here with row k of the find table it is used with,
   * so reordering one table without the other changes which sequence replaces which.
   */
  private final static char[][] XML_DEST            =
                                                        {
      new String("").toCharArray(),
      new String("").toCharArray(), new String("").toCharArray(),
      new String("").toCharArray(),
      new String("").toCharArray(),
      new char[] { (char) 8962 }, // house 0x2302
      new char[] { (char) 9786 }, // white smiley 0x263a
      new char[] { (char) 9787 }, // inverse smiley 0x263b
      new char[] { (char) 9829 }, // heart 0x2665
      new char[] { (char) 9830 }, // diamond 0x2666
      new char[] { (char) 9827 }, // club 0x2663
      new char[] { (char) 9824 }, // spade 0x2660
      new char[] { (char) 9679 }, // bullet 0x25cf
      new char[] { (char) 9689 }, // inv bullet 0x25d9
      new char[] { (char) 9794 }, // male 0x2642
      new char[] { (char) 9792 }, // female 0x2640
      new char[] { (char) 9835 }, // single note 0x266b
      new char[] { (char) 9788 }, // sun 0x263c
      new char[] { (char) 9658 }, // arrow right 0x25ba
      new char[] { (char) 9668 }, // arrow left 0x25c4
      new char[] { (char) 8597 }, // arrow up/down 0x2195
      new char[] { (char) 8387 }, // 0x20c3
      new char[] { (char) 182 }, // pilcrow sign 0xb6
      new char[] { (char) 167 }, // section sign 0xa7
      new char[] { (char) 9604 }, // rect down 0x2584
      new char[] { (char) 8616 }, // arrow up/down with base 0x21a8
      new char[] { (char) 8593 }, // arrow up 0x2191
      new char[] { (char) 8595 }, // arrow down 0x2193
      new char[] { (char) 8594 }, // arrow right 0x2192
      new char[] { (char) 8592 }, // arrow left 0x2190
      new char[] { (char) 9492 }, // box corner 0x2514
      new char[] { (char) 8596 }, // arrow left/right 0x2194
      new char[] { (char) 9650 }, // triangle up 0x25b2
      new char[] { (char) 9660 }, // triangle down 0x25bc
                                              };

  /**
   * Find rows for HTML escaping; translateForHttpUrl also uses them, with HTTP_DEST as the
   * replacements.
   */
  private final static char[][] HTML_SOURCE         = {};

  /**
   * Appended after XML_DEST when the merged xmlHtmlDest table is built.
   */
  private final static char[][] HTML_DEST           =
                                                        { new String("").toCharArray(), new String("").toCharArray(), new String("").toCharArray(), new String("").toCharArray(),
      new String("").toCharArray(), new String("").toCharArray(), new String("").toCharArray(), };

  /**
   * Lazily built merged tables, XML rows first and then HTML rows, as Strings for
   * substString(String, String[], String[]); built once and then shared by translateForXml(…,
   * true) and translateForHtml.
   */
  private static String[]        xmlHtmlSource       = null;
  private static String[]        xmlHtmlDest         = null;

  /**
   * Lock for the one-time build of xmlHtmlSource and xmlHtmlDest; the null test is repeated inside
   * the lock so a second thread waiting on it does not rebuild the arrays.
   */
  private final static Object   htmlSem             = new Object();

  /**
   * Replacement rows paired by index with HTML_SOURCE in translateForHttpUrl.
   */
  private final static char[][] HTTP_DEST           =
                                                        { new String("").toCharArray(), new String("").toCharArray(), new String("").toCharArray(), new String("").toCharArray(), new String("").toCharArray(),
      new String("").toCharArray(), new String("").toCharArray(), };
  
  public final static int 		NUM_CHANGES			= 0;

  /**
   * Scrambles data by XOR and doubles its length: each input char produces two output chars, XORed
   * with key[idx] and key[idx+1]. The start index comes from checkString's hash, so uncheck must
   * receive the same checkString and key. The key needs at least two chars, because key[idx + 1]
   * is read; an empty key makes the modulo throw ArithmeticException.
   */
  public final static String check(String checkString, String data, char[] key) {
    // Math.abs is applied after the modulo, so the start index is always in 0..key.length-1, even
    // for negative hash codes.
    int idx = Math.abs(checkString.hashCode() % key.length);
    int len = data.length();
    char[] intData = new char[len * 2];
    for (int i = 0; i < len; i++) {
      idx++;
      // The index wraps at key.length-1, not key.length, so idx + 1 stays a valid index. Example
      // with a key of 5 chars and a start of 3: the first char moves idx to 4, which wraps to 0
      // and uses key[0] and key[1]; the next char uses key[1] and key[2].
      if (idx >= key.length - 1) {
        idx = 0;
      }
      intData[i * 2] = (char) (data.charAt(i) ^ key[idx]);
      intData[i * 2 + 1] = (char) (data.charAt(i) ^ key[idx + 1]);
    }
    return new String(intData);
  }

  /**
   * Reverses check: it walks the same index sequence from the same hash and reads only the even
   * positions, the chars that check XORed with key[idx]. XOR with the same key char returns the
   * original char. Input should be the even-length output of check.
   */
  public final static String uncheck(String checkString, String data, char[] key) {
    int idx = Math.abs(checkString.hashCode() % key.length);
    int len = data.length();
    char[] intData = new char[len / 2];
    for (int i = 0; i < len; i += 2) {
      idx++;
      if (idx >= key.length - 1) {
        idx = 0;
      }
      // The odd positions (the key[idx + 1] copies) are skipped; one of each pair is enough to
      // recover the char.
      intData[i / 2] = (char) (data.charAt(i) ^ key[idx]);
    }
    return new String(intData);
  }

  public final static String getDateTimeString(GregorianCalendar calendar) {
    return StringUtil.getDateTimeString(calendar.getTime());
  }

  /**
   * The date part and the GenDate.getDateFormat(2) part are joined by one space; both are
   * formatted from the same Date instance.
   */
  public final static String getDateTimeString(Date calendar) {
    return GenDate.getDateInstance().format(calendar) + " " + GenDate.getDateFormat(2).format(calendar);
  }

  public final static String getCurrentDateTimeString() {
    return GenDate.getDateFormat(4).format(new Date());
  }

  public final static String getCurrentTimeString() {
    return GenDate.getDateFormat(2).format(new Date());
  }

  public final static String getCurrentDateString() {
    return GenDate.getDateInstance().format(new Date());
  }

  public final static String getCurrentTimeStringWithMillis() {
    return GenDate.getDateFormat(3).format(new Date());
  }

  /**
   * Only CR and tab become spaces; LF is kept, and the string keeps its length.
   */
  public final static String convertConsoleToWinString(String string) {
    char[] chars = string.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      if (chars[i] == '\r' || chars[i] == '\t') {
        chars[i] = ' ';
      }
    }

    return new String(chars);
  }

  /**
   * Turns a space into a line break once more than len chars have passed since the last inserted
   * break; words are never split, so a line can run past len until the next space. Existing
   * newlines do not reset the count. Example len=5, "ab cdefg hi": the count passes 5 inside
   * "cdefg", the space after it becomes '\n', and the result is "ab cdefg\nhi".
   */
  public final static String convertToMaxLenString(String string, int len) {
    char[] chars = string.toCharArray();
    int count = 0;

    for (int i = 0; i < chars.length; i++) {
      count++;
      if (count > len) {
        if (chars[i] == ' ') {
          chars[i] = '\n';
          count = 0;
        }
      }
    }

    return new String(chars);
  }

  /**
   * Here dest holds the sequences to find and sub their replacements. Null entries become empty
   * rows; the core skips empty find rows, and an empty replacement deletes the match. Indexing sub
   * by the same i requires sub to have at least dest.length entries.
   */
  public final static String substString(String source, String[] dest, String[] sub) {
    if (source == null || dest == null || sub == null) { throw new IllegalArgumentException(""); }
    char[][] cDest = new char[dest.length][];
    char[][] cSub = new char[sub.length][];
    for (int i = 0; i < dest.length; i++) {
      cDest[i] = dest[i] != null ? dest[i].toCharArray() : new char[0];
      cSub[i] = sub[i] != null ? sub[i].toCharArray() : new char[0];
    }
    return (substString(source.toCharArray(), cDest, cSub, false));
  }

  /**
   * Single find/replace pair; every non-overlapping occurrence is replaced, scanning from left to
   * right.
   */
  public final static String substString(String source, String dest, String sub) {
    if (source == null || dest == null || sub == null) { throw new IllegalArgumentException(""); }
    return (substString(source.toCharArray(), new char[][] { dest.toCharArray(), }, new char[][] { sub.toCharArray(), },
        false));
  }

  /**
   * On any exception, including a null url, the error is logged through GenLog and the input is
   * returned unchanged.
   */
  public final static String translateForHttpUrl(String url) {
    try {
      return substString(url.toCharArray(), HTML_SOURCE, HTTP_DEST, false);
    } catch (Exception ex) {
      GenLog.dumpException(ex);
      return url;
    }
  }
  
  // *******************************************************************************************  

  /**
   * entfernt alle sonderzeichen durch des XML-zeichencode
   ************************************************************/
  public final static String translateForXml(String source){
	  return(translateForXml(source,false));
  }
  /**
   * First looks for any char that needs escaping. If none is found, it returns the source object
   * unchanged without copying. On the first such char it runs one substitution over the whole
   * string, with the XML tables or, when html is set, the merged XML+HTML tables, and returns that
   * result.
   */
  public final static String translateForXml(String source,boolean html) {
    if (source != null && source.length() > 0) {
      try {
        char[] data = source.toCharArray();

        for (int i = 0; i < data.length; i++) {
        	// A char passes if it is 'A' or above, is tab, LF or CR among the control chars, or is
        	// a printable char below 'A' other than the five XML markup chars. So "a<b" triggers
        	// substitution, while a string whose only special chars are at or above 'A' (such as
        	// umlauts) comes back as it is, even in html mode.
        	if ((data[i]) >= 'A' || (data[i] < 32 ? (data[i] == 9 || data[i] == 10 || data[i] == 13) : (data[i] != '"' && data[i] != '\'' && data[i] != '&' && data[i] != '<' && data[i] != '>'))) {
        		continue;
        	} else{
        		
        		if (html){
        			// Double-checked lazy build of the merged find table; the same steps appear in
        			// translateForHtml and must stay consistent with them.
        			if (xmlHtmlSource == null){
        				synchronized (htmlSem){
        				if (xmlHtmlSource == null){
        					xmlHtmlSource=new String[XML_SOURCE.length+HTML_SOURCE.length];

        					int z=0;
        					for (int d=0; d<XML_SOURCE.length; d++){
        						xmlHtmlSource[z++]=new String(XML_SOURCE[d]);
        					}
        					for (int d=0; d<HTML_SOURCE.length; d++){
        						xmlHtmlSource[z++]=new String(HTML_SOURCE[d]);
        					}
        				}
        				}
        			}
        			if (xmlHtmlDest== null){
        				synchronized (htmlSem){
        				if (xmlHtmlDest== null){
        					xmlHtmlDest=new String[XML_DEST.length+HTML_DEST.length];
        					int z=0;
        					for (int d=0; d<XML_DEST.length;d++){
        						xmlHtmlDest[z++]=new String(XML_DEST[d]);            	
        					}
        					for (int d=0; d<HTML_DEST.length; d++){
        						xmlHtmlDest[z++]=new String(HTML_DEST[d]);
        					}
        				}
        				}
        			}
        			// The merged path goes through the String-array overload, which converts the
        			// rows back to char arrays on every call.
        			return(StringUtil.substString(new String(data), xmlHtmlSource,xmlHtmlDest));
        		} else{
        			return (StringUtil.substString(data, XML_SOURCE, XML_DEST, false));
        		}

        	}
        }
        return (source);
      } catch (Exception ex) {
        // Any failure is logged and the unescaped source is returned instead of being passed on as
        // an exception.
        GenLog.dumpException(ex, "", false, false);
        return (source);
      }
    } else {
      return (source);
    }
  }

  /**
   * Unlike translateForXml, this always runs the merged substitution, with no prescan and no
   * catch, so a null source reaches substString and throws IllegalArgumentException.
   */
  public final static String translateForHtml(String source) {
    if (xmlHtmlSource == null){
    	synchronized (htmlSem){
    	if (xmlHtmlSource == null){
    		xmlHtmlSource=new String[XML_SOURCE.length+HTML_SOURCE.length];

    		int z=0;
    		for (int d=0; d<XML_SOURCE.length; d++){
    			xmlHtmlSource[z++]=new String(XML_SOURCE[d]);
    		}
    		for (int d=0; d<HTML_SOURCE.length; d++){
    			xmlHtmlSource[z++]=new String(HTML_SOURCE[d]);
    		}
    	}
    	}
    }
    if (xmlHtmlDest== null){
    	synchronized (htmlSem){
    	if (xmlHtmlDest== null){
    		xmlHtmlDest=new String[XML_DEST.length+HTML_DEST.length];
    		int z=0;
    		for (int d=0; d<XML_DEST.length;d++){
    			xmlHtmlDest[z++]=new String(XML_DEST[d]);            	
    		}
    		for (int d=0; d<HTML_DEST.length; d++){
    			xmlHtmlDest[z++]=new String(HTML_DEST[d]);
    		}
    	}
    	}
    }
    return (StringUtil.substString(source, xmlHtmlSource,xmlHtmlDest));
  }

  /**
   * Same core substitution without lowercasing.
   */
  public final static String substChars(char[] chars, char[][] find, char[][] subst) {
    return (substString(chars, find, subst, false));
  }

  /**
   * Ersetzt die Zeichenfolgen aus find durch die aus subst; nicht ersetzte Zeichen werden
   * bei toLower in Kleinbuchstaben kopiert.<br>
   ***********************************************************************************/
  public final static String substString(char[] chars, char[][] find, char[][] subst, boolean toLower) {
    // The output buffer starts at twice the input length and grows as needed. At each position the
    // find rows are tried in order; the first full match writes its replacement and the scan
    // resumes after the match, so replacements are never scanned again. Example with find
    // {"ab","a"}, subst {"X","Y"} on "aab": position 0 does not match "ab", but matches "a", so Y
    // is written. Position 1 matches "ab", so X is written. The result is "YX".
    if (chars == null || find == null || subst == null) { throw new IllegalArgumentException(""); }
    int slen = chars.length * 2;
    char[] dummy = new char[slen];
    int destIdx = 0;
    int dlen = dummy.length;

    int len = chars.length;
    for (int i = 0; i < len; i++) {
      boolean found = false;
      for (int z = 0; z < find.length; z++) {
        // Empty find rows would match everywhere, so they are ignored, and null String entries
        // turned into empty rows become no-ops.
        if (find[z].length == 0) {
          continue;
        }

        // The length check keeps the comparison loop from reading past the end of chars.
        if (chars[i] == find[z][0] && i + find[z].length <= len) {
          found = true;
          for (int y = 0; y < find[z].length; y++) {
            if (chars[i + y] != find[z][y]) {
              found = false;
              break;
            }
          }

          if (found) {
            // Growing to twice the size plus the replacement length guarantees room for this
            // replacement, whatever its size.
            if (destIdx + subst[z].length > dlen) {
              dlen = dlen * 2 + subst[z].length;
              char[] newDest = new char[dlen];

              System.arraycopy(dummy, 0, newDest, 0, dummy.length);
              dummy = newDest;
            }
            System.arraycopy(subst[z], 0, dummy, destIdx, subst[z].length);
            destIdx += subst[z].length;
            // One less than the match length, because the for loop's own i++ moves past the last
            // matched char.
            i += find[z].length - 1;
            break;
          }
        }
      }

      if (!found) {
        // Unmatched chars are copied one at a time; toLower applies only to these chars, never to
        // replacement text.
        if (destIdx < dlen) {
          dummy[destIdx++] = toLower ? Character.toLowerCase(chars[i]) : chars[i];
        } else {
          dlen = dlen * 2;
          char[] newDest = new char[dlen];

          System.arraycopy(dummy, 0, newDest, 0, dummy.length);
          dummy = newDest;

          dummy[destIdx++] = toLower ? Character.toLowerCase(chars[i]) : chars[i];
        }
      }
    }
    // Only the first destIdx chars of the oversized buffer are filled.
    return (new String(dummy, 0, destIdx));
  }

  /**
   * Find bytestring in bytestring and replace it with the destination string.<br>
   * 
   ***********************************************************************************/
  public final static byte[] substBytes(byte[] chars, byte[][] find, byte[][] subst, boolean copyLastFoundAlways) {
	  return(substBytes(chars,find,subst,copyLastFoundAlways,null));
  }
  /**
   * The same matching and growth rules as the char version, applied to bytes. Returns an array of
   * exactly the used length and, when numReplaced has at least one slot, stores the number of
   * replacements made in numReplaced[0].
   */
  public final static byte[] substBytes(byte[] chars, byte[][] find, byte[][] subst, boolean copyLastFoundAlways, int numReplaced[]) {
    if (chars == null || find == null || subst == null) { throw new IllegalArgumentException(""); }
    int slen = chars.length * 2;
    byte[] dummy = new byte[slen];
    int destIdx = 0;
    int dlen = dummy.length;
    int countChanges=0; 

    int len = chars.length;
    for (int i = 0; i < len; i++) {
      boolean found = false;
      for (int z = 0; z < find.length; z++) {
        if (find[z].length == 0) {
          continue;
        }

        if (chars[i] == find[z][0] && i + find[z].length <= len) {
          found = true;
          for (int y = 0; y < find[z].length; y++) {
            if (chars[i + y] != find[z][y]) {
              found = false;
              break;
            }
          }

          if (found) {
        	// Counts one per match, not per replaced byte.
        	countChanges++;
            if (destIdx + subst[z].length > dlen) {
              dlen = dlen * 2 + subst[z].length;
              byte[] newDest = new byte[dlen];

              System.arraycopy(dummy, 0, newDest, 0, dummy.length);
              dummy = newDest;
            }
            System.arraycopy(subst[z], 0, dummy, destIdx, subst[z].length);
            destIdx += subst[z].length;
            i += find[z].length - 1;
            break;
          }
        }
      }

      if (!found) {
        if (destIdx < dlen) {
          dummy[destIdx++] = chars[i];
        } else {
          dlen = dlen * 2;
          byte[] newDest = new byte[dlen];

          System.arraycopy(dummy, 0, newDest, 0, dummy.length);
          dummy = newDest;

          dummy[destIdx++] = chars[i];
        }
      }
    }
    // Copying into an exactly sized array keeps the unused buffer capacity out of the result.
    byte b[]=new byte[destIdx];
    System.arraycopy(dummy, 0, b, 0, b.length);
    // Replaced bytestrings zählen.
    if (numReplaced!=null && numReplaced.length>0){
    	numReplaced[0]=countChanges;    	
    }
    
    return (b);
  }

  /**
   ** Hilfsmethode auf Basis der String-Substitution.<br>
   * Im String nach Kommandos suchen der Form<br>
   * <SUBST Par1=Col1 Par2=Col2 Par3=COL3>Text</SUBST> und die Funktionenparameter
   * Par1 ... als Parameter für die Ersetzungen col1 col2
   * durch den aktuellen Wert ersetzen. <br>
   ************************************************************/
  public final static String substSelfContainedString(String s, boolean plausibilize) {
    // Delegates with the class's fixed tag, delimiter and separator literals.
    return (StringUtil.substSelfContainedString(s, "", "", "\n\r", "",plausibilize));
  }

  /**
   * Takes the block between the first startTag and the first endTag, removes it from s, and reads
   * assignments from it. The block text is split on any char of assignTagDelim, and each token is
   * split at the first paranTagVal into a field and a value. Every field occurrence in the
   * remaining text is then replaced by its value. Example with tags "<S>"/"</S>", delimiter " "
   * and separator "=": "Hi NAME<S>NAME=Bob</S>!" gives "Hi Bob!". If there is no such block, s is
   * returned as it is; a null s gives null.
   */
  public final static String substSelfContainedString(String s, String startTag, String endTag,
      String assignTagDelim, String paranTagVal, boolean plausibilize) {
    String result = null;

    if (s == null) { return result; }

    if (startTag == null) { throw new NullPointerException(""); }
    if (endTag == null) { throw new NullPointerException(""); }
    if (assignTagDelim == null) { throw new NullPointerException(""); }
    if (paranTagVal == null) { throw new NullPointerException(""); }

    String[] fields = null;
    String[] values = null;
    String newS = null;
    int pos = s.indexOf(startTag);
    // The end tag is searched from the start of s, so an end tag that occurs before the start tag
    // means no block is processed.
    int spos = s.indexOf(endTag);

    if (pos >= 0 && spos > pos) {
      List a = new ArrayList();
      List b = new ArrayList();

      newS = s.substring(0, pos);
      // Text after the end tag is appended only when something follows it.
      if (s.length() > spos + endTag.length()) {
        newS = newS + s.substring(spos + endTag.length());
      }

      String subS = s.substring(pos + startTag.length(), spos);

      StringTokenizer stok = new StringTokenizer(subS, assignTagDelim);
      int delLen = paranTagVal.length();
      while (stok.hasMoreTokens()) {
        String virtVal = stok.nextToken().trim();
        if (virtVal.length() > 0) {
          int ipos = virtVal.indexOf(paranTagVal);
          // Tokens without the separator, or with it at position 0 (an empty field name), are
          // skipped.
          if (ipos < 1) {
            continue;
          }

          String virtField = virtVal.substring(0, ipos).trim();
          String value = "";
          if (virtVal.length() > ipos + delLen) {
            value = virtVal.substring(ipos + delLen).trim();
          }
          a.add(virtField);
          b.add(value);
        }
      }

      fields = (String[]) a.toArray(new String[a.size()]);
      values = (String[]) b.toArray(new String[b.size()]);

      if (plausibilize) {
        String illegalParameter = null;
        for (int i = 0; i < fields.length; i++) {
          // Plausibility only checks that each field occurs somewhere in the remaining text, as a
          // plain substring; all missing fields are collected into one RuntimeException.
          int ipos = newS.indexOf(fields[i]);
          if (ipos < 0) {
            if (illegalParameter == null) {
              illegalParameter = "";
            }
            illegalParameter += fields[i] + "";
          }
        }
        if (illegalParameter != null) { throw new RuntimeException(illegalParameter); }
      }
    }

    if (newS != null) {
      // Fields are tried in block order at each position, so when one field name starts another,
      // the one listed first wins.
      result = StringUtil.substString(newS, fields, values);
    } else {
      result = s;
    }
    return (result);
  }

  /**
   * Dont'care fuer String jeweils klein bis auf erster Buchstabe GROSS ([A-Z][a-ü]*)
   */
  public final static String getCasenormalizedString(String raw) {
    // A char that follows a letter is lowercased and any other char is uppercased; pre starts as a
    // non-letter, so the first char is uppercased. Example "hELLO wORLD-x" gives "Hello World-X",
    // and "3d" gives "3D" because a digit is not a letter. Null input gives null.
    StringBuffer result = null;
    if (raw != null) {
      result = new StringBuffer();
      char pre = '.';
      for (int i = 0; i < raw.length(); i++) {
        char single = raw.charAt(i);
        char cur = ' ';
        if (Character.isLetter(pre)) {
          cur = Character.toLowerCase(single);
        } else {
          cur = Character.toUpperCase(single);
        }
        pre = cur;
        result.append(cur);
      }
    }
    return (result!=null?result.toString():null);
  }

  /**
   ** Systemeinstellung abfragen als int.
   **/
  public static final int getIntProperty(String key, int defVal) {
    // A missing property, or one that does not parse as an int, gives defVal; the exception is
    // swallowed.
    int result = defVal;
    try {
      String temp = null;
      temp = System.getProperty(key);
      if (temp != null) {
        result = Integer.parseInt(temp.trim());
      }
    } catch (Exception ex) {
    }
    return (result);
  }

  /**
   * Standardeingabe benutzen
   * 
   ********************************************************************************************/
  public final static String getLine() {
    return (getLine(System.in));
  }

  /** Leser des zuletzt gelesenen inputStream, damit vorausgelesene Zeilen dem naechsten Aufruf bleiben */
  private static InputStream lineStream = null;
  /**
   * Kept together with lineStream so that lines the BufferedReader has already read ahead are not
   * lost between calls on the same stream.
   */
  private static BufferedReader lineReader = null;

  /**
   * Es wird eine Zeile vom inputStream gelesen.<br>
   * 
   *********************************************************************************************/
  public final static String getLine(InputStream is) {
    // A different stream replaces the cached reader, and anything read ahead from the previous
    // stream is dropped.
    if (is != lineStream) {
      lineReader = new BufferedReader(new InputStreamReader(is));
      lineStream = is;
    }
    BufferedReader reader = lineReader;
    String str = null;
    try {
      // Blank lines are skipped and the first non-blank line is returned trimmed; null means end
      // of stream or a read error, which is logged as a warning.
      while ((str = reader.readLine()) != null) {
        str = str.trim();
        if (str.length() > 0) {
          break;
        }
      }
      return (str);
    } catch (Exception ex) {
      GenLog.dumpWarningMessage("");
      return (null);
    }
  }

  /**
   * versucht int aus substring zu ermitteln <br>
   * 
   ********************************************************/
  public final static int string2int(String text, int from, int len) {
    // Any failure, such as a null text, a range outside the string or a non-number, gives 0.
    int result = 0;
    try {
      result = string2int(text.substring(from, from + len));
    } catch (Exception ex) {
    }
    return (result);
  }

  /**
   * parsed einen Text als Integer ohne Exception <br>
   * 
   *****************************************************************/
  public final static int string2int(String text) {
    // Returns 0 for null or unparsable text, so a real "0" cannot be told apart from a failure.
    int result = 0;
    try {
      result = Integer.parseInt(text.trim());
    } catch (Exception ex) {
    }
    return (result);
  }

  /**
   * parsed einen Text als Long ohne der Exception<br>
   * 
   ****************************************************************/
  public final static long string2long(String text) {
    // Same lenient rule as string2int: 0 on null or invalid input.
    long result = 0;
    try {
      result = Long.parseLong(text.trim());
    } catch (Exception ex) {
    }
    return (result);
  }

  /**
   * Liefert den String unverändert.<br>
   * 
   ********************************************************************************/
  public final static String normalize(String raw) {
    String result = raw;
    return (result);
  }

  /**
   * Liefert den String unverändert.<br>
   * 
   ******************************************************/
  public final static String normalize(String raw, int offset, int len) {
    String result = raw;
    return (result);
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen, fehlt sie, wird die id geliefert.<br>
   * 
   *********************************************************************************/
  public final static String getStringFromResource(ResourceBundle bundle, String id) {
    // A missing key, a null bundle or a null id all fall back to returning the id itself.
    String resString = null;
    try {

      resString = bundle.getString(id);
    } catch (Exception ex) {
      resString = id;
    }
    return (resString);
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, int param) {
    // The int is converted to a String first, so MessageFormat inserts its plain digits instead of
    // applying number formatting such as grouping separators.
    return (StringUtil.getFormattedString(bundle, key, new Object[] { Integer.toString(param) }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key) {
    // A null argument array selects the raw bundle text, which is not passed through
    // MessageFormat, so quotes and braces stay literal.
    return (StringUtil.getFormattedString(bundle, key, (Object[]) null));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param1, String param2) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param1, param2, }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param1, String param2,
      String param3) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param1, param2, param3 }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param1, String param2,
      String param3, String param4) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param1, param2, param3, param4 }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param1, String param2,
      String param3, String param4, String param5) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param1, param2, param3, param4, param5 }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param1, String param2,
      String param3, String param4, String param5, String param6) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param1, param2, param3, param4, param5, param6 }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String key, String param1, String param2,
      String param3, String param4, String param5, String param6, String param7) {
    return (StringUtil.getFormattedString(bundle, key, new Object[] { param1, param2, param3, param4, param5, param6,
        param7 }));
  }

  /**
   ** Zeichenkette aus dem ResourceBundle holen und formatieren.<br>
   ************************************************************/
  public final static String getFormattedString(ResourceBundle bundle, String id, Object[] param) {
    // Unlike getStringFromResource, a failure here is logged and gives an empty string, not the
    // key.
    String result = "";
    try {
      if (param != null) {
        result = MessageFormat.format(bundle.getString(id), param);
      } else {
        result = bundle.getString(id);
      }
    } catch (Exception ex) {
      GenLog.dumpExceptionError("", ex);
    }
    return (result);
  }

  /**
   * Liefert das idx-te durch seperator getrennte Element des Strings oder "".<br>
   *****************************************************************************/
  public final static String getElementFromString(String str, char seperator, int idx) {
    // Moves seppos just past idx separators, then takes the text up to the next separator. Example
    // with "a;b;;c" and ';': idx 2 lands on the empty field between the two semicolons and gives
    // "", and idx 3 gives "c". An idx beyond the number of separators leaves seppos at -1 and
    // gives "".
    int seppos = 0;
    for (int i = 0; i < idx && seppos >= 0; i++) {
      seppos = str.indexOf(seperator, seppos);
      if (seppos >= 0) {
        seppos++;
      }
    }

    // Also covers a trailing separator: seppos then equals the length, and the result is "".
    if (seppos < str.length() && seppos >= 0) {
      int endSep = str.indexOf(seperator, seppos);
      if (endSep < 0) {
        return (str.substring(seppos));
      } else if (endSep > seppos) {
        return (str.substring(seppos, endSep));
      } else {
        return ("");
      }
    }
    return ("");
  }

  /**
   ** Parse eine oder mehr Namenswertpaare, wie sie in der URL stehen <br>
   *
   @return Hashtable mit dem Namen als Schluessel und den Werten als String-Array
   **/
  public final static Hashtable parseQueryString(String rawOpt) {
    // Every token must contain '=', otherwise IllegalArgumentException is thrown; a null input is
    // rejected the same way. Key and value are decoded by parseName. A repeated key grows its
    // String array in input order, so two pairs with key a and values 1 and 2 map a to {"1","2"}.
    Hashtable result = null;

    if (rawOpt == null) { throw new IllegalArgumentException(); }

    result = new Hashtable();
    // A single buffer is reused by every parseName call; each call clears it first.
    StringBuffer sbuf = new StringBuffer();
    StringTokenizer st = new StringTokenizer(rawOpt, "");
    while (st.hasMoreTokens()) {
      String pair = st.nextToken();
      int pos = pair.indexOf('=');
      if (pos == -1) { throw new IllegalArgumentException(); }
      String key = parseName(pair.substring(0, pos), sbuf);
      String val = parseName(pair.substring(pos + 1, pair.length()), sbuf);
      String[] oldVals = null;
      String[] newVals = null;
      if (result.containsKey(key)) {
        oldVals = (String[]) result.get(key);
        newVals = new String[oldVals.length + 1];
        for (int i = 0; i < oldVals.length; i++) {
          newVals[i] = oldVals[i];
        }
        newVals[oldVals.length] = val;
      } else {
        newVals = new String[1];
        newVals[0] = val;
      }
      result.put(key, newVals);
    }
    return (result);
  }

  /**
   * Decodes '+' and %xx sequences of the given parameter.
   * 
   ******************************************************************************/
  private static String parseName(String s, StringBuffer sbuf) {
    // '+' becomes a space and %xx becomes the char with that hex value; invalid hex digits throw
    // IllegalArgumentException. When fewer than two chars follow '%', the rest of the string, '%'
    // included, is copied literally: "a%4" decodes to "a%4".
    sbuf.setLength(0);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '+':
        sbuf.append(' ');
        break;
      case '%':
        try {
          sbuf.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
          i += 2;
        } catch (NumberFormatException e) {
          throw new IllegalArgumentException();
        } catch (StringIndexOutOfBoundsException e) {
          String rest = s.substring(i);
          sbuf.append(rest);
          if (rest.length() == 2) {
            i++;
          }
        }

        break;
      default:
        sbuf.append(c);
        break;
      }
    }
    return (sbuf.toString());
  }

  /**
   * For each listed typ code the result is arrange applied to a fixed literal, and seq is ignored;
   * any other typ returns seq unchanged.
   */
  public final static String normalize(String seq, int typ) {
    switch (typ) {
    case 0:
      return (arrange(""));
    case 1:
      return (arrange(""));
    case 2:
      return (arrange(""));
    case 3:
      return (arrange(""));
    case 4:
      return (arrange(""));
    case 5:
      return (arrange(""));
    case 6:
      return (arrange(""));
    case 7:
      return (arrange(""));
    case 8:
      return (arrange(""));
    case 9:
      return (arrange(""));
    case 10:
      return (arrange(""));
    case 11:
      return (arrange(""));
    case 12:
      return (arrange(""));
    case 20:
      return (arrange(""));
    case 21:
      return (arrange(""));
    case 23:
      return (arrange(""));
    case 24:
      return (arrange(""));
    case 25:
      return (arrange(""));
    case 30:
      return (arrange(""));
    case 31:
      return (arrange(""));
    case 32:
      return (arrange(""));
    case 33:
      return (arrange(""));
    case 34:
      return (arrange(""));
    case 35:
      return (arrange(""));
    case 36:
      return (arrange(""));
    case 37:
      return (arrange(""));
    case 38:
      return (arrange(""));
    case 39:
      return (arrange(""));
    case 40:
      return (arrange(""));
    case 41:
      return (arrange(""));
    case 42:
      return (arrange(""));
    case 43:
      return (arrange(""));
    case 44:
      return (arrange(""));
    case 45:
      return (arrange(""));
    case 46:
      return (arrange(""));
    case 47:
      return (arrange(""));
    case 48:
      return (arrange(""));
    case 49:
      return (arrange(""));
    case 50:
      return (arrange(""));
    case 51:
      return (arrange(""));
    case 52:
      return (arrange(""));
    case 53:
      return (arrange(""));
    case 54:
      return (arrange(""));
    case 55:
      return (arrange(""));
    case 56:
      return (arrange(""));
    case 57:
      return (arrange(""));
    case 58:
      return (arrange(""));
    case 59:
      return (arrange(""));
    case 60:
      return (arrange(""));
    case 61:
      return (arrange(""));
    case 62:
      return (arrange(""));
    case 63:
      return (arrange(""));
    case 64:
      return (arrange(""));
    case 65:
      return (arrange(""));
    case 66:
      return (arrange(""));
    case 67:
      return (arrange(""));
    case 68:
      return (arrange(""));
    case 69:
      return (arrange(""));
    case 70:
      return (arrange(""));
    case 71:
      return (arrange(""));
    case 72:
      return (arrange(""));
    case 73:
      return (arrange(""));
    case 74:
      return (arrange(""));
    case 75:
      return (arrange(""));
    case 76:
      return (arrange(""));
    case 77:
      return (arrange(""));
    case 78:
      return (arrange(""));
    case 79:
      return (arrange(""));
    case 80:
      return (arrange(""));
    case 81:
      return (arrange(""));
    case 82:
      return (arrange(""));
    case 83:
      return (arrange(""));
    case 84:
      return (arrange(""));
    case 85:
      return (arrange(""));
    case 86:
      return (arrange(""));
    case 87:
      return (arrange(""));
    case 88:
      return (arrange(""));
    case 89:
      return (arrange(""));
    case 90:
      return (arrange(""));
    case 91:
      return (arrange(""));
    case 92:
      return (arrange(""));
    case 93:
      return (arrange(""));
    case 94:
      return (arrange(""));
    case 95:
      return (arrange(""));
    case 96:
      return (arrange(""));
    case 97:
      return (arrange(""));
    case 98:
      return (arrange(""));
    case 99:
      return (arrange(""));
    case 100:
      return (arrange(""));
    default:
      return (seq);
    }  // switch
  }  // normalize

  /**
   * Prefixes the field with '$'; null stays null.
   */
  public final static String concat(String field) {
    if (field == null) { return (field); }
    return (new StringBuffer().append('$').append(field).toString());
  }  // concat

  /**
   * Write a String as UTF possibly null.
   * 
   * @param str
   *          String to write.
   * @param stream
   *          an output stream.
   ****************************************************************************************/
  public final static void writeExternalizeStringWithNullIndicator(String str, ObjectOutput stream)
  throws IOException {
    // One flag byte comes before the optional UTF string; readExternalizeStringWithNullIndicator
    // must read the same layout in the same order.
    if (str != null) {
      stream.writeByte(1);
      stream.writeUTF(str);
    } else {
      stream.writeByte(0);
    }
  }

  /**
   * Read a possibly null String.
   * 
   * @param stream
   *          an input stream.
   * @return the read String, null possible.
   ****************************************************************************************/
  public final static String readExternalizeStringWithNullIndicator(ObjectInput stream)
  throws IOException {
    String result = null;
    // Any non-zero flag means a UTF string follows, not only 1.
    if (stream.readByte() != 0) {
      result = stream.readUTF();
    }
    return (result);
  }

  /**
   * Uses Character.isWhitespace instead of String.trim's rule of chars up to U+0020, so the set of
   * chars removed differs from trim().
   */
  public final static String ltrim(String s) {
    int len = s.length();
    int st = 0;

    while (st < len && Character.isWhitespace(s.charAt(st))) {
      st++;
    }
    return s.substring(st);
  }

  /**
   * An all-whitespace or empty string gives "", because st ends at -1.
   */
  public static String rtrim(String s) {
    int len = s.length() - 1;
    int st = len;

    while (st >= 0 && Character.isWhitespace(s.charAt(st))) {
      st--;
    }
    return (s.substring(0, st + 1));
  }

  /**
   * Strings no longer than len are returned as they are; a negative len makes substring throw.
   */
  public final static String cut(String s, int len) {
    String result = s;
    if (s.length() > len) {
      result = s.substring(0, len);
    }
    return (result);
  }

  /**
   * Replaces control characters by whitespaces.<br>
   */
  public final static String normalizeWhitespace(String text) {
    String result = null;
    if (text != null) {
      char[] lit = text.toCharArray();
      for (int i = 0; i < lit.length; i++) {
        // Every control char below 0x20, tab and line breaks included, becomes a space, so
        // multi-line text becomes a single line.
        if (lit[i] < 0x20) {
          lit[i] = 0x20;
        }
      }
      result = new String(lit);
    }
    return (result);
  }

  /**
   * 
   * Pads the string to the given length with spaces.<br>
   * 
   **************************************************************************************/
  public final static String createFixedLengthString(String source, int len, boolean atStart) {
    return (createFixedLengthString(source, len, atStart, ' '));
  }

  /**
   * Pads with filler up to len, on the left when atStart is set; a source already at or over len
   * is returned unchanged, not cut. Example: "42", 5, true, '0' gives "00042".
   */
  public final static String createFixedLengthString(String source, int len, boolean atStart, char filler) {
    String result = source;
    int offset = len - source.length();
    if (offset > 0) {
      char[] fill = new char[offset];
      Arrays.fill(fill, filler);
      String addition = new String(fill);
      if (atStart) {
        result = addition + source;
      } else {
        result = source + addition;
      }
    }
    return (result);
  }

  /**
   * Cuts first and then pads, so for any len of 0 or more the result is exactly len chars.
   * Example: "abcdef" with len 4 gives "abcd".
   */
  public final static String createFixedLengthStringTruncate(String source, int len, boolean atStart, char filler) {
    String substring = source;
    if (source.length() > len) {
      substring = source.substring(0, len);
    }
    return (createFixedLengthString(substring, len, atStart, filler));
  }

  /**
   * Removes all controlcharacters.<br>
   * 
   ***********************************************************************************/
  public final static String removeSteuerzeichen(String key) {
    if (key != null) {
      char[] chars = key.toCharArray();

      for (int i = 0; i < chars.length; i++) {
        // Same replacement as normalizeWhitespace: every char below 0x20 becomes a space.
        if (chars[i] < 0x20) {
          chars[i] = 0x20;
        }
      }

      return (new String(chars));
    } else {
      return (null);
    }
  }

  /**
   * Extracts int values from a delimited string<br>
   * 
   ********************************************************************************************/
  public final static int[] convertStringToIntArray(String str, String delim) {
    // Null input or input with no tokens gives null, not an empty array. A token that is not a
    // number becomes 0, because string2int never throws. Example: "1,x,3" with "," gives {1,0,3}.
    int[] result = null;
    if (str != null) {
      StringTokenizer stok = new StringTokenizer(str, delim);
      int s = stok.countTokens();
      if (s > 0) {
        result = new int[s];
        for (int i = 0; i < s; i++) {
          String val = stok.nextToken();
          try {
            result[i] = StringUtil.string2int(val);
          } catch (Exception ex) {
            result[i] = 0;
          }
        }
      }
    }
    return (result);
  }

  /**
   * Copies the references into a new array of the same length; null gives null.
   */
  public final static String[] cloneArray(String[] source) throws CloneNotSupportedException {
    if (source == null) { return (null); }
    String[] works = new String[source.length];
    for (int i = 0; i < source.length; i++) {
      works[i] = source[i];
    }
    return (works);
  }

  // private methods
  

  /**
   ** decodieren.<br>
   * 
   *********************************************************************************/
  private final static String arrange(String seq) {
    // Keeps only the chars at even positions, mapping '_' to a space and '?' to '$'. It stops
    // before the first occurrence of the marker literal when that occurs after position 0, and
    // otherwise reads to the end. Example: "a-_?b" gives "a b".
    StringBuffer buf = new StringBuffer(seq.length());
    int end = seq.indexOf("") > 0 ? seq.indexOf("") : 99999999;
    for (int i = 0; i < Math.min(seq.length(), end); i++) {
      if (i % 2 == 0) {
        buf.append(seq.charAt(i) == '_' ? (char) (' ') : (seq.charAt(i) == '?' ? '$' : seq.charAt(i)));
      }
    }
    return (buf.toString());
  }

  public final static String[] getCommands(String command) {
    List result = new ArrayList();
    StringTokenizer stok = new StringTokenizer(command, "", false);
    // With no tokens at all the command is split on spaces only.
    int anf = stok.countTokens();
    if (anf > 0) {
      boolean intoSapce = true;
      while (stok.hasMoreTokens()) {
        // Parity alternates per token, including tokens later skipped as blank. Segments at odd
        // token positions are split into words and segments at even positions are kept whole, so
        // the result depends on whether the command begins with the delimiter.
        intoSapce = !intoSapce;
        String part = stok.nextToken();
        if (part.trim().length() > 0) {
          if (!intoSapce) {
            // The parts at odd token positions are split on spaces, and each non-blank word
            // becomes its own entry.
            StringTokenizer subtok = new StringTokenizer(part, " ", false);
            while (subtok.hasMoreTokens()) {
              String val = subtok.nextToken();
              if (val.trim().length() > 0) {
                result.add(val);
              }
            }
          } else {
            // The parts at even token positions are added whole, inner spaces included.
            result.add(part);
          }
        }
      }
    } else {
      StringTokenizer subtok = new StringTokenizer(command, " ", false);
      while (subtok.hasMoreTokens()) {
        String val = subtok.nextToken();
        if (val.trim().length() > 0) {
          result.add(val);
        }
      }
    }
    return ((String[]) result.toArray(new String[0]));
  }

  /**
   * ersetzt spezielle zeichen durch normale für das Übersetzen von Cmdfeldern.<br>
   * 
   ********************************************************************************************/
  public final static String translateForCommand(String text, boolean output) {
    // The output flag selects which fixed pair of literals is substituted; a null text makes
    // substString throw IllegalArgumentException.
    if (output) {
      return (substString(text, "", ""));
    } else {
      return (substString(text, "", ""));
    }

  }

  /**
   * Liest eine Datei aus dem Lokalen Filesystem ein. Gibt Ergebnis als String Array
   * zurück. Benutzt die Standardcodierung, Propertien werden nicht konvertiert.
   */
  public final static String[] loadStringArrayFromFile(File file) {
    return (loadStringArrayFromFile(file, (String) null));
  }

  /**
   * Liest eine Datei aus dem Lokalen Filesystem ein. Gibt Ergebnis als String Array
   * zurück.
   */
  public final static String[] loadStringArrayFromFile(File file,
      String charSet) {
    return (loadStringArrayFromFile(file, charSet, false));
  }

  /**
   * Liest eine Datei aus dem Lokalen Filesystem ein. Gibt Ergebnis als String Array
   * zurück.
   */
  public final static String[] loadStringArrayFromFile(File file,
      String charSet, boolean preparePropertySyntax) {
    // Opens the file, reads every line trimmed, and with preparePropertySyntax decodes backslash
    // escapes through loadConvert. Any failure, including a bad escape, is logged and gives null,
    // not a partial result. The file stream is closed in every case.
    String[] result = null;
    InputStream fis = null;

    try {
      fis = new FileInputStream(file);
      result = loadStringArrayFromFile(fis, charSet);
      if (preparePropertySyntax && result != null && result.length > 0) {
        for (int i = 0; i < result.length; i++) {
          if (result[i] != null) {
            result[i] = StringUtil.loadConvert(result[i]);
          }
        }
      }
    }
    catch (Exception ex) {
      if (GenLog.isTracelevel(4)) {
        GenLog.dumpException(ex);
      } else {
        GenLog.dumpExceptionError("", ex);
      }
      result = null;
    }

    finally {
      if (fis != null) {
        try {
          fis.close();
        }
        catch (Exception ex) {
          fis = null;
        }
      }
    }

    return (result);
  }

  /**
   * Liest alle Zeilen aus dem Stream ein. Gibt Ergebnis als String Array
   * zurück.
   */
  public final static String[] loadStringArrayFromFile(InputStream fis) {
    return (loadStringArrayFromFile(fis, (String) null));
  }

  /**
   * Liest alle Zeilen aus dem Stream ein. Gibt Ergebnis als String Array
   * zurück.
   */
  public final static String[] loadStringArrayFromFile(InputStream fis,
      String charSet) {
    // Reads every line and trims it; a null charSet uses the platform default charset. Closing the
    // reader also closes the stream passed in, so callers cannot read from it afterwards. Any
    // failure gives null.
    String[] result = null;
    List lines = new ArrayList(100);
    BufferedReader lnr = null;
    String actLine = null;

    try { // to get the resource
      if (charSet == null) {
        lnr = new BufferedReader(new InputStreamReader(fis));
      } else {
        lnr = new BufferedReader(new InputStreamReader(fis, charSet));
      }
      do {
        actLine = lnr.readLine();
        if (actLine != null) {
          lines.add(actLine.trim());
        }
      } while (actLine != null);

      result = new String[lines.size()];
      result = (String[]) lines.toArray(result);

    }
    catch (Exception ex) { // to catch a possible exeption
      if (GenLog.isTracelevel(4)) {
        GenLog.dumpException(ex);
      }
      lines = null;
      result = null;
    }
    finally {
      if (lnr != null) {
        try {
          lnr.close();
        }
        catch (Exception ex) {
        }
      }

    }

    return (result);
  }

  /** Converts a byte array to a Hex String. */
  public static String getHexString(byte[] data) {
    return (getHexString(data, false));
  }

	/**
	 * Converts a byte array to a Hex String.
	 * 
	 **************************************************************************************/
	public static String getHexString(byte[] data, boolean toLower) {
		// Null data gives an empty string instead of an exception.
		return ((data==null)?"":StringUtil.getHexString(data, 0, data.length, toLower));
	}

	/**
	 * Writes two hex digits per byte for len bytes from idx. Example: byte 0x1A gives "1A", and
	 * byte -1 gives "FF", or "ff" with toLower.
	 */
	public static String getHexString(byte[] data, int idx, int len,
			boolean toLower) {
		StringBuffer result = new StringBuffer();
		if (data != null) {
			// startLet is the char code of 'a' or 'A', so nibble values 10 to 15 map to letters in
			// the chosen case.
			int startLet = toLower ? 97 : 65;
			for (int i = idx; i < idx + len; i++) {
				// The byte is sign-extended when promoted to int, so the mask after the shift is
				// needed to keep only the high nibble of negative bytes.
				char h = (char) ((data[i] >>> 4) & 0x0F);
				char l = (char) ((data[i]) & 0x0F);
				char hr = h > 9 ? (char) (startLet + (h - 10)) : (char) ('0' + h);
				char lr = l > 9 ? (char) (startLet + (l - 10)) : (char) ('0' + l);
				result.append(hr);
				result.append(lr);
			}
		}
		return (result.toString());
	}

	/* --------------------------------------------------------------------------- */
	/**
	 * Normalisiert eine Telefonnummer. <br>
	 * 
	 ******************************************************************************************/
	public static String normalizeTelephoneNumber(String sourceNumber) {
		// Chars other than digits, whitespace and '+' are treated as spaces. Until the first
		// significant char, leading spaces are dropped and a single leading '0' is only
		// remembered. A '+', a second '0' or the first other digit then appends the prefix literal
		// for that case. After that, digits and '+' are copied and runs of spaces become one
		// space. Example: "(089) 12-34" gives the leading-zero prefix followed by "89 12 34". Null
		// input gives null.
		String result = sourceNumber;
		if (sourceNumber != null) {
			sourceNumber = sourceNumber.trim();
			StringBuffer destNumber = new StringBuffer(sourceNumber.length());
			boolean numExpected = true;
			boolean leadingZero = false;
			boolean lastWasSpace = false;
			for (int i = 0; i < sourceNumber.length(); i++) {
				char singleChar = sourceNumber.charAt(i);
				if (!Character.isWhitespace(singleChar)
						&& !Character.isDigit(singleChar)
						&& singleChar != '+') {
					singleChar = ' ';
				}
				if (Character.isWhitespace(singleChar)) {
					singleChar = ' ';
				}
				if (numExpected) {
					if (singleChar == '+') {
						numExpected = false;
						destNumber.append("");
					} else if (singleChar == '0') {
						if (!leadingZero) {
							leadingZero = true;
						} else {
							// zweite fuehrende 0
							numExpected = false;
							destNumber.append("");
						}
					} else if (!Character.isWhitespace(singleChar)) {
						// erstes ziffer zeichen
						numExpected = false;
						if (leadingZero) {
							destNumber.append("");
						}
						destNumber.append(singleChar);
					}
				} else {
					if (Character.isWhitespace(singleChar)) {
						if (!lastWasSpace) {
							destNumber.append(" ");
						}
					} else {
						destNumber.append(singleChar);
					}
				}
				// Set after the substitutions above, so a replaced char counts as a space for
				// collapsing.
				lastWasSpace = Character.isWhitespace(singleChar);

			}
			result = destNumber.toString();
		}
		return (result);
	}

  /**
   * Translates special marks for the filesystem.<br>
   * 
   ***********************************************************************************/
  public static String translateForValidFileName(String in) {
    // Runs a fixed set of literal replacement pairs and trims the result; a null input makes
    // substString throw IllegalArgumentException.
    return (StringUtil.substString(in, new String[] { "", "", "", "", "",
        "", "", "", "", "" }, new String[] { "", "", "", "", "",
        "", "", "", "", "" }).trim());
  }

  /**
   * Ermittelt den Wert nach dem '=', oder einen Defaultwert, wenn das '='
   * nicht gefunden wurde.<br>
   * 
   *********************************************************************************/
  public static String getValueFromAssignment(String textLine, String defaultWert, boolean defaultWhenEmpty) {
    // Returns the trimmed text after the first '='. With no '=' the default is returned; an empty
    // value gives the default when defaultWhenEmpty is set and "" otherwise. Example: "port = 80 "
    // gives "80". A null line raises an exception that is caught, and the default is returned.
    String result = defaultWert;
    try {
      int posAssign = textLine.indexOf('=');
      if (posAssign<0){
    	  return (defaultWert);
      }      	
      String actVal="";
      // An '=' as the last char leaves actVal as "".
      if (posAssign<textLine.length()-1){
    	  actVal = textLine.substring(posAssign+1).trim();
      }
      if (defaultWhenEmpty && actVal.length() < 1) {
        return (defaultWert);
      }
      result = actVal;
    } catch (Exception e) { // nicht auswerten.
      return (result);
    }
    return (result);
  }

  /**
   * Returns the value of the first line whose trimmed text before the first '=' equals key,
   * comparing in lowercase when ci is set. Lines with '=' at position 0 are skipped. If no line
   * matches, or a null key makes the code throw, the default is returned. Example:
   * {"Host=a","host=b"} with key "HOST" and ci set gives "a".
   */
  public static String getValueFromAssignment(String[] textLineS, String key, boolean ci, String defaultWert, boolean defaultWhenEmpty) {
    String result = defaultWert;
    try {
      if (textLineS!=null){
    	  if (ci){
    		  key=key.toLowerCase().trim();
    	  } else{
    		  key=key.trim();
    	  }
    	  for (int i=0; i<textLineS.length; i++){
    		  if (textLineS[i]!=null){
    			  int posAssign = textLineS[i].indexOf('=');
    			  if (posAssign>0){
    				  String tempKey=textLineS[i].substring(0,posAssign).trim();
    				  if (ci){
    					  tempKey=tempKey.toLowerCase();
    				  }
    				  if (tempKey.equals(key)){
    					  return(getValueFromAssignment(textLineS[i], defaultWert, defaultWhenEmpty));
    				  }    					  
    			  }
    		  }
    	  }
      }
    } catch (Exception e) { // nicht auswerten.
      return (result);
    }
    return (result);
  }

  /**
   * Double mit der Standard-Locale formatieren.
   **********************************************************************************/
  public static String formatDoubleToStringWithLocalFormat(double number) {
    // The format is built from the pattern literal with the default locale's symbols.
    return (formatDoubleToString(number, new DecimalFormat("")));
  }

  /**
   * Double im US-Format formatieren.
   **********************************************************************************/
  public static String formatDoubleToStringUSFormat(double number)  {
	  DecimalFormat usFormat = new DecimalFormat("");
	  // US symbols make the decimal separator '.', whatever the default locale is.
	  usFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
	  return (formatDoubleToString(number,usFormat));
  }
  
  private static String formatDoubleToString(double number,
      DecimalFormat doubleFormat)  {
    String result = null;
    // The cached US format is created only when the caller passes no format and none exists yet.
    if (doubleFormat == null && decimalFormat == null) {
      decimalFormat = new DecimalFormat("");
      decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
      doubleFormat = decimalFormat;
    }
    try {
      result = doubleFormat.format(number);
    } catch (Exception e) {
      // A formatting failure gives an empty string; the trace level decides whether the full
      // exception or an error message is logged.
      result = "";
      if (GenLog.isTracelevel(4)) {
        GenLog.dumpException(e);
      } else {
        GenLog.dumpExceptionError("", e);
      }
    }
    return (result);
  }

  /**
   * Zerlegt eine Zeichenkette auf Basis der Trennzeichen in ein Array.
   * 
   * @param textLine
   *          Die zu zerlegende Anzeichenkette.
   * @param seperators
   *          Die Trennzeichen.
   * @param returnIfEmpty
   *          Im Fall, dass die Zeichenkette keine Tokens enthält: wenn
   *          true, wird null zurückgeliefert, sonst ein leeres Array.
   * @return Ein Array mit den einzelnen Tokens,(als non empty string) oder null.
   * 
   *******************************************************************************************/
  public final static String[] stringToArray(String textLine, String seperators, boolean returnIfEmpty) {
    // Defaults: separators are not returned and tokens are trimmed.
    return (stringToArray(textLine,seperators,returnIfEmpty,false,true));
  }

  /**
   * A null textLine gives null. Tokens that become empty after trimming are dropped unless
   * returnDeling is set. When no tokens are left, returnIfEmpty selects null and otherwise an
   * empty array is returned. Example: "a, ,b" with "," gives {"a","b"}.
   */
  public final static String[] stringToArray(String textLine, String seperators, boolean returnIfEmpty,boolean returnDeling, boolean doTrim) {
    String[] result = null;
    if (textLine != null) { // wenn null ist ..
      List tempList = new ArrayList();
      StringTokenizer currTokenizer = new StringTokenizer(textLine, seperators,returnDeling);
      while (currTokenizer.hasMoreTokens()) {
    	String val=currTokenizer.nextToken();
    	// With returnDeling the tokenizer also yields the separators; any token that starts with a
    	// separator char is dropped here, so separators never reach the list.
    	if (returnDeling && seperators!=null){
    		boolean found=false;
    		for (int j=0; j<seperators.length();j++){
    			if (!(val!=null && val.length()>0)){
    				continue;
    			}
    			if ((val.charAt(0)==seperators.charAt(j))){
    				found=true;
    				break;
    			}
    		}
    		if (found){
    			continue;
    		}
    	}
        if (doTrim) {
          val = val.trim();
        }
        // With returnDeling, tokens are kept even when trimming left them empty.
        if (val != null && val.length() > 0 || returnDeling ) {
          tempList.add(val);
        }
      }
      if (!(returnIfEmpty && tempList.size() < 1)) {
        result = new String[tempList.size()];
        result = (String[]) tempList.toArray(result);
      }
    }
    return (result);
  }

  /**
   * Erzeugt einen String aus einem Teil des Bytefelds und ersetzt Steuerzeichen durch
   * Leerzeichen.<br>
   * 
   ********************************************************************************************/
  public final static String createStringWithoutControlChars(byte[] rawdata,
                                                             int off, int len) {
    // Delegates with the class's fixed marker literal.
    return (createStringWithoutControlChars(rawdata, off, len, ""));
  }

  /**
   * Wie oben; zusaetzlich werden die Ziffern direkt hinter searchMarker durch '*' ersetzt.<br>
   ********************************************************************************************/
  public final static String createStringWithoutControlChars(byte[] rawdata,
                                                             int off, int len, String searchMarker) {
    // The caller's array is changed in place: every byte outside 0x20..0x7E is overwritten with a
    // space before the String is built with the platform charset. Digits directly after the first
    // occurrence of searchMarker are then masked. Example with marker "PIN=": "PIN=1234 x" gives
    // "PIN=**** x". A null marker turns masking off.
    if (rawdata == null) { throw new NullPointerException(""); }
    // Rejects ranges that reach past the end of rawdata; the message includes the array length,
    // offset and length.
    if (rawdata.length < off + len) { throw new IllegalArgumentException(""
                                                                         + rawdata.length + ""
                                                                         + off + "" + len); }
    for (int i = off; i < off + len; i++) {
      // Bytes are signed, so values 0x80 to 0xFF are negative and caught by the first test; the
      // second test only catches 0x7F.
      if (rawdata[i] < 0x20 || rawdata[i] >= 0x7f) {
        rawdata[i] = 0x20;
      }
    }
    String result = new String(rawdata, off, len);
    int posMarker = -1;
    if (searchMarker != null) {
      posMarker = result.indexOf(searchMarker);
    }
    if (posMarker > -1) {
      char[] chars = new char[result.length()];
      result.getChars(0, result.length(), chars, 0);
      int to = posMarker + searchMarker.length();
      while (to < chars.length && Character.isDigit(chars[to])) {
        chars[to] = '*';
        to++;
      }
      result = new String(chars);
    }
    return (result);
  }

  /**
   * Verknuepft den String per XOR mit dem Schluessel.<br>
   ********************************************************************************************/
  public final static String checkEx(String checkString, String src, char[] key) {
    // Works like check with a different start index and swapped slots: the odd position holds the
    // char XORed with key[idx] and the even position the char XORed with key[idx+1]. The product
    // may wrap around, but the modulo and abs still keep the index in 0..key.length-1. The same
    // key needs at least two chars.
    int idx = Math.abs(((checkString.hashCode()+key.length)* (checkString.length()+2)) % key.length);
    int len = src.length();
    char[] intData = new char[len * 2];
    for (int i = 0; i < len; i++) {
      idx++;
      if (idx >= key.length - 1) {
        idx = 0;
      }
      intData[i * 2 + 1] = (char) (src.charAt(i) ^ key[idx]);
      intData[i * 2 + 0] = (char) (src.charAt(i) ^ key[idx + 1]);
    }
    return (new String(intData));
  }

  /**
   * Mirrors checkEx: it uses the same start-index formula and reads only the odd positions, the
   * chars XORed with key[idx]. It needs the same checkString and key.
   */
  public final static String uncheckEx(String checkString, String src, char[] key) {
    int idx = Math.abs(((checkString.hashCode()+key.length)* (checkString.length()+2)) % key.length);
    int len = src.length();
    char[] work = new char[len / 2];
    for (int i = 0; i < len; i += 2) {
      idx++;
      if (idx >= key.length - 1) {
        idx = 0;
      }
      work[i / 2] = (char) (src.charAt(i + 1) ^ key[idx]);
    }
    return (new String(work));
  }

  /**
   * Ersetzt Sonderzeichen, CR und NL und setzt den Wert in Anfuehrungszeichen.
   * 
   ********************************************************************************************/
  public static String createEscapeExtFieldValueForEventParam(String sourceString) {
    // Replaces a fixed set of literal sequences, CR and LF among them, then wraps the result in
    // double quotes; a null input makes substString throw IllegalArgumentException.
    sourceString = StringUtil.substString(sourceString, new String[] { "", "\r", "\n", "",
        "", "" }, new String[] { "", "", "", "", "", "" });
    StringBuffer result = new StringBuffer(sourceString.length() + 8);
    result.append('"').append(sourceString).append('"');
    return (result.toString());
  }

  /**
   * Null save comparision..<br>
   * 
   **********************************************************************************/
  public final static boolean equals(String s1,String s2){
	  // Two nulls are equal; null and a non-null value are not.
	  if (s1==null){
		  if (s2==null){
			  return(true);
		  }
		  return(false);
	  } else{ 
		  return(s1.equals(s2));
	  }
  }
  
  /**
   * Erzeugt aus dem Input eine Zeichenkette, in der die Rechts-nach-links-Abschnitte
   * jeder Zeile in visuelle Reihenfolge gebracht werden. <br>
   * 
   ******************************************************************************************/
  public final static String createPrintLinesFromString(String in, String marker)
      {
    return (createPrintLinesFromString(in, marker, null));
  }

  /**
   * Erzeugt aus dem Input eine Zeichenkette, in der die Rechts-nach-links-Abschnitte
   * jeder Zeile in visuelle Reihenfolge gebracht und optional mit dem Substitutor
   * umgesetzt werden. <br>
   * 
   ******************************************************************************************/
  public final static String createPrintLinesFromString(String in, String marker,
      AlternativeCharacterMappingSubstitutor subst)  {
    // Splits the text on "\n" without trimming. Each line that needs bidi handling is cut into
    // runs with a left-to-right base direction; right-to-left runs are reversed and optionally
    // passed through the substitutor, and the runs are then put into visual order. Lines are
    // joined again with "\n"; a null input is returned as null.
    if (in == null) { return (in); }
    StringBuffer result = new StringBuffer(in.length() + 128);
    String[] input = stringToArray(in, "\n", false, true, false);

    // BIDI: Abschnitte von rechts nach links werden korrigiert
    for (int i = 0; i < input.length; i++) {
      String line = input[i];
      char[] arabicCheck = line.toCharArray();
      // Lines without right-to-left content are left as they are.
      if (Bidi.requiresBidi(arabicCheck, 0, arabicCheck.length)) {
        Bidi bidi = new Bidi(line, Bidi.DIRECTION_LEFT_TO_RIGHT);
        byte[] levels = new byte[bidi.getRunCount()];
        String[] chunks = new String[levels.length];

        //Runs extrahieren
        for (int z = 0; z < levels.length; z++) {
          int start = bidi.getRunStart(z);
          int end = bidi.getRunLimit(z);
          levels[z] = (byte) bidi.getRunLevel(z);
          chunks[z] = line.substring(start, end);
        }
        for (int z = 0; z < chunks.length; z++) {
          // An odd embedding level marks a right-to-left run; the chars are reversed so that they
          // print in visual order.
          if (levels[z] % 2 == 1) {
            chunks[z] = new StringBuffer(chunks[z]).reverse().toString();
            if (subst != null) {
              chunks[z] = subst.checkStringForAlternativeCharMapping(
                  chunks[z], marker);
            }
          }
        }

        // Rearranges the chunks array in place by level; the levels array is only read.
        Bidi.reorderVisually(levels, 0, chunks, 0, levels.length);
        {
          int estimateSizeForData = line.length() + 32;
          StringBuffer aggregateResult = new StringBuffer(estimateSizeForData);
          for (int z = 0; z < chunks.length; z++) {
            aggregateResult.append(chunks[z]);
          }
          input[i] = aggregateResult.toString();
        }
      }
      if (i > 0) {
        result.append("\n");
      }
      result.append(input[i]);
    }
    return (result.toString());
  }

  /**
   * creates a BASE64 checksum, encrypted with DESKey=LeftMost(code,8). The result is
   * successively encrypted iters times. text, code and param are concatenated in this
   * order before encryption <br>
   * 
   * @param iters
   *          number of encryptions
   * @param param
   *          appended at the end
   * @param text
   *          text for whose a checksum is to be created
   * @param code
   *          key source, appended after text
   * @return the BASE64 checksum.
   ****************************************************************************************/
  public static String checksum(String code, String text, String param, int iters)
      throws NoSuchAlgorithmException, NoSuchPaddingException,
      InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
    // Encrypts the bytes of text, code and param, joined in that order, iters times, each pass
    // encrypting the previous output. The output is MIME Base64 with 76-char lines separated by
    // '\n', followed by a final replaceAll with the pattern literal. The DES key comes from at
    // most the first 8 chars of code plus a padding literal, cut to 8 chars before the bytes are
    // taken.
    Cipher cipher = null;
    String s = "";
    java.util.Base64.Encoder be = java.util.Base64.getMimeEncoder(76, new byte[] {'\n'});
    byte pl[] = (text + code + param).getBytes();
    // Takes at most the first 8 chars of code as the start of the key string.
    String ucode = code.substring(0, Math.min(8, code.length()));
    cipher = Cipher.getInstance("");
    cipher.init(Cipher.ENCRYPT_MODE, (java.security.Key) new javax.crypto.spec.SecretKeySpec(
        ((String) (ucode + "")).substring(0, 8).getBytes(), "DES"));
    // For iters of 0 or less no encryption runs, and the plain bytes are Base64-encoded.
    for (int i = 0; i < iters; i++) {
      pl = cipher.doFinal(pl);
    }
    s = be.encodeToString(pl);
    return (s.replaceAll("", ""));
  }

  public static String loadConvert(String theString) {
    int len = theString.length();
    StringBuffer outBuffer = new StringBuffer(len);
    int x = 0;
    while (x < len) {
      char aChar = theString.charAt(x++);
      if (aChar == '\\') {
        aChar = theString.charAt(x++);
        if (aChar == 'u') {
          // Read the xxxx
          int value = 0;
          for (int i = 0; i < 4; i++) {
            aChar = theString.charAt(x++);
            switch (aChar) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              // Each hex digit shifts the value left by 4 bits; 0041 gives 65.
              value = (value << 4) + aChar - '0';
              break;
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
              value = (value << 4) + 10 + aChar - 'a';
              break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
              value = (value << 4) + 10 + aChar - 'A';
              break;
            default:
              throw new IllegalArgumentException(
                  "");
            }
          }
          outBuffer.append((char) value);
        } else {
          if (aChar == 't')
            aChar = '\t';
          else if (aChar == 'r')
            aChar = '\r';
          else if (aChar == 'n')
            aChar = '\n';
          else if (aChar == 'f')
            aChar = '\f';
          outBuffer.append(aChar);
        }
      } else
        outBuffer.append(aChar);
    }
    return outBuffer.toString();
  }

  public static boolean isEmpty(String value) {
    // Null, empty, or whitespace under String.trim's rule all count as empty.
    return ((value == null || value.trim().length() == 0) ? true : false);
  }
  
  /**
   * Sizes of zero or less give a fixed literal. Otherwise digitGroups is the integer part of log
   * base 1024 of the size, the size is divided by 1024 to that power, and the number is formatted
   * and followed by the unit literal at that index. Example: 1536 gives group 1 and the value 1.5.
   * The unit table has five entries, so only sizes below 1024^5 have a unit.
   */
  public static String getFileSizeText(final long fileSize) {
	  if (fileSize > 0) {
	    final String[] units = { "", "", "", "", "" };
	    final int digitGroups = (int) (Math.log10(fileSize) / Math.log10(1024));
	    return new DecimalFormat("")
	       .format(fileSize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	  } else {
	    return "";
	  }
  }
}
// Ende Klasse
