/*
 * Compiles a format string once into an internal pattern, replacing each %-token that names a
 * known variable with a unique placeholder and building a formatter for that token. Construction
 * runs parsePattern, which registers two fixed substitutions and rewrites the text with parseVar
 * and checkVarname. createArrays then turns the four parallel lists into arrays. format fills the
 * value slot of every placeholder from the caller's array through its formatter and passes the
 * pattern, with the parallel name and value arrays, to StringUtil.substString. A doubled %%
 * becomes a single % in the parsed format.
 */
package net.brarara.util;

import java.util.ArrayList;

public class GenStringPatternFormatter
{
	private String originalFormat;
	private String parsedFormat;
	
	/**
	 * Names as char arrays; an array index is the variable number that tokens and values refer to,
	 * and format requires exactly this many values.
	 */
	private char[][] variableNameList;
	/**
	 * Parallel to formattedNameList, formattedValues and formatters: for each placeholder entry,
	 * the index into variableNameList; 0 for the two fixed entries.
	 */
	private int[]    variableMap;
	private String[] formattedNameList;
	private String[] formattedValues;
	private GenStringFormatter[] formatters;

	/**
	 * Build-time lists filled by addVar in matching order; createArrays copies them into the
	 * arrays above and sets them to null, so no entry can be added after construction.
	 */
	private ArrayList tmpVariableMap = new ArrayList();
	private ArrayList tmpFormattedNameList = new ArrayList();
	private ArrayList tmpFormattedValues = new ArrayList();
	private ArrayList tmpFormatters = new ArrayList();

	public GenStringPatternFormatter(String formatString, String[] variableNameList)
	{
		if (formatString==null) throw new NullPointerException("formatString == null");
		// A null name list means no variables, so every % token stays literal.
		if (variableNameList==null) variableNameList = new String[0];
		
		this.variableNameList = new char[variableNameList.length][];
		for (int n=0; n<variableNameList.length; n++)
		{
			this.variableNameList[n] = variableNameList[n].toCharArray();
		}
		this.originalFormat = formatString;

		parsePattern();
	}

	public String getParsedFormat()
	{
		return parsedFormat;
	}
	
	public boolean[] getUsedMap()
	{
		boolean[] result = new boolean[variableNameList.length];
		// The two fixed entries added in parsePattern hold a default 0 here, so only slots that
		// carry a formatter are counted.
		for (int n=0; n<variableMap.length; n++)
		{
			if (formatters[n] != null && variableMap[n]>=0) result[variableMap[n]] = true;
		}
		return result;
	}
	

	private void parsePattern()
	{
		String whiteSpaceDefault = "\n";
		String lineSeparator;
		try 
		{ 
			// getProperty can throw a security exception; the fallback is then a plain newline.
			lineSeparator = System.getProperty("line.separator", whiteSpaceDefault);
		}
		catch (Exception e) 
		{
			lineSeparator = whiteSpaceDefault;
		}
		
		// The fixed entries come first, so they occupy indices 0 and 1 of every list; they carry
		// no formatter, so format never changes their values.
		addVar("\\\\", "\\");
		addVar("\n", lineSeparator);

		// Placeholder template: two percent signs followed by a letter that is advanced after each
		// recognised token, so the first token becomes %%A and the second %%B.
		char[] buffer = { 0x25, 0x25, 'A' };
		char[] original = originalFormat.toCharArray();
		char[] target = new char[original.length * 2]; // x2 on unexpected case: 'aa %' ==> 'aa %%%A'
		int n=0, t=0;

		// Set after a % is copied literally; the next character decides: another % is then
		// dropped, so %% yields one %, while any other character clears the flag.
		boolean invalidFormat = false;

		while (n<original.length)
		{
			char ch = original[n];
			if (ch != 0x25)
			{
				target[t++] = original[n++];
				invalidFormat = false;
			}
			else
			{
				// '%' Zeichen
				if (invalidFormat) {
					invalidFormat = false;
					n++;
				} else if ((n+1)<original.length && original[n+1] != 0x25)
				{
					// parseVar registers the formatter under the current buffer text before this
					// branch advances the letter, so the formatter's name and the written
					// placeholder match.
					int parsed = parseVar(buffer, original, n);
					if (parsed > 0)
					{
						target[t++] = buffer[0];
						target[t++] = buffer[1];
						target[t++] = buffer[2]++;
						n += parsed;
					}
					else
					{
						// Unknown name, no name after the width part, or an unparsable width: the
						// % is kept literally.
						target[t++] = original[n++];
						invalidFormat = true;
					}
				}
				else
				{
					// A % directly followed by another %, or a % at the very end of the text.
					target[t++] = original[n++];
					invalidFormat = true;
				}
			}
		}
		parsedFormat = new String(target, 0, t);

		createArrays();
	}
	
