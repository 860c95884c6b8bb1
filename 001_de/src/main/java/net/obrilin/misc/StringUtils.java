package net.obrilin.misc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * This class provides some utility methods to handle String sequences.
 *
 */
public final class StringUtils
{

  /**
   * Gets the stack trace of the current Throwable as string.
   * @return The stack trace as string.
   */
  public static String getStackTrace (Throwable t)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter (sw);

    t.printStackTrace (pw);

    return sw.toString();
  }

  /**
   * Remove escape sequences from a string, returning a new string with the same
   * characters plus appropriate replacements (value 10) anywhere a sequence \n
   * (without the quotes) occured.
   *
   * @param s The original java string.
   * @return A new string as derscribed above. The old will not be chaned.
   * @throws ParseException If the string contain an illegal escape sequence.
   */
  public static String removeEscapeSequences (String s) throws ParseException
  {
    if (s == null) {
      throw new IllegalArgumentException ("Cant process null string.");
    }

    int length = s.length();
    if (length == 0) {
      return s;
    }
    StringBuffer sbuf = new StringBuffer (length);

    for (int i = 0; i < length; ) {
      int ch = (int) s.charAt (i);
      switch (ch) {
        case '\\':
          // The index moves onto the escaped char before the check, so a trailing lone backslash
          // is caught here rather than by charAt.
          if (++i == length) {
            throw new ParseException (
                    "Found unclosed escape sequence in: \"" + s + "\"", 0);
          }
          else {
            ch = (int) s.charAt (i);
            // i is advanced past both chars of the sequence here, so the outer loop has no
            // increment of its own.
            i++;
            switch (ch) {
              case '\\':
              case '"':
                sbuf.append ((char) ch);
                break;

              case 'n':
                // Octal 012 is decimal 10, the line feed.
                sbuf.append ('\012');
                break;

              case 'r':
                sbuf.append ('\r');
                break;

              case 't':
                sbuf.append ('\t');
                break;

              default:
                throw new ParseException (
                        "Invalid escape sequence found: \\"
                        + (char) ch + "in \"" + s + "\".)", 0);
            }
          }
          break;

        default:
          sbuf.append ((char) ch);
          i++;
          break;
      }
    }
    return new String (sbuf);
  }

  /**
   * Translee the UTF-8 codes to unicode.
   *
   * @param buffer The original data.
   * @return The new String with decoded unicode characters.
   * @throws UTFDataFormatException If the buffer contains data in unknown UTF8
   * formats.
   */
  public static String utf8ToUnicode (byte[] buffer)
          throws UTFDataFormatException
  {
    int i = 0;
    int length = buffer.length;
    StringBuffer result = new StringBuffer (length);

    while (i < length) {
      // Masking with 0xff turns the signed byte into 0..255, so c >> 4 picks the top nibble; e.g.
      // byte 0xC3 gives c = 195 and nibble 12.
      int c = buffer[i] & 0xff;
      switch (c >> 4) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          // 0xxxxxxx
          i++;
          result.append ((char) c);
          break;

        // Nibbles 8 to 11 are continuation bytes and 15 starts a four-byte form; both fall to the
        // default and are rejected.
        case 12:
        case 13:
          // 110x xxxx 10xx xxxx
          i += 2;
          // i has already moved past the whole sequence, so i > length means the buffer ends
          // mid-sequence.
          if (i > length) {
            throw new UTFDataFormatException ("UTF 8 data malformed.");
          }
          int char2 = buffer[i - 1];
          if ((char2 & 0xC0) != 0x80) {
            throw new UTFDataFormatException ("UTF 8 data malformed.");
          }
          // E.g. 0xC3 0xA9: (0x03 << 6) | 0x29 = 0xE9.
          result.append ((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
          break;

        case 14:
          // 1110 xxxx 10xx xxxx 10xx xxxx
          i += 3;
          if (i > length) {
            throw new UTFDataFormatException ("UTF 8 data malformed.");
          }
          char2 = buffer[i - 2];
          int char3 = buffer[i - 1];
          if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
            throw new UTFDataFormatException();
          }
          // E.g. 0xE2 0x82 0xAC: (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
          result.append ((char) (((c & 0x0F) << 12) |
                              ((char2 & 0x3F) << 6) |
                              ((char3 & 0x3F) << 0)));
          break;

        default:
          throw new UTFDataFormatException ("UTF 8 data malformed.");
      }
    }
    return new String (result);
  }

  /**
   * Convenience function to directly convert from an UTF8 string to an
   * unicode string.
   * @param s The original UTF8 string.
   * @return The converted unicode string.
   * @throws UnsupportedEncodingException Not thrown.
   * @throws UTFDataFormatException If the buffer contains data in unknown UTF8
   * formats.
   * @see #utf8ToUnicode(byte[])
   */
  public static String utf8ToUnicode (String s)
          throws UnsupportedEncodingException, UTFDataFormatException
  {
    if (s == null) {
      return null;
    }
    int length = s.length();
    if (length == 0) {
      return s;
    }
    byte[] buffer = new byte[length];
    for (int i = 0; i < length; i++) {
      // Each char is cut to its low byte, so this only works when the string holds one byte value
      // per char, as stringToUTF8 produces.
      buffer[i] = (byte) s.charAt(i);
    }
    return StringUtils.utf8ToUnicode (buffer);
  }

  /**
   * Encodes a single char as UTF-8, one byte value per char.
   */
  static String charToUTF8 (char c)
  {
    StringBuffer result = new StringBuffer();
    if (c < 0x0080) {
      result.append (c);
    }
    else {
      // Chars above 0x07FF take three bytes and 0x0080..0x07FF take two; surrogates are encoded
      // one by one, giving three bytes each.
      if (c > 0x07FF) {
        result.append ((char)(0xE0 | ((c >> 12) & 0x0F)));
        result.append ((char)(0x80 | ((c >>  6) & 0x3F)));
        result.append ((char)(0x80 | ((c >>  0) & 0x3F)));
      }
      else {
        // E.g. 0xE9 gives (char) 0xC3 and (char) 0xA9.
        result.append ((char)(0xC0 | ((c >>  6) & 0x1F)));
        result.append ((char)(0x80 | ((c >>  0) & 0x3F)));
      }
    }
    return result.toString();
  }

  /**
   * Convert java string to utf8.
   */
  public static String stringToUTF8 (String s)
  {
    if (s== null) {
      return null;
    }
    char c;
    StringBuffer buffer = new StringBuffer();
    int length = s.length();
    for (int i = 0; i < length; i++) {
      c = s.charAt (i);
      // Same encoding as charToUTF8, inlined; the result holds one byte value per char, the
      // inverse of utf8ToUnicode(String).
      if (c < 0x0080) {
        buffer.append (c);
      }
      else {
        if (c > 0x07FF) {
          buffer.append ((char)(0xE0 | ((c >> 12) & 0x0F)));
          buffer.append ((char)(0x80 | ((c >>  6) & 0x3F)));
          buffer.append ((char)(0x80 | ((c >>  0) & 0x3F)));
        }
        else {
          buffer.append ((char)(0xC0 | ((c >>  6) & 0x1F)));
          buffer.append ((char)(0x80 | ((c >>  0) & 0x3F)));
        }
      }
    }
    return buffer.toString();
  }

  /**
   * Replaces all occurencies of search with replace in the specified original
   * string. If you provide null for original, seach or replace, an
   * IllegalArgumentException is thrown.
   * @param original the original string
   * @param search the String to search for
   * @param replace The String to replace search with.
   */
  public static String replace (String original, String search, String replace)
  {
    if ((original == null) || (search == null) || (replace == null)) {
      throw new IllegalArgumentException ("Null string encounted.");
    }

    // The last match position marks where to stop, so the loop knows which match is final without
    // another search returning -1.
    int lastPart = original.lastIndexOf (search);

    if (lastPart == -1) {
      // Nothing to do
      return original;
    }

    StringBuffer result = new StringBuffer ();
    boolean finished = false;
    int searchLen = search.length();
    int searchPos = 0;
    int lastSearchPos = 0;

    while (! finished) {
      // Matches do not overlap, since the next search starts after the whole previous match.
      searchPos = original.indexOf (search, lastSearchPos);
      // Write till here
      result.append (original.substring (lastSearchPos, searchPos));
      // Append the replacement
      result.append (replace);
      if (searchPos == lastPart) {
        finished = true;
        // Write till the end
        result.append (original.substring (searchPos + searchLen));
      }
      else {
        // An empty search has lastPart equal to the string length, so the loop runs through every
        // position and a replacement goes before every char and at the end.
        lastSearchPos = searchPos + searchLen;
        if (searchLen == 0) {
          result.append (original.charAt (searchPos));
          lastSearchPos++;
        }
      }
    }
    return result.toString();
  }

  /**
   * Trims leading and trailing whitespace from the original, from the specified
   * offset, and for len number of chars.
   * @param charSource the original string as char array
   * @param offset the offset within the algorithm should start
   * @param len number of chars considered in the algorithm
   * @return the trimmed string, or null, when empty.
   */
  public static String trimChars (char[] charSource, int offset, int len)
  {
    // offset and len must lie within charSource, else ArrayIndexOutOfBoundsException; a string of
    // only whitespace ends with len 0.
    while ((len > 0) && (Character.isWhitespace (charSource[offset]))) {
      offset++;
      len--;
    }
    while ((len > 0) && (Character.isWhitespace (charSource[offset + len - 1])))
    {
      len--;
    }
    // An empty or all-whitespace range gives null, not an empty string.
    if (len == 0) {
      return null;
    }
    return new String (charSource, offset, len);
  }

  /**
   * Trims leading and trailing whitespace from the original, from the specified
   * offset, and for len number of chars.
   * @param s the original string
   * @param offset the offset within the algorithm should start
   * @param len number of chars considered in the algorithm
   * @return the trimmed string, or null, when empty.
   */
  public static String trimChars (String s, int offset, int len)
  {
    while ((len > 0) && (Character.isWhitespace (s.charAt (offset))))
    {
      offset++;
      len--;
    }
    while ((len > 0) && (Character.isWhitespace (s.charAt (offset + len - 1))))
    {
      len--;
    }
    if (len == 0) {
      return null;
    }
    return s.substring (offset, offset + len);
  }

  /**
   * Trims leading and trailing whitespace from the original.
   * @param s the original string
   * @return the trimmed string, or null, when empty.
   */
  public static String trimChars (String s)
  {
    // Throws NullPointerException on null s.
    return trimChars (s, 0, s.length());
  }

  /**
   * Shortly spoken, this takes a string, puts a "> " at the beginning of each
   * line, and returns the new string.
   * Empty lines are dropped.
   * @param s The text to handle as original.
   * @return The quoted version.
   */
  public static String quote (String s)
  {
    if (s == null) {
      return null;
    }

    StringBuffer result = new StringBuffer();
    // StringTokenizer drops empty tokens, so blank lines vanish and an empty input gives an empty
    // string; every quoted line ends with a line feed.
    StringTokenizer st = new StringTokenizer (s, "\n");
    int tokenCount = st.countTokens();
    for (int i = 0; i < tokenCount; i++) {
      result.append ("> ");
      result.append (st.nextToken ());
      result.append ('\n');
    }
    return result.toString();
  }

  /**
   * Testing only
   */
  public static void main(String args[])
  {
    String a = "";
    System.out.println ("input: -> ");
    System.out.println (a);
    System.out.println ("quoted: -> ");
    System.out.println (quote (a));

    a = "a string with one \n linefeed";
    System.out.println ("input: -> ");
    System.out.println (a);
    System.out.println ("quoted: -> ");
    System.out.println (quote (a));

    a = "a string without a linefeed buth with \t tab";
    System.out.println ("input: -> ");
    System.out.println (a);
    System.out.println ("quoted: -> ");
    System.out.println (quote (a));

    System.out.println ("Replace $0 with juhu in 'supper dupper string':" +
                        replace ("supper dupper string", "$0", "juhu"));
    System.out.println ("Replace $0 with juhu in 'supper $0 dupper string':" +
                        replace ("supper $0 dupper string", "$0", "juhu"));
    System.out.println ("Replace $0 with juhu in 'supper $0 dupper $0 string':" +
                        replace ("supper $0 dupper $0 string", "$0", "juhu"));
    System.out.println ("Replace $0 with juhu in '$0 supper dupper string':" +
                        replace ("$0 supper dupper string", "$0", "juhu"));
    System.out.println ("Replace $0 with juhu in 'supper dupper string $0':" +
                        replace ("supper dupper string $0", "$0", "juhu"));

  }

}
