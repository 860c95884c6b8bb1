/*
 * Extends GregorianCalendar with parsing and formatting by fixed patterns, and with date
 * arithmetic for report ranges: weeks from Monday to Sunday, and calendar months. Each range
 * method works on a copy, so the object itself stays unchanged. Formats are created per call and
 * are non-lenient, so impossible dates fail instead of rolling over. Serialisation writes only a
 * version long and the instant in milliseconds; externalize adds a marker byte so that null can be
 * written as well.
 */
package net.brarara.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Datum/Zeit auf Basis von GregorianCalendar (Monat 0-basiert wie Calendar).
 * Textform: Datum "dd.MM.yyyy" (getDateInstance), Zeit "HH:mm:ss", Zeitstempel "yyyy-MM-dd HH:mm:ss".
 */
public class GenDate extends GregorianCalendar implements Externalizable {
	/**
	 * Also the first long written by writeExternal; readExternal reads it and ignores it.
	 */
	public static final long serialVersionUID = 200507040101001L;

	/**
	 * Die Formate nach Nummer: 0 ISO-Datum, 1 Zeit ohne Sekunden, 2 Zeit, 3 Zeit mit Millisekunden,
	 * 4 Datum und Zeit, 5 ISO-Zeitstempel, 6 Datum zur Ausgabe, 7 Datum zur Eingabe.
	 */
	private static final String[] FORMATS = { "yyyy-MM-dd", "HH:mm", "HH:mm:ss", "HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy", "d.M.yyyy" };

	/**
	 * Externalizable needs this public no-arg constructor to create the object before
	 * readExternal; the object starts at the current time.
	 */
	public GenDate() {
		super();
	}

	public GenDate(Calendar date) {
		super();
		// Only the instant is copied; the new object keeps the default time zone and locale.
		setTimeInMillis(date.getTimeInMillis());
	}

	/** Datum im Format von getDateInstance(). */
	public GenDate(String date) throws ParseException {
		super();
		// Parsing "dd.MM.yyyy" is non-lenient, so "31.02.2024" throws a ParseException instead of
		// giving 2 March.
		setTime(getDateInstance().parse(date.trim()));
	}

	/** Datum oder (isDate false) Zeit "HH:mm:ss" bzw. "HH:mm" */
	public GenDate(String text, boolean isDate) throws ParseException {
		super();
		if (isDate) {
			setTime(getDateInstance().parse(text.trim()));
		} else {
			try {
				// "14:30" fails with "HH:mm:ss" and is read with "HH:mm" below. If both fail, the
				// ParseException of the second attempt reaches the caller.
				setTime(getDateFormat(2).parse(text.trim()));
			} catch (ParseException e) {
				setTime(getDateFormat(1).parse(text.trim()));
			}
		}
	}

	/** Text im Format getDateFormat(format). */
	public GenDate(String text, int format) throws ParseException {
		super();
		// An index outside FORMATS throws an ArrayIndexOutOfBoundsException.
		setTime(getDateFormat(format).parse(text.trim()));
	}

	public GenDate(int year, int month, int day) {
		// The month is 0-based: GenDate(2024, 0, 15) is 15 January 2024.
		super(year, month, day);
	}

	public GenDate(int year, int month, int day, int hour, int minute) {
		super(year, month, day, hour, minute);
	}

	public GenDate(int year, int month, int day, int hour, int minute, int second) {
		super(year, month, day, hour, minute, second);
	}

	/** Neues Format (nicht threadsicher, daher je Aufruf ein eigenes). */
	public static DateFormat getDateFormat(int format) {
		SimpleDateFormat df = new SimpleDateFormat(FORMATS[format]);
		df.setLenient(false);
		return df;
	}

	public static DateFormat getDateInstance() {
		return getDateFormat(6);
	}

	/**
	 * Only the time of day is reset; the date stays the same.
	 */
	public void clearTimeFields() {
		set(Calendar.HOUR_OF_DAY, 0);
		set(Calendar.MINUTE, 0);
		set(Calendar.SECOND, 0);
		set(Calendar.MILLISECOND, 0);
	}

