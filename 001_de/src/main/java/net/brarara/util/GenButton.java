/*
 * JButton that can be taken out of focus traversal and sets its icon-text gap through a method
 * looked up by reflection. The lookup is cached in a static field shared by all instances.
 */
package net.brarara.util;

import java.lang.reflect.Method;

import javax.swing.JButton;

public class GenButton extends JButton {

    /**
     * Looked up on the first call to setIconTextGap13 and reused afterwards.
     */
    private static Method setTextGap = null;
    private boolean focusIsDisabled = false;

    public GenButton(String inLabel) {
        super(inLabel);
    }

    // in Essc-Buttons in einem GenButtonPanel sollte kein Focus gesetzt werden.
    // Das ist aber bei den GenAction-zugeordneten-Buttons fast nicht zu vermeiden.
    public boolean isFocusTraversable() {
        // Once disableFocus has been called the button stays out of focus traversal, because no
        // method here sets the flag back.
        if (focusIsDisabled)
            return false; // no focus Traversal
        else
            return super.isFocusTraversable();
    }

    public void disableFocus() {
        focusIsDisabled = true;
    }

    public void setIconTextGap13(int gap) {
        try {
            if (setTextGap == null)
                setTextGap = (getClass().getMethod("setIconTextGap", new Class[] {
                    int.class
                }));
            // A failed lookup or invocation is only logged, and the gap then stays unchanged.
            if (setTextGap != null)
                setTextGap.invoke(this, new Object[] {
                    new Integer(gap)
                });
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpException(e);
            else
                GenLog.dumpExceptionError("GenButton.setIconTextGap", e);
        }
    }
}
