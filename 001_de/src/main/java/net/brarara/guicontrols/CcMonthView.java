/*
 * Swing panel that shows one month as a 6×7 grid of day labels, under a header with the month
 * title and previous/next arrows. The selected date lives in selectedDate. Key bindings, arrow
 * clicks, day clicks and setSelectedDate each change it and then call repainCalendar, which points
 * calendar at the first of that month and refills all 42 cells with day numbers, times and
 * colours. The weekday header and the start of each grid row follow the locale's first day of the
 * week. initLayout must run before setSelectedDate, because repainCalendar writes into the labels
 * that initLayout creates.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.brarara.util.GenAction;
import net.brarara.util.GenDate;
import net.brarara.util.GenImage;
import net.brarara.util.GuiUtil;

public class CcMonthView extends JPanel {

    /**
     * The date the user picked; the grid always shows the month that contains it, and
     * setSelectedDate replaces it with a calendar built for the locale.
     */
    private Calendar selectedDate = Calendar.getInstance();

    /**
     * Working calendar that repainCalendar sets to the first day of the displayed month, taken
     * from selectedDate.
     */
    private Calendar calendar = Calendar.getInstance();

    private Locale locale;

    private final JLabel lblMonth = new JLabel();

    /**
     * Six weeks of seven days fit every month: a month has at most 31 days, and up to 6 days of
     * the previous month can come before it in the first row, so at most 37 cells are needed.
     */
    private DateLabel matrix[][] = new DateLabel[6][7];

    private static final SimpleDateFormat MONTHTITLEFORMAT = new SimpleDateFormat("MMM, yyyy");

    /**
     * CURRENTDATE, CURRENTMONTH and SELECTEDDATE are distinct bits (1, 2, 4), so repainCalendar
     * can add them into one int and DateLabel.render can test each with &.
     */
    public static final int CURRENTDATE = 1;

    public static final int CURRENTMONTH = 2;

    public static final int SELECTEDDATE = 4;

    public CcMonthView() {
        this(new GenDate(), Locale.getDefault());
    }

    public CcMonthView(GenDate selectedDate) {
        this(selectedDate, Locale.getDefault());
    }

    /**
     * The calendar is built for the locale so its first day of the week matches the weekday header
     * built in initLayout.
     */
    public CcMonthView(final GenDate selectedDate, Locale locale) {
        this.locale = locale;
        calendar = Calendar.getInstance(locale);
        initLayout();
        // The bindings act only while this panel itself has focus. Plain left/right moves by a
        // day, Shift by a month, Ctrl by a year, and up/down by a week.
        InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false), "selectPrevDay");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false), "selectNextDay");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, false), "selectPrevMonth");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, false), "selectNextMonth");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK, false), "selectPrevYear");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK, false), "selectNextYear");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), "selectPrevWeek");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), "selectNextWeek");

        ActionMap actionMap = getActionMap();

        actionMap.put("selectPrevDay", new DateAction(DateAction.SELECT_PREV_DAY));
        actionMap.put("selectNextDay", new DateAction(DateAction.SELECT_NEXT_DAY));
        actionMap.put("selectPrevMonth", new DateAction(DateAction.SELECT_PREV_MONTH));
        actionMap.put("selectNextMonth", new DateAction(DateAction.SELECT_NEXT_MONTH));
        actionMap.put("selectPrevYear", new DateAction(DateAction.SELECT_PREV_YEAR));
        actionMap.put("selectNextYear", new DateAction(DateAction.SELECT_NEXT_YEAR));
        actionMap.put("selectPrevWeek", new DateAction(DateAction.SELECT_PREV_WEEK));
        actionMap.put("selectNextWeek", new DateAction(DateAction.SELECT_NEXT_WEER));

        // Called last, once the grid labels and actions exist, so the first repainCalendar can
        // fill every cell.
        setSelectedDate(selectedDate);
    }

    private void initLayout() {

        JPanel pnlTop = new JPanel(new BorderLayout());
        pnlTop.setOpaque(false);
        pnlTop.add(lblMonth, BorderLayout.CENTER);

        lblMonth.setHorizontalAlignment(SwingConstants.CENTER);

        // Clicking an arrow runs the same DateAction as Shift+left/right, so it moves the selected
        // date by a month rather than only the displayed month.
        JLabel lblLastMonth = new JLabel(GenImage.iconFactory("11-Left.gif"));
        lblLastMonth.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                new DateAction(DateAction.SELECT_PREV_MONTH).actionPerformed(new ActionEvent(e.getSource(), 0, null));
            }
        });

        JLabel lblNextMonth = new JLabel(GenImage.iconFactory("11-Right.gif"));
        lblNextMonth.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                new DateAction(DateAction.SELECT_NEXT_MONTH).actionPerformed(new ActionEvent(e.getSource(), 0, null));
            }
        });

        pnlTop.add(lblLastMonth, BorderLayout.WEST);
        pnlTop.add(lblNextMonth, BorderLayout.EAST);

        // A non-positive row count lets the rows follow from the seven columns: 7 header labels
        // plus 42 day cells give 7 rows.
        JPanel pnlDates = new JPanel(new GridLayout(-1, 7));
        pnlDates.setOpaque(false);

        // The short weekday names are indexed by the Calendar day constants 1 to 7, so the loop
        // uses the day value directly as the index and wraps from 7 back to 1. For example, a
        // Monday-first locale (2) yields Monday to Saturday, then 8 wraps to 1 for Sunday.
        String weekdayNames[] = (new DateFormatSymbols(locale)).getShortWeekdays();
        int firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            pnlDates.add(new WDLabel(weekdayNames[firstDayOfWeek], firstDayOfWeek == Calendar.SUNDAY));
            if (++firstDayOfWeek > 7) {
                firstDayOfWeek = 1;
            }
        }

        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                // The final local gives each listener its own label. A click reads the millisecond
                // time that repainCalendar stored in that cell, so clicking a gray cell from a
                // neighbouring month selects that date and switches the grid to its month.
                final DateLabel dateLabel = new DateLabel();
                dateLabel.addMouseListener(new MouseAdapter(){
                    public void mouseClicked(MouseEvent e) {
                        GenDate newDate = new GenDate();
                        newDate.setTimeInMillis(dateLabel.getTime());
                        setSelectedDate(newDate);
                    }
                });


                pnlDates.add(dateLabel);
                matrix[i][j] = dateLabel;
            }
        }

        setLayout(new BorderLayout());
        add(pnlTop, BorderLayout.NORTH);
        add(pnlDates, BorderLayout.CENTER);

        setOpaque(false);
    }

    private void lastMonth() {

        calendar.add(Calendar.MONTH, -1);

        repainCalendar();
    }

    private void nextMonth() {
        calendar.add(Calendar.MONTH, 1);

        repainCalendar();
    }

    /**
     * Only the millisecond value of the argument is copied into a fresh locale calendar, so later
     * key and click changes never touch the caller's object.
     */
    public void setSelectedDate(GenDate selectedDate) {

        this.selectedDate = Calendar.getInstance(locale);

        this.selectedDate.setTimeInMillis(selectedDate.getTimeInMillis());
        repainCalendar();
    }

    /**
     * Returns a new GenDate on each call, so callers cannot change the internal selectedDate.
     */
    public GenDate getSelectedDate() {
        GenDate date = new GenDate();
        date.setTimeInMillis(selectedDate.getTimeInMillis());

        return date;
    }

    /**
     * Rebuilds the whole grid from selectedDate. It finds the first of that month, backs up to the
     * start of its week, then walks 42 consecutive days, storing each day's time, colour flags and
     * day number in the next cell.
     */
    private void repainCalendar() {
        calendar.setTime(selectedDate.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int month = calendar.get(Calendar.MONTH);

        // tempCalendar starts at the current time, which gives today's key, and is then reused for
        // the selected day and for walking the grid.
        Calendar tempCalendar = Calendar.getInstance(locale);

        // Day key is year*1000 + day of year, unique per calendar day because day of year never
        // exceeds 366. Year 10, day 45 gives 10045. Comparing keys ignores the time of day.
        int currentdate = tempCalendar.get(Calendar.DAY_OF_YEAR) + tempCalendar.get(Calendar.YEAR) * 1000;
        tempCalendar.setTime(selectedDate.getTime());
        int selectedday = tempCalendar.get(Calendar.DAY_OF_YEAR) + tempCalendar.get(Calendar.YEAR) * 1000;

        lblMonth.setText(MONTHTITLEFORMAT.format(calendar.getTime()));

        tempCalendar.setTime(calendar.getTime());
        // Steps back to the first day of the week on or before the 1st. With a Sunday-first locale
        // (1) and the 1st on a Wednesday (4), it goes back 4−1 = 3 days. With a Monday-first
        // locale (2) and the 1st on a Sunday (1), weekday < firstday, so it goes back (1+7)−2 = 6
        // days to the previous Monday.
        int weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
        int firstday = tempCalendar.getFirstDayOfWeek();
        if (weekday >= firstday) {
            tempCalendar.add(Calendar.DAY_OF_MONTH, -(weekday - firstday));
        }
        else {
            tempCalendar.add(Calendar.DAY_OF_MONTH, -((weekday + 7) - firstday));
        }

        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                int renderflags = 0;

                // Only the month field is compared, so leading and trailing days from neighbouring
                // months lack CURRENTMONTH and are drawn gray.
                if (tempCalendar.get(Calendar.MONTH) == month) {
                    renderflags += CURRENTMONTH;
                }

                int tempdate = tempCalendar.get(Calendar.DAY_OF_YEAR) + tempCalendar.get(Calendar.YEAR) * 1000;

                if (tempdate == currentdate) {
                    renderflags += CURRENTDATE;
                }
                if (tempdate == selectedday) {
                    renderflags += SELECTEDDATE;
                }

                // The time is stored before the text, so the cell's click listener reads the same
                // day that the cell shows.
                matrix[i][j].setTime(tempCalendar.getTimeInMillis());
                matrix[i][j].render(renderflags);
                matrix[i][j].setText(Integer.toString(tempCalendar.get(Calendar.DAY_OF_MONTH)));
                // Advancing by one day lets Calendar roll over month and year ends, so the last
                // row can continue into the following month.
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1);

            }
        }
    }

    private static class DateLabel extends JLabel {

        private long time;

        public DateLabel() {
            Font font = getFont();
            // Copies the default label font with plain style, keeping its name and size.
            setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(new EmptyBorder(3, 6, 3, 6));
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * The checks run in a fixed order, so later ones override earlier ones: selected beats
         * out-of-month, which beats today. For example, today shown in a neighbouring month's cell
         * ends up gray, and the selected day is always red.
         */
        public void render(int flag) {
            setForeground(Color.black);
            if ((CURRENTDATE & flag) == CURRENTDATE) {
                setForeground(Color.blue);
            }
            if ((CURRENTMONTH & flag) != CURRENTMONTH) {
                setForeground(Color.gray);
            }
            if ((SELECTEDDATE & flag) == SELECTEDDATE) {
                setForeground(Color.red);
            }
        }
    }

    private static class WDLabel extends JLabel {

        /**
         * Header cell with a black bottom line; Sunday's name is drawn in red.
         */
        public WDLabel(String weekdayName, boolean isSunday) {
            super(weekdayName);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
            if (isSunday) {
                setForeground(new Color(220, 20, 20));
            }
            setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * Each instance is fixed to one action code. actionPerformed shifts selectedDate with
     * Calendar.add, which carries into larger fields (the 1st minus one day is the last day of the
     * previous month) and trims the day when moving by month or year (the 31st plus one month
     * becomes the last day of a shorter month). It then rebuilds and repaints the grid.
     */
    private class DateAction extends AbstractAction {

        public static final int SELECT_PREV_DAY = 0x00;

        public static final int SELECT_NEXT_DAY = 0x01;

        public static final int SELECT_PREV_MONTH = 0x02;

        public static final int SELECT_NEXT_MONTH = 0x03;

        public static final int SELECT_PREV_YEAR = 0x04;

        public static final int SELECT_NEXT_YEAR = 0x05;

        public static final int SELECT_PREV_WEEK = 0x06;

        public static final int SELECT_NEXT_WEER = 0x07;

        /**
         * -1 matches no case, so such an action changes nothing and only repaints.
         */
        private int action = -1;

        public DateAction(int action) {
            this.action = action;
        }

        public void actionPerformed(ActionEvent e) {
            switch (action) {
            case SELECT_PREV_DAY:
                selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                repainCalendar();
                break;
            case SELECT_NEXT_DAY:
                selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                repainCalendar();
                break;
            case SELECT_PREV_MONTH:
                selectedDate.add(Calendar.MONTH, -1);
                repainCalendar();
                break;
            case SELECT_NEXT_MONTH:
                selectedDate.add(Calendar.MONTH, 1);
                repainCalendar();
                break;
            case SELECT_PREV_YEAR:
                selectedDate.add(Calendar.YEAR, -1);
                repainCalendar();
                break;
            case SELECT_NEXT_YEAR:
                selectedDate.add(Calendar.YEAR, 1);
                repainCalendar();
                break;
            case SELECT_PREV_WEEK:
                selectedDate.add(Calendar.WEEK_OF_YEAR, -1);
                repainCalendar();
                break;
            case SELECT_NEXT_WEER:
                selectedDate.add(Calendar.WEEK_OF_YEAR, 1);
                repainCalendar();
                break;
            }
            CcMonthView.this.repaint();
        }

    }

    /**
     * Builds a panel holding a month view for the current date and passes it to a modal dialog
     * with default OK and Cancel actions; any exception is printed.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            EsPanelDummy panel = new EsPanelDummy(null, null, EsBorderFactory.NO_BORDER_TITLE_HIDDEN);
            panel.add(new CcMonthView(new GenDate()));
            EsDialog dlg = new EsDialog(GuiUtil.getAppRootFrame(), true, panel);

            dlg.addActions(new GenAction[] { dlg.getDefaultOkAction(), dlg.getDefaultCancelAction()});

            dlg.processDialog(false);
            if (dlg.dataSaved()) {
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
