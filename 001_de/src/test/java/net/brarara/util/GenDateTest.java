/*
 * Checks GenDate and the code built on it: the named ranges CcSubstituteVars fills in around a
 * reference date, and week and month bounds across a year end and a leap February. It also covers
 * the text forms and their parsing, and TimeRange with its externalized form. Months passed to the
 * constructors are 0-based.
 */
package net.brarara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import de.elbevia.base.CcDateIntervall;
import de.elbevia.base.CcSubstituteVars;
import de.elbevia.base.CcTimestamp;

/**
 * The date types: GenDate arithmetic as the interval and substitution code uses it, text forms,
 * externalizing, and the time ranges built on it.
 */
class GenDateTest {

    private static String iso(GenDate d) {
        // Format 0 of getDateFormat gives the yyyy-MM-dd text the assertions compare against.
        return GenDate.getDateFormat(0).format(d.getTime());
    }

    @Test
    void substituteVarsGivesTheRangesAroundAReferenceDate() {
        // Thursday 25 August 2005 (month is 0-based)
        String s = CcSubstituteVars.substitute(
                "$TODAY$|$YESTERDAY$|$THIS_WEEK$|$LAST_WEEK$|$LAST_4_WEEKS$|$THIS_MONTH$|$LAST_MONTH$|$SINCE_LAST_3MONTH$|$SINCE_LAST_12MONTH$",
                new GenDate(2005, 7, 25));
        // Weeks run Monday to Sunday: this week is 22 to 28 August and last week is 15 to 21.
        // LAST_4_WEEKS runs from the Monday three weeks before this one, 1 August, to this Sunday.
        // The month ranges end on the last day of the current month; three months back starts on 1
        // May and twelve on 1 August 2004.
        assertEquals("2005-08-25|2005-08-24|2005-08-22,2005-08-28|2005-08-15,2005-08-21|2005-08-01,2005-08-28"
                + "|2005-08-01,2005-08-31|2005-07-01,2005-07-31|2005-05-01,2005-08-31|2004-08-01,2005-08-31", s);
    }

    @Test
    void weekAndMonthBoundsCrossYearsAndKeepTheOriginal() {
        GenDate sunday = new GenDate(2006, 0, 1, 13, 30);
        // 1 January 2006 is a Sunday, so its week begins on Monday 26 December of the year before.
        assertEquals("2005-12-26", iso(sunday.getFirstDayOfActualWeek()));
        assertEquals("2006-01-01", iso(sunday.getLastDayOfActualWeek()));
        assertEquals("2005-12-01", iso(sunday.getFirstOfPreviousMonth()));
        assertEquals("2005-12-31", iso(sunday.getLastOfPreviousMonth()));
        GenDate leap = new GenDate(2024, 1, 10);
        // Month 1 is February; 2024 is a leap year, so its last day is the 29th.
        assertEquals("2024-02-29", iso(leap.getLastOfCurrentMonth()));
        assertEquals("2006-01-01", iso(sunday), "the getters return new dates");

        CcDateIntervall lastWeek = new CcDateIntervall(new GenDate(2005, 7, 25), CcDateIntervall.LAST_WEEK);
        assertEquals("2005-08-15", iso(lastWeek.getDateFrom()));
        assertEquals("2005-08-21", iso(lastWeek.getDateTo()));
    }

    @Test
    void textFormsParseBackAndRejectNonsense() throws Exception {
        GenDate d = new GenDate(2024, 2, 1, 10, 15, 30);
        assertEquals("01.03.2024", d.toString());
        assertEquals("10:15:30", d.toTimeString());
        assertEquals("2024-03-01 10:15:30", d.toTimestampString());
        assertEquals("2024-03-01", iso(new GenDate(d.toString())));
        assertEquals("10:15:00", new GenDate("10:15", false).toTimeString());
        assertEquals("2024-03-01", iso(new GenDate("2024-03-01", 0)));
        // 31 February does not exist and throws ParseException rather than giving a date in March.
        assertThrows(ParseException.class, () -> new GenDate("31.02.2024"));
        assertEquals("2024-03-01 10:15:30", new CcTimestamp(2024, 2, 1, 10, 15, 30).toString());

        d.clearTimeFields();
        // None of the three fields can be negative, so a sum of zero means each one is zero.
        assertEquals(0, d.get(Calendar.HOUR_OF_DAY) + d.get(Calendar.MINUTE) + d.get(Calendar.SECOND));
    }

    @Test
    void timeRangeStepsAndSurvivesExternalizing() throws Exception {
        TimeRange tr = new TimeRange("10:15;5;10:32");
        GenDate[] times = tr.getAsTimeArray();
        // Start 10:15, step 5 and end 10:32 give 10:15, 10:20, 10:25 and 10:30; the next step,
        // 10:35, would pass the end.
        assertEquals(4, times.length);
        assertEquals("10:30:00", times[3].toTimeString());
        assertThrows(IllegalArgumentException.class, () -> new TimeRange("10:15;5"));

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bout);
        tr.writeExternal(out);
        // A null date is written after the range and read back as null at the end. This shows
        // readExternal consumes exactly what writeExternal wrote.
        GenDate.externalize(out, null);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
        TimeRange back = new TimeRange();
        back.readExternal(in);
        assertEquals("10:15;5;10:32", back.toString());
        assertNull(GenDate.getExternalize(in));
        assertTrue(back.getAsTimeArray()[1].after(back.getAsTimeArray()[0]));
    }
}
