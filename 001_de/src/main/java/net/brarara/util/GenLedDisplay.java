/*
 * Shows a non-negative integer as a fixed row of digit images, padded with leading zeros. The ten
 * images are loaded once from file names built from a prefix and the digit. The component size is
 * fixed from the first image times the digit count plus the border insets. paintComponent draws
 * the value digit by digit from the right. Callers change the value with setInt, or build it up
 * and take it apart like a keypad with addDigit and clear.
 */
package net.brarara.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * GenLedDisplay
 */
public class GenLedDisplay extends JComponent {
    private static final String DEFAULT_LED_RED = "LedRed-24x40-";

    /**
     * One image for each digit 0 to 9; sizes and positions are taken from image 0 only.
     */
    ImageIcon[] ledDigits = new ImageIcon[10];

    private int iCurrentValue = 0;
    private int iAnzDigits = 5;
    /**
     * Largest value addDigit allows. It starts at 1 and becomes 10^digits - 1, e.g. 99999 for 5
     * digits.
     */
    private int iMaxValue = 1;
    // Konstruktor mit Defaultdigits=5
    public GenLedDisplay() {this(DEFAULT_LED_RED, 5);}

    public GenLedDisplay(int anzDigits) {this(DEFAULT_LED_RED, anzDigits);}

    public GenLedDisplay(String ledTyp) {this(ledTyp, 5);}

    public GenLedDisplay(String ledTyp, int anzDigits) {
        if ((iAnzDigits>=0)||(iAnzDigits<=9)) iAnzDigits = anzDigits;
        // das jeweilige Bild laden
        for (int i = 0; i < 10; i++) {
            // With the default prefix, digit 7 gives "LedRed-24x40-7.gif".
            String image = ledTyp + Integer.toString(i) + ".gif";
            ledDigits[i] = GenImage.iconFactory(image);
        }
        // calculate max Value
        for (int i=0; i<iAnzDigits; i++) iMaxValue*=10;
        iMaxValue--;
        // calculate all sizes
        recalculateSizes();
        // initial value set to 0
        setInt(0);
    }

    // overwritten method
    public void setBorder(Border border) {
        // A new border changes the insets, so the fixed size must be recomputed.
        super.setBorder(border);
        recalculateSizes();
    }

    // calculates all widgets sizes
    private void recalculateSizes() {
        // The width is the per-digit width times the digit count; preferred, minimum and maximum
        // size are then set to the same value.
        Dimension size = new Dimension(ledDigits[0].getIconWidth() * iAnzDigits, ledDigits[0].getIconHeight());
        Insets insets = getInsets();
        // init the size of the component
        Dimension dim = new Dimension( size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
        super.setMaximumSize(dim);
        super.setMinimumSize(dim);
        super.setPreferredSize(dim);
    }

    //ueberschreibt paintComponent() um eigene Komponente darzustellen
    public void paintComponent(Graphics g) {
        Insets insets = getInsets();
        int num = iCurrentValue;
        // Starts at the rightmost digit slot and moves left: value 42 on 5 digits draws 2, 4, 0,
        // 0, 0, shown as 00042. For a larger value only its lowest digits are drawn.
        int pos = insets.left + (iAnzDigits-1) * ledDigits[0].getIconWidth();
        for (int i = 0; i < iAnzDigits; i++) {
            int digit = num % 10;
            num = num / 10;
            g.drawImage(ledDigits[digit].getImage(), pos, insets.top, null);
            pos=pos-ledDigits[0].getIconWidth();
        }
    }

    /**
     * Appends a digit on the right. It is ignored outside 0-9 or when shifting would exceed
     * iMaxValue: with a maximum of 99999, 9999 accepts 9 to give 99999, but 10000 accepts nothing.
     */
    public void addDigit(int dig){
        if ((dig>=0)&&(dig<=9))
            if (((iCurrentValue*10)<=iMaxValue)) {
                setInt(iCurrentValue * 10 + dig);
            }
    }

    /**
     * A negative value is ignored and the old value stays.
     */
    public void setInt(int aWert) {
        if (aWert>=0) {
            iCurrentValue = aWert;
            repaint();
        }
    }

    public int getInt() {return(iCurrentValue);}

    /**
     * Drops the rightmost digit, e.g. 123 becomes 12.
     */
    public void clear() {
        iCurrentValue /= 10;
        setInt(iCurrentValue);
    }

    public void clearAll() {setInt(0);}

    public static void main(String[] args) {
        try {
            Test.createPanelTester("test LED-Display", new GenLedDisplay(10));
        } catch (Exception e) {
            GenLog.dumpException(e, null);
        }
    }
}
