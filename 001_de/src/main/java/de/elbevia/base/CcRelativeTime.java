package de.elbevia.base;

import net.brarara.util.StringUtil;

/**
 * Encapsulates the relative time in the format [[dd:]hh:]mm:ss.mmm. It a usable with
 * operation on timestamp and for print the relative timestamp in format
 * [dd:][hh:]mm:ss.mmm
 *
 */
public class CcRelativeTime
{
// ===========================================================================
// Bezeichner
// ===========================================================================
    /** Char separates the fields */
    private static final char SEPARATOR = ':';
    /** String separates the fields */
    private static final String S_SEPARATOR = new String(new char[] { SEPARATOR });

    /** Char separator between seconds and milliseconds */
    private static final char SEPARATOR_MILLIS = '.';
    /** string separator between secondes and millisecons */
    private static final String S_SEPARATOR_MILLIS = new String(new char[] { SEPARATOR_MILLIS });


    /** millis per timefield mulitpilator */
    private static long[] FIELD_MULTIPLICATOR =
        {
        24L * 60L * 60L * 1000L, // day
        60L * 60L * 1000L, // hour
        60L * 1000L,    // minute
        1000L,          // second
        1L,             // millisecond
        };
    /** millis per day */
    private static final long MILLIS_PER_DAY = FIELD_MULTIPLICATOR[0];
    /** millis per hour */
    private static final long MILLIS_PER_HOUR = FIELD_MULTIPLICATOR[1];
    /** millis per minute */
    private static final long MILLIS_PER_MINUTE = FIELD_MULTIPLICATOR[2];
    /** millis per second */
    private static final long MILLIS_PER_SECOND = FIELD_MULTIPLICATOR[3];
    /** millis per millisecond */
    private static final long MILLIS = FIELD_MULTIPLICATOR[4];

// ===========================================================================
// Member-Variable
// ===========================================================================
    /** relative time in millis */
    private long relativeTimeInMillis = 0L;

// ===========================================================================
// construktor
// ===========================================================================
    /** constructor with relative time
     * @param p_relativeTimeInMillis relative time in millis */
    public CcRelativeTime(long p_relativeTimeInMillis)
    {
        relativeTimeInMillis = p_relativeTimeInMillis;
    }

    /** constructor with pattern
     * @param pattern patter in the format [dd:][hh:]mm:ss.SSS
     * @throws RuntimeException */
    public CcRelativeTime(String pattern)
    {
        setRelativeTimeInMillis(pattern);
    }

// ===========================================================================
// Property
// ===========================================================================
    /** get relative time in millis*/
    public long getRelativeTimeInMillis()
    {
        return relativeTimeInMillis;
    }

    /** set relative time in millis*/
    public void setRelativeTimeInMillis(long p_relativeTimeInMillis)
    {
        relativeTimeInMillis = p_relativeTimeInMillis;
    }

    /** setRelativeTimeInMillis with pattern 
     * @throws RuntimeException */
    public void setRelativeTimeInMillis(String pattern)
    {
        try
        {
            long longValue = 0L;
            String fieldAsString = "";
            int[] fieldAr = new int[5];
            int iBeginIndex = 0;
            int iEndIndex = 0;
            int iFieldIndex = 0;

            // The millis dot becomes a colon, so "01:02.500" is split into the fields 1, 2 and
            // 500.
            pattern = StringUtil.substString(pattern, S_SEPARATOR_MILLIS, S_SEPARATOR);

            // "hh:mm:ss:" muss auf "hh:mm:ss:0" erweitert werden
            if (pattern.endsWith(S_SEPARATOR))
            {
                // A trailing colon would otherwise leave an empty last field, which is read as 0
                // anyway.
                pattern = pattern + "0";
            }

            // split the fields at the separator
            do
            {
                iEndIndex = pattern.indexOf(SEPARATOR, iBeginIndex);

                // copy field to string
                iFieldIndex = extractField(
                    pattern,
                    fieldAr,
                    iBeginIndex,
                    iEndIndex,
                    iFieldIndex);

                if (iEndIndex >= 0)
                {
                    iBeginIndex = iEndIndex + 1;
                }

            } while (iEndIndex >= 0);

            // multiply the fields from the last (millis) upward
            int iCurrentMultiIndex = FIELD_MULTIPLICATOR.length - 1;
            // Fields are matched from the right: the last parsed field always gets the millisecond
            // factor. Because of this, "mm:ss" without a dot reads its seconds as millis, so
            // "02:30" gives 2030. With "02:30.0" the result is 150000.
            for (int iIndex = iFieldIndex - 1; iIndex >= 0; iIndex--)
            {
                // create multi
                longValue += fieldAr[iIndex] * FIELD_MULTIPLICATOR[iCurrentMultiIndex--];
            }
            relativeTimeInMillis = longValue;
        } catch (Exception ex)
        {
            // Any parse error, including more than five fields, is reported as this
            // RuntimeException. The pattern shown here is the one after the dot was replaced.
            throw new RuntimeException("Invalid relative time:" + pattern);
        }
    }

