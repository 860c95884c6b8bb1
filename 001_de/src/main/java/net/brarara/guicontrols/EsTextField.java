package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import net.brarara.util.GenLog;

/**
 * A TextField with autoformating.
 * <ul>
 * <li>it can be configured to set different background color in case of wrong
 * input
 * <li>it can be hooked to a EsDataConnector instance to do the required data
 * checks
 * </ul>
 *
 */
public class EsTextField extends EsTouchEnabledTextField implements FocusListener, EsAutoCheckComponent, EsTriggeredComponent, RegexEnabled,
                FormatPatternEnabled {

    private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

    public final static transient String DEFAULT_STRING_MASK = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    public final static transient String DEFAULT_DATE_MASK = "88.88.8888";

    public final static transient String DEFAULT_TIME_MASK = "88.88.88";

    public final static transient String DEFAULT_NUM_MASK = "123.456.789,00";

    public final static transient Insets DEFAULT_INSETS = new Insets(0, 1, 0, 1);

    private static final transient KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    /**
     * Connector. May be 'null' at any time.
     */
    protected EsComponentDataConnector componentDataConnector = null;

    /**
     * Input value is ok.
     */
    protected boolean formatIsOk = true;

    /**
     * Remember system values.
     */
    protected Color defaultBackground = null;

    /**
     * Remember system values.
     */
    protected Color defaultForeground = null;

    /**
     * Flag to avoid focus traversal.
     */
    private boolean isFocusTraversable = true;

    /**
     * Max nr of input chars (0 = unlimited).
     */
    private int maxInputLen = 0;

    /**
     * Descriptor passed to the trigger.
     */
    private EsDataDescriptor componentDataDescriptor;

    private EsPanel triggeredPanel;

    /**
     * Flag if an event should be fired when the component looses focuss.
     */
    private boolean isTriggered = false;

    /**
     * Hint about the look and feel of this component.
     */
    private long layoutHint = 0;

    /** Min input chars. */
    private int minInputLen = 0;

    // support for entry format mask feature
    private String regexp = null;

    private String formatedPattern = null;

    private String fielIdShownOnRegexFail = "";

    public EsTextField() {
        this(null);
    }

    public EsTextField(String mask) {
        this.setMargin(DEFAULT_INSETS);

        // The component is fixed to the mask width by setting min, preferred and max to the same
        // size.
        Dimension dim = getDimensionFromMask(this, mask);
        this.setMinimumSize(dim);
        this.setPreferredSize(dim);
        this.setMaximumSize(dim);

        // *** start hack to avoid beep on enter keystroke
        this.getKeymap().removeKeyStrokeBinding(enter);
        // *** end hack

        this.addFocusListener(this);
    }

    /**
     * Just a hint for the layout manager about location or kind of look.
     */
    public void setLayoutHint(long h) {
        layoutHint = h;
    }

    public long getLayoutHint() {
        return layoutHint;
    }

    public void setMaxInputLen(int len) {
        // Negative lengths are clamped to zero, which means unlimited.
        maxInputLen = Math.max(0, len);
    }

    public int getMaxInputLen() {
        return maxInputLen;
    }

    public void setMinInputLen(int len) {
        // Zero disables the minimum-length check.
        minInputLen = Math.max(0, len);
    }

    public int getMinInputLen() {
        return minInputLen;
    }

    /**
     * Select all.
     */
    public void focusGained(FocusEvent evt) {
        formatAfterFocusGained();

        // *** autoselect only if property 'layoutHint' doesn't influence that
        if ((this.getLayoutHint() & EsComponentFactory.LAYOUTHINT_NO_AUTOSELECT) == 0) {
            this.selectAll();
        }
    }

    /**
     * Check input and reformat if ok. Component text is ok.
     */
    public void focusLost(FocusEvent evt) {
        this.select(0, 0);
        formatAfterFocusLost();

        // *** FIRE EVENT ***
        if ((formatIsOk == true) && (isTriggered == true)) {
            // create parameter
            Object param = null;
            // If building the parameter fails, the exception is logged and the trigger still runs
            // with a null parameter.
            try {
                param = EsPanel.createParam(componentDataDescriptor);
            } catch (Exception e) {
                GenLog.dumpException(e, "", false, true);
            }

            // execute only if requested
            if (triggeredPanel.shouldTriggerRun(evt, this)) {
                triggeredPanel.excecuteComponentTrigger(componentDataDescriptor, param);
            }
        }
    }

    public void setIsFocusTraversable(boolean f) {
        isFocusTraversable = f;
    }

    public boolean isFocusTraversable() {
        return isFocusTraversable;
    }

    /**
     * A null mask is replaced by the default mask.
     */
    public final static Dimension getDimensionFromMask(JComponent c, String mask) {
        return getDimensionFromMask(c, mask, -1);
    }

    /**
     * A null mask is replaced by the default mask.
     */
    public final static Dimension getDimensionFromMask(JComponent c, String mask, int lines) {
        if (mask == null) {
            mask = DEFAULT_STRING_MASK;
        }

        // Only the width always comes from the mask; the height keeps the component's preferred
        // height unless more than one line is asked for.
        Dimension s = new Dimension(c.getPreferredSize());
        Insets i = c.getInsets();
        Font f = c.getFont();
        int xwidth = c.getFontMetrics(f).stringWidth(mask);

        s.width = i.left + i.right + xwidth;

        if (lines > 1) {
            s.height = i.top + i.bottom + (c.getFontMetrics(f).getHeight() * lines);
        }

        // Border insets are read here in addition to getInsets, so the computed size includes the
        // border.
        if (c.getBorder() != null) {
            s.width += (c.getBorder().getBorderInsets(c)).left + (c.getBorder().getBorderInsets(c)).right;

            if (lines > 1) {
                s.height += (c.getBorder().getBorderInsets(c)).top + (c.getBorder().getBorderInsets(c)).bottom;
            }
        }

        return s;
    }

    public void setComponentDataConnector(EsComponentDataConnector c) {
        componentDataConnector = c;
    }

    protected boolean isEmpty() {
        String s = super.getText();
        return s == null ? true : (s.trim().length() <= 0);
    }

    /**
     * Overwrite get text to check for input errors and throw runtime exception
     * if an error is detected.
     */
    public String getText() {
        // ** check for errors before delivering the text
        try {
            checkTextInput();
        } catch (RegularExpressionException rex) {
            // Callers reading the text get an unchecked exception on bad input, so getText must
            // not be used where invalid text should just be read.
            throw new RuntimeException(res.getString("FalscheEingabe")
                            + ((fielIdShownOnRegexFail.length() > 0) ? (": " + fielIdShownOnRegexFail) : ("")));
        } catch (Exception ex) {
            throw new RuntimeException(MessageFormat.format(res.getString("InvalidLen"), new String[] {
                            Integer.toString(minInputLen) }));
        }

        return super.getText();
    }

    /**
     * Checks the text against the regular expression and the minimum length.
     *
     * @exception Exception
     */
    protected void checkTextInput() throws Exception {
        // false if regex given and it doesn't match the data.
        if ((regexp != null) && !super.getText().matches(regexp)) {
            throw new RegularExpressionException("Input string not valid. (Regexp)"
                            + ((fielIdShownOnRegexFail.length() > 0) ? (": " + fielIdShownOnRegexFail) : ("")));
        }

        // minumum length required?
        if ((minInputLen > 0) && (super.getText().trim().length() < minInputLen)) {
            throw new RuntimeException("Input minimum is " + minInputLen + " chars.");
        }
    }

    /**
     * This method has to throw an exception if the format of the data
     * wouldn't be ok.
     *
     * @exception Exception
     */
    protected void internalCheck() throws Exception {
        checkTextInput();
    }

    /**
     * Colorize.
     */
    public void setErrorState() {
        // The colors are saved only on the first switch to the error state, so later changes to
        // the system colors are not picked up on restore.
        if (formatIsOk) {
            // remember if not yet done
            if (defaultForeground == null) {
                defaultForeground = this.getForeground();
                defaultBackground = this.getBackground();
            }

            this.setForeground(COLOR_ERROR_FOREGROUND);
            this.setBackground(COLOR_ERROR_BACKGROUND);
            formatIsOk = false;
        }
    }

    /**
     * Colorize.
     */
    public void setOkState() {
        // Does nothing while the state is already ok, so it never overwrites colors with the
        // still-null defaults.
        if (!formatIsOk) {
            this.setForeground(defaultForeground);
            this.setBackground(defaultBackground);
            formatIsOk = true;
        }
    }

    public void setText(String t) {
        // Setting text programmatically always clears a previous error display before the new
        // value is shown.
        setOkState();
        super.setText(t);
    }

    /**
     * Rountine responsible for format reparation.
     */
    protected boolean formatAfterFocusGained() {
        setOkState();
        return formatIsOk;
    }

    /**
     * Rountine responsible for format reparation.<br/>
     * TRY: Checking data if a 'componentDataConnector' is connected. (Which
     * should be done to get type checking.)<br/>
     * CATCH: Displays the erroneous format.
     */
    protected boolean formatAfterFocusLost() {
        // Empty fields skip checking unless a minimum length is set; read-only or disabled fields
        // are never checked or recolored.
        if ((!this.isEmpty() || (minInputLen > 0)) && this.isEditable() && this.isEnabled()) {
            try {
                internalCheck();

                if (componentDataConnector != null) {
                    componentDataConnector.checkAndFormatData();
                }

                setOkState();
            } catch (Exception e) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(e);
                }

                setErrorState();
            }
        }

        return this.formatIsOk;
    }

    public void setTriggerFor(EsPanel esP, EsDataDescriptor componentDataDescriptor) {
        this.componentDataDescriptor = componentDataDescriptor;
        triggeredPanel = esP;
        isTriggered = true;
    }

    /**
     * Truncation applies only when a maximum is set; a negative room count (text already over the
     * limit) becomes zero, so nothing is inserted.
     */
    protected String prepareInputString(String input, int availabelLen) {
        if ((maxInputLen > 0) && (input.length() > 0)) {
            if (availabelLen < 0) {
                availabelLen = 0;
            }

            if (availabelLen < input.length()) {
                Toolkit.getDefaultToolkit().beep();
                input = new String(input.toCharArray(), 0, availabelLen);
            }
        }

        return input;
    }

    /**
     * Overwriten to handle max-len concept.
     */
    protected Document createDefaultModel() {
        // Called by the JTextField constructor, so the document's insert rules apply from the
        // first character on.
        return new MaxInputLenDocument();
    }

    public void setRegularExpr(String x) {
        regexp = x;
    }

    public void setFormatPattern(String x) {
        formatedPattern = x;
    }

    public void setFielIdShownOnRegexFail(String x) {
        if (x != null) {
            fielIdShownOnRegexFail = x;
        }
    }

    /**
     * Max-len concept:<ul>
     * <li>entry length limited by user
     * <li>text() - enquiries return a value restricted to max length
     * </ul>
     */
    protected class MaxInputLenDocument extends PlainDocument {

        public MaxInputLenDocument() {
        }

        /**
         * Insert a string of text.
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            /*
             * Limit to max len.
             */
            str = prepareInputString(str, maxInputLen - this.getLength());

            /*
             * Check agains regular expression eventually provided by the user.
             */
            final String pattern = (formatedPattern == null) ? null : formatedPattern;

            // Only the inserted text is tested, never a deletion, so text already present can
            // shrink to something the pattern would reject.
            if (pattern != null) {
                final StringBuffer sb = new StringBuffer(this.getText(0, this.getLength()));
                sb.insert(offs, str);
                final String proposalStr = sb.toString();
                boolean successfullInsert = false;
                final int len = pattern.length();

                // *** match the proposal against every prefix of the pattern
                for (int i = 0; !successfullInsert && (i < len); i++) {
                    try {
                        // ***> as soon as matching succeeds allow the insert
                        if (proposalStr.matches(pattern.substring(0, i + 1))) {
                            successfullInsert = true;
                        }
                    } catch (Exception e) {
                        // *** in case of failure continue
                    }
                }

                // Insert 'str' if there is a potential of successful expansion
                if (successfullInsert) {
                    super.insertString(offs, str, a);
                }
            } else {
                super.insertString(offs, str, a);
            }
        }
    }
}