	private void createArrays()
	{
		variableMap = new int[tmpVariableMap.size()];
		for (int n=0; n<variableMap.length; n++)
		{
			Integer temp = (Integer) tmpVariableMap.get(n);
			if (temp != null) variableMap[n] = temp.intValue();
		}
		
		formattedNameList = new String[tmpFormattedNameList.size()];
		formattedNameList = (String[]) tmpFormattedNameList.toArray(formattedNameList);
		formattedValues = new String[tmpFormattedValues.size()];
		formattedValues = (String[]) tmpFormattedValues.toArray(formattedValues);
		formatters = new GenStringFormatter[tmpFormatters.size()];
		formatters = (GenStringFormatter[]) tmpFormatters.toArray(formatters);
		
		tmpVariableMap = null;
		tmpFormattedNameList = null;
		tmpFormattedValues = null;
		tmpFormatters = null;
	}
	
	
	/**
	 * Parsen von Variablenformaten:
	 * %[-][0][Minlänge][.Maxlänge]{Variablenname}
	 * hierbei sind Passagen in [] optional.
	 *        
	 * @param buffer - proposed String object
	 * @param chars - string to be parsed starting with '%'
	 * @param startPos - position of '%'
	 * @return parsed length 
	 */
	private int parseVar(char[] buffer, char[] chars, int startPos)
	{
		// Example: "%-05.8name" at position 0, with the known name "name", gives variablePos 6,
		// pointPos 4 and a length of 10; the minimum "-05" parses to -5 with '0' as filler, and
		// the maximum parses to 8.
		int result = 0;
		int pointPos = 0;
		int startPos0 = startPos;
		try
		{
			int n = startPos+1; 
			int variablePos = 0;
			
			boolean endOfNumber = false;
			while (n<chars.length && !endOfNumber)
			{
				char ch = chars[n];
				if (Character.isDigit(ch) || ch == '.' || ch == '-')
				{
					if (ch == '.') pointPos = n; 
				}
				else
				{
					endOfNumber = true;
					variablePos = n;
				}
				n++;
			}
			// If the text ends inside the width part, no name follows and 0 is returned.
			if (endOfNumber)
			{
				// Anstelle von 0 wird ein SPACE eingesetzt
				int fillerChar = 32;
				int foundVar = checkVarname(chars, variablePos);
				if (foundVar >= 0)
				{
					// Counts the %, the width part and the matched name; the caller skips exactly
					// this many characters.
					result = variablePos - startPos0 + variableNameList[foundVar].length; // Size of %...{Variablenname}
					// Die Parameter NICHT direkt von Char auf Integer umwandeln,
					// ASCII-Code 48 hat "0" und Zahl 0 hat 0x00
					int min = 0, max = 0;
					if (variablePos>(startPos0+1))
					{
						if (chars[startPos0+1] != '.')
						{
							// Minimallänge angegeben
							int minLen = variablePos - (startPos0+1);
							// With a point present, the minimum stops before it; in the example
							// "-05" is 3 characters.
							if (pointPos > startPos0) minLen = pointPos-(startPos0+1);
							if (minLen > 0)
							{
								int temp = 1;
								// A leading '-' is skipped so that "-05" still selects '0' as
								// filler; otherwise the filler stays a space.
								if (chars[startPos0+temp] == '-') temp++;
								if (chars[startPos0+temp] == 0x30) fillerChar = 48;
								// A malformed part such as "5-" makes parseInt throw; the catch
								// then returns 0 before any formatter is registered.
								min = Integer.parseInt(new String(chars, startPos0+1, minLen));
							}
						}
						if (pointPos > startPos0)
						{
							// Maximallänge angegeben
							int maxLen = variablePos - (pointPos+1);
							if (maxLen > 0)
							{
								max = Integer.parseInt(new String(chars, pointPos+1, maxLen));
							}
							
						}
					}
					createFormatter(new String(buffer), foundVar, min, max, (char) fillerChar);
				}
			}
		}
		catch (Exception e) { result = 0; }
		return result;
	}
	
