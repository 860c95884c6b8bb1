/*
 * Manual test that shows a small 200x200 dialog for user TESTUSER, centred on screen, through
 * CcUserPropertiesController.showWindow under the key "TestDialog". Closing the dialog saves the
 * user properties and then ends the JVM.
 */
package de.elbevia.base;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.UIManager;

import net.brarara.util.GenLog;

/**
 * Testprogramm für den Zugriff auf den UserPropertiesServer.
 */
public class TestCcUserPropertiesDialog
{
    private static class TestDialog extends JDialog
    {
        private CcUserProperties userProperties;

        public TestDialog()
        {
            setSize(200, 200);
            setTitle("Elbevia User-Properties-Test");
        }

        protected void processWindowEvent(WindowEvent e)
        {
            super.processWindowEvent(e);
            // The normal close handling in super runs first. System.exit(0) follows even when
            // save(true) fails, since that error is only logged.
            if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                try
                {
                    CcUserPropertiesController.save(true);
                }
                catch (Exception ex)
                {
                    GenLog.dumpException(ex);
                }
                System.exit(0);
            }
        }
    }

    /**
     * Zeigt einen zentrierten Testdialog über den CcUserPropertiesController an.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            TestDialog tDlg = new TestDialog();
            CcUserPropertiesController.setUser("TESTUSER");
            // dlgSize holds the screen size and frmSize the dialog size. Clamping keeps the
            // offsets non-negative; for example, a 1920x1080 screen with the 200x200 dialog gives
            // location (860, 440).
            Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frmSize = tDlg.getSize();
            if (frmSize.height > dlgSize.height)
            {
                frmSize.height = dlgSize.height;
            }
            if (frmSize.width > dlgSize.width)
            {
                frmSize.width = dlgSize.width;
            }
            tDlg.setLocation((dlgSize.width - frmSize.width) / 2, (dlgSize.height - frmSize.height) / 2);
            CcUserPropertiesController.showWindow("TestDialog", tDlg);
        }
        catch (Exception e)
        {
            GenLog.dumpException(e);
            System.exit(0);
        }
    }
}