    /** extracts field into fieldAr and returns the next field index */
    private int extractField(
        String pattern,
        int[] fieldAr,
        int iBeginIndex,
        int iEndIndex,
        int iFieldIndex)
    {
        String fieldAsString;
        // Feld extrahieren
        if (iEndIndex >= iBeginIndex)
        {
            fieldAsString = pattern.substring(iBeginIndex, iEndIndex);
        } else
        {
            fieldAsString = pattern.substring(iBeginIndex);
        }

        if (fieldAsString.length() == 0)
        {
            // An empty field counts as 0. This lets "::5" parse as 5 millis.
            fieldAsString = "0";
        }

        // A sign is accepted by Integer parsing, so the negative check below is needed.
        fieldAr[iFieldIndex] = new Integer(fieldAsString).intValue();

        if (fieldAr[iFieldIndex] < 0)
        {
            throw new RuntimeException("Negative field not allowed");
        }

        // naechster Index zum speichern
        iFieldIndex++;
        return iFieldIndex;
    }

    /** @return formated string [dd:][hh:]mm:ss.SSS */
    public String toString()
    {
        // converts the long relativeTimeInMillis into a String
        StringBuffer buffer = new StringBuffer();
        // no field written yet
        boolean isFirstProperty = true;
        long currentRelativeValue = relativeTimeInMillis;
        // Leading fields are omitted only while they are zero. Once one is written, all lower
        // fields follow. For example, 3723004 gives "01:02:03.004", and 5 gives "005".
        if (currentRelativeValue >= MILLIS_PER_DAY)
        {
            buffer.append(
                StringUtil.createFixedLengthString(
                        Long.toString(currentRelativeValue / MILLIS_PER_DAY),
                    2,
                    true,
                    '0'));
            currentRelativeValue = currentRelativeValue % MILLIS_PER_DAY;
            isFirstProperty = false;
        }
        if (currentRelativeValue >= MILLIS_PER_HOUR || !isFirstProperty)
        {
            if (!isFirstProperty)
            {
                buffer.append(SEPARATOR);
            }
            buffer.append(
                StringUtil.createFixedLengthString(
                        Long.toString(currentRelativeValue / MILLIS_PER_HOUR),
                    2,
                    true,
                    '0'));
            currentRelativeValue = currentRelativeValue % MILLIS_PER_HOUR;
            isFirstProperty = false;
        }
        if (currentRelativeValue >= MILLIS_PER_MINUTE || !isFirstProperty)
        {
            if (!isFirstProperty)
            {
                buffer.append(SEPARATOR);
            }
            buffer.append(
                StringUtil.createFixedLengthString(
                        Long.toString(
                            currentRelativeValue / MILLIS_PER_MINUTE),
                    2,
                    true,
                    '0'));
            currentRelativeValue = currentRelativeValue % MILLIS_PER_MINUTE;
            isFirstProperty = false;
        }
        if (currentRelativeValue >= MILLIS_PER_SECOND || !isFirstProperty)
        {
            if (!isFirstProperty)
            {
                buffer.append(SEPARATOR);
            }
            buffer.append(
                StringUtil.createFixedLengthString(
                        Long.toString(
                            currentRelativeValue / MILLIS_PER_SECOND),
                    2,
                    true,
                    '0'));
            currentRelativeValue = currentRelativeValue % MILLIS_PER_SECOND;
            isFirstProperty = false;
        }
        if (!isFirstProperty)
        {
            buffer.append(SEPARATOR_MILLIS);
        }
        buffer.append(
            StringUtil.createFixedLengthString(
                    Long.toString(currentRelativeValue),
                3,
                true,
                '0'));
        return buffer.toString();
    }
}