	private void createFormatter(String replacement, int varMapNum, int format_min, int format_max, char fillerChar)
	{
		GenStringFormatter formatter = new GenStringFormatter(replacement);
		boolean rightJustified = true;
		boolean truncate_from_right = false;
		// A negative min width clears rightJustified, and that value is what setRightJustified
		// receives.
		if (format_min < 0)
		{
			format_min = Math.abs(format_min);
			rightJustified = false;
		}
		// A negative maximum, as in "%.-8name", turns on truncation from the right.
		if (format_max < 0) 
		{
			format_max = Math.abs(format_max);
			truncate_from_right = true;
		}

		formatter.setRightJustified(rightJustified);
		formatter.setTruncateFromRight(truncate_from_right);
		formatter.setMinimumWidth(format_min);
		formatter.setMaximumWidth(format_max);
		formatter.setFillerChar(fillerChar);
		
		// The placeholder is stored with an empty value, which format overwrites on every call.
		addVar(replacement, "", formatter, new Integer(varMapNum));
	}

	/**
	 * Überprüft ob potentieller Variablenname bekannt ist.
	 * @param potObj
	 * @param startPos Anfang des potentiellen Variablennamen Text
	 * @return Nummer des Variablennamens oder -1 wenn er unbekannt ist
	 */
	private int checkVarname(char[] potObj, int startPos)
	{
		// Returns the first name in list order whose characters all match at startPos; this is a
		// prefix test, so with names "a" and "ab" in that order, the text "ab" resolves to "a".
		int result = -1;
		
		int chlen = potObj.length - startPos;
		int n = 0;
		while (n < variableNameList.length && result < 0)
		{
			int vlen = variableNameList[n].length;
			// Names longer than the remaining text are skipped, which keeps the index inside
			// potObj.
			if (chlen >= vlen)
			{
				boolean found = true;
				int t = 0;
				while (t < vlen && found)
				{
					if (variableNameList[n][t] != potObj[startPos + t]) found = false;
					t++;
				}
				if (found) result = n;
			}
			n++;
		}
		return result;
	}

	private void addVar(String name, String value)
	{
		addVar(name, value, null, null);
	}
	private void addVar(String name, String value, GenStringFormatter formatter, Integer variableMap)
	{
		if (name == null) throw new NullPointerException("Formatted name == null"); 
		if (value == null) throw new NullPointerException("Formatted value == null"); 
		// A formatter needs a variable index, since format reads its value through it.
		if (formatter!=null && variableMap==null) throw new NullPointerException("variableMap == null and formatter set"); 
		
		tmpFormattedNameList.add(name);
		tmpFormattedValues.add(value);
		tmpFormatters.add(formatter);
		tmpVariableMap.add(variableMap);
	}
	
	/**
	 * Stringformatierung mit kompletter Kontrolle über Ausgabeformat.
	 * Anstelle von '%' wird '%%' angegeben.
	 * 
	 */
	public synchronized String format(String[] values)
	{
        // Synchronized because every call writes its results into the shared formattedValues array
        // before substitution.
        if (values==null) throw new NullPointerException("values == null");
        if (values.length!=variableNameList.length) throw new IllegalArgumentException("invalid array length = " + values.length + "(" + variableNameList.length + ")");

		// Only placeholder slots change; the two fixed entries keep the values set in
		// parsePattern.
		for (int n=0; n<formatters.length; n++)
		{
			if (formatters[n] != null) formattedValues[n] = formatters[n].format(values[variableMap[n]]);
		}
        return StringUtil.substString(parsedFormat, formattedNameList, formattedValues);
	}
}
