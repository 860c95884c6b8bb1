/*
 * Every public method calls show with a kind code. In a running workbench, show opens the dialog
 * on the UI thread through syncExec and waits until it is dismissed; it returns the user's answer
 * for questions and false for plain messages. Without a workbench it writes "title: message" to
 * the console and returns false.
 */
package com.daltelin.pdt.project.util;

import com.daltelin.pdt.core.util.CorePdtUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Shows messages and questions to the user in the workbench. Without a workbench (a headless
 * run) messages go to the console and questions are answered no.
 */
public final class OEMessageUtil
{
    private static final String TITLE = "OpenEdge"; //$NON-NLS-1$

    /**
     * Kind codes used only by show. INFO has no case of its own and falls to the default branch.
     */
    private static final int INFO = 0;
    private static final int WARNING = 1;
    private static final int ERROR = 2;
    private static final int QUESTION = 3;
    private static final int QUESTION_WARNING = 4;

    private OEMessageUtil()
    {
    }

    public static void message(String message)
    {
        show(INFO, TITLE, message);
    }

    public static void messageInfo(String title, String message)
    {
        show(INFO, title, message);
    }

    public static void messageWarning(String title, String message)
    {
        show(WARNING, title, message);
    }

    public static void messageError(String message)
    {
        show(ERROR, TITLE, message);
    }

    public static void messageError(String title, String message)
    {
        show(ERROR, title, message);
    }

    public static boolean messageQuestion(String title, String message)
    {
        return show(QUESTION, title, message);
    }

    public static boolean messageQuestionWarning(String title, String message)
    {
        return show(QUESTION_WARNING, title, message);
    }

    private static boolean show(final int kind, final String title, final String message)
    {
        if (!PlatformUI.isWorkbenchRunning())
        {
            // Only INFO uses the plain console style. Every other kind, questions included, uses
            // the "consoleWarningMsg" style, and any question is answered false.
            CorePdtUtil.console(title + ": " + message, kind == INFO ? null : "consoleWarningMsg"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        // A one-element array lets the anonymous Runnable hand back the answer, because locals it
        // captures must be effectively final.
        final boolean[] answer = new boolean[1];
        Display display = PlatformUI.getWorkbench().getDisplay();
        // syncExec blocks the caller until run finishes, so answer[0] is already set when it is
        // read below.
        display.syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                // When no workbench window is active the shell is null, and the dialog opens
                // without a parent.
                Shell shell = window == null ? null : window.getShell();
                switch (kind)
                {
                    case WARNING:
                        MessageDialog.openWarning(shell, title, message);
                        break;
                    case ERROR:
                        MessageDialog.openError(shell, title, message);
                        break;
                    case QUESTION:
                        answer[0] = MessageDialog.openQuestion(shell, title, message);
                        break;
                    case QUESTION_WARNING:
                        // A custom warning dialog with Yes at button index 0 and No at index 1.
                        // open returns the index of the pressed button, so only Yes gives true.
                        answer[0] = new MessageDialog(shell, title, null, message, MessageDialog.WARNING, 0, "Yes", "No").open() == 0; //$NON-NLS-1$ //$NON-NLS-2$
                        break;
                    // INFO, and any other code, shows an information dialog and leaves the answer
                    // false.
                    default:
                        MessageDialog.openInformation(shell, title, message);
                }
            }
        });
        return answer[0];
    }
}
