package net.obrilin.misc;

import net.obrilin.io.DebugUtils;

/**
 * Simple "char in legal area" checker implementation.
 */
public final class CharChecker {

  /** digit area for isLegal() */
  public final static int[] DIGITS = {0x30, 0x39};
  /** lowcase letter area for isLegal() */
  public final static int[] LCLETTERS = {0x61, 0x7a};
  /** uppercase letter area for isLegal() */
  public final static int[] UCLETTERS = {0x41, 0x5a};

  private int[] legalAreas = new int[0];
  private char[] legalChars = new char[0];

  /**
   * Adds an legal area.
   * E.g. hex area 0x30-0x39 for all digits.
   * @param a legal area as int[2], where actual left area char in Unicode
   *          value is a[0] and actual right area char is a[1].
   */
  public void addArea (int[] a) {
    if (a == null) {
      throw new IllegalArgumentException ("Can't add null area.");
    }
    if (a.length != 2) {
      throw new IllegalArgumentException ("Can't add null area.");
    }
    int left = a[0];
    int right = a[1];
    // A single-char area must be added with addChar, since left must be strictly below right; e.g.
    // {0x41, 0x41} is rejected.
    if (right <= left) {
      throw new IllegalArgumentException
        ("Right bound is smaller than left bound.");
    }
    // Every call copies the whole array, so adding n areas costs O(n^2) copies; fine for the few
    // areas used here.
    int oldLen = legalAreas.length;
    // areas are stored as consecutive left/right pairs
    int[] temp = new int[oldLen + 2];
    System.arraycopy (legalAreas, 0, temp, 0, oldLen);
    temp[temp.length - 2] = left;
    temp[temp.length - 1] = right;
    legalAreas = temp;
  }

  /**
   * Add a single char.
   * @param c new char
   */
  public void addChar (char c) {
    char[] temp = new char[legalChars.length + 1];
    System.arraycopy (legalChars, 0, temp, 0, legalChars.length);
    temp[temp.length - 1] = c;
    legalChars = temp;
  }

  /**
   * Checks, if char is in legal bounds.
   * @param c the char
   * @return true, if c is in legal bounds.
   */
  public boolean isLegal (char c) {
    // Areas are checked as inclusive bounds, stepping by two through the left/right pairs; both
    // ends of {0x30, 0x39} count as legal.
    for (int i = 0; i < legalAreas.length; i += 2) {
      if ((c >= legalAreas[i]) && (c <= legalAreas[i + 1]))
        return true;
    }
    // Single chars are only tried after no area matched; a char found in both lists gives the same
    // result.
    for (int i = 0; i < legalChars.length; i++) {
      if (legalChars[i] == c)
        return true;
    }
    return false;
  }

  /**
   * Checks, if _each_ char from string is in legal bounds.
   * @param s the tested String.
   * @return true, if all chars in s a legal.
   * @see #isLegal (char)
   */
  public boolean isLegal (String s) {
    // An empty string has no char to reject, so it is always legal.
    for (int i = 0; i < s.length(); i++) {
      if (! isLegal (s.charAt (i)))
        return false;
    }
    return true;
  }

  static public void main (String[] argv)
  {
    CharChecker c = new CharChecker();

    c.addArea (CharChecker.DIGITS);
    c.addArea (CharChecker.UCLETTERS);
    c.addArea (CharChecker.LCLETTERS);

    // The section sign lies outside all three areas, so this prints false.
    System.out.println ("abbd" + '\u00a7' + " -> " +
			c.isLegal ("abd" + '\u00a7'));

    System.out.println ("12345 -> " +
			c.isLegal ("12345"));

    // Loops until the process is ended; it never returns.
    for(;;) {
      System.out.println ("Please enter data: ");
      String input = DebugUtils.readLine();
      for (int i = 0; i < input.length(); i++) {
        System.out.println ("Char <" + input.charAt (i) +
             "> isLegal() -> " + c.isLegal (input.charAt (i)));
      }
    }
  }
}