	public String toString() {
		return getDateInstance().format(getTime());
	}

	public String toTimeString() {
		return getDateFormat(2).format(getTime());
	}

	public String toTimestampString() {
		return getDateFormat(5).format(getTime());
	}

	/**
	 * Calendar.add carries into month and year; for example, 30 January plus 3 days is 2 February.
	 */
	private GenDate copy(int dayOffset) {
		GenDate rc = new GenDate(this);
		rc.add(Calendar.DAY_OF_MONTH, dayOffset);
		return rc;
	}

	/** Montag der Woche */
	public GenDate getFirstDayOfActualWeek() {
		int dow = get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and (dow + 5) % 7 gives the days back to
		// Monday. Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives 6, so a Sunday belongs
		// to the week that began the Monday before. The time of day is kept.
		return copy(-((dow + 5) % 7));
	}

	/** Sonntag der Woche */
	public GenDate getLastDayOfActualWeek() {
		return getFirstDayOfActualWeek().copy(6);
	}

	public GenDate getFirstDayOfLastWeek() {
		return getFirstDayOfActualWeek().copy(-7);
	}

	public GenDate getLastDayOfLastWeek() {
		// The Sunday before this week's Monday.
		return getFirstDayOfActualWeek().copy(-1);
	}

	/** Montag vor drei Wochen: mit der laufenden Woche vier Wochen */
	public GenDate getFirstDayOfLast4Weeks() {
		return getFirstDayOfActualWeek().copy(-21);
	}

	public GenDate getFirstOfCurrentMonth() {
		// On the 17th the offset is 1 - 17 = -16, which gives the 1st.
		return copy(1 - get(Calendar.DAY_OF_MONTH));
	}

	public GenDate getLastOfCurrentMonth() {
		GenDate rc = getFirstOfCurrentMonth();
		// Adding the month to the 1st never clamps: from 1 February 2024 it gives 1 March, and one
		// day back is 29 February.
		rc.add(Calendar.MONTH, 1);
		rc.add(Calendar.DAY_OF_MONTH, -1);
		return rc;
	}

	private GenDate getFirstOfMonthBefore(int months) {
		GenDate rc = getFirstOfCurrentMonth();
		// Stepping back from the 1st avoids clamping. 31 March minus one month would give the end
		// of February, while 1 March gives 1 February.
		rc.add(Calendar.MONTH, -months);
		return rc;
	}

	public GenDate getFirstOfPreviousMonth() {
		return getFirstOfMonthBefore(1);
	}

	public GenDate getLastOfPreviousMonth() {
		return getFirstOfCurrentMonth().copy(-1);
	}

	public GenDate getFirstDayOfLast3Month() {
		return getFirstOfMonthBefore(3);
	}

	public GenDate getFirstDayOfLast6Month() {
		return getFirstOfMonthBefore(6);
	}

	public GenDate getFirstDayOfLast12Month() {
		return getFirstOfMonthBefore(12);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeLong(serialVersionUID);
		// Only the instant is written, so after reading, the time zone of the reading object
		// applies.
		out.writeLong(getTimeInMillis());
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		in.readLong();
		setTimeInMillis(in.readLong());
	}

	/** Ein Byte 1/0 fuer vorhanden/null, dann writeExternal. */
	public static void externalize(ObjectOutput out, GenDate date) throws IOException {
		// Marker byte: 1 when a date follows, 0 for null.
		out.writeByte(date != null ? 1 : 0);
		if (date != null) {
			date.writeExternal(out);
		}
	}

	public static GenDate getExternalize(ObjectInput in) throws IOException, ClassNotFoundException {
		// Any value other than 0 is read as present.
		if (in.readByte() == 0) {
			return null;
		}
		GenDate rc = new GenDate();
		rc.readExternal(in);
		return rc;
	}
}
