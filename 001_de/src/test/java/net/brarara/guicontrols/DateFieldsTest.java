package net.brarara.guicontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import net.brarara.util.GenDate;

/**
 * The date and time entry fields of the form controls (what the Swing demos and the parameter
 * dialog show): output, lenient input, and refused input. They need no display.
 */
class DateFieldsTest {

    @Test
    void dateEntryShowsParsesAndRefuses() throws Exception {
        EsDateEntry field = new EsDateEntry();
        // GenDate months are 0-based: month 2 is March, shown as 01.03.2024.
        field.setDate(new GenDate(2024, 2, 1));
        assertEquals("01.03.2024", field.getText());
        // Single-digit day and month are accepted and padded on output.
        field.setText("1.3.2024");
        assertEquals("01.03.2024", field.getDate().toString());
        // Blank text means no date, not an error.
        field.setText(" ");
        assertNull(field.getDate());
        // 31 February does not roll over into March; it is refused.
        field.setText("31.02.2024");
        assertThrows(RuntimeException.class, field::getDate);
        field.setText("1.3.1899");
        assertThrows(RuntimeException.class, field::getDate, "years before 1900 are refused");
    }

    @Test
    void timeEntryTakesBothForms() throws Exception {
        EsTimeEntry field = new EsTimeEntry();
        // A time without seconds gets 00 seconds.
        field.setText("10:15");
        assertEquals("10:15:00", field.getTime().toTimeString());
        field.setText("10:15:30");
        assertEquals("10:15:30", field.getTime().toTimeString());
        field.setText("25:99");
        assertThrows(RuntimeException.class, field::getTime);
    }

    @Test
    void dateEntryReadsBackItsCustomFormat() throws Exception {
        // The custom pattern only changes the text; GenDate.toString stays in the dd.MM.yyyy form.
        EsDateEntry field = new EsDateEntry(null, new Object[] { "yyyy-MM-dd" });
        field.setDate(new GenDate(2024, 2, 1));
        assertEquals("2024-03-01", field.getText());
        assertEquals("01.03.2024", field.getDate().toString());
    }
}
