package de.elbevia.base.gui;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;

/**
 * Wird um ein bestimmtes Tab Angezeigt und zeigt Dateien beliebigen Typs in dem
 * übergebenen Panel <code>ViewerEnabledPanel</code> an. <br>
 * Die Dateien werden über eine Combobox ausgewählt, die anhand der Dateimaske
 * gefüllt wird.
 */
public class CcPanelFileViewer extends JPanel implements CcTabbedPaneSupport
{

    /**
     * Shows a File in the corresponding GUI-Component that was built by the viewerPanel.getViewerComponent().<br>
     * You have to implement a <code>ViewerEnabledPanel</code>, that returns the corresponding UI-Component.
     */
    public abstract static class ViewerEnabledPanel
    {
        /** Gets the GUI-Component that handles the creation of views. */
        public abstract JComponent getViewerComponent();

        /** Presents this GUI-Data. */
        public abstract void showFile(final File file);

        /** Clears the presentation. */
        public abstract void clear();

    }

    /**
     * Lets callers set a display name; if none is set, the path plus the modification date is
     * used.
     */
    public interface FileEntryResolver
    {
        /** Hook that ennhances the FileEntryItem objects to display a human readable name. */
        public void resolveFileEntry(final FileEntryItem fileEntryItem);
    }

    /**
     * The returned array is what the combo box shows. fileToSelect is looked up by index in this
     * returned order.
     */
    public interface FileEntrySorter
    {
        /** Hook that order the FileEntryItem objects within the combo-box to display. */
        public FileEntryItem[] sort(final FileEntryItem[] fileEntryItemArray);
    }

    /**
     * Combo box entry: the file is never null, and the display name stays null until a resolver
     * sets it.
     */
    public static final class FileEntryItem
    {

        private File                 file                 = null;

        private String               fileNameDisplay      = null;

        /**
         * Der Konstruktor ist nur für den Pakt-Zugriff
         */
        FileEntryItem(final File file)
        {
            if (file == null)
            {
                throw new NullPointerException("file");
            }

            this.file = file;
        }

        /** Gets file */
        public File getFile()
        {
            return this.file;
        }

        /** Sets the display-name within the combo-box */
        public void setFileNameDisplay(final String fileNameDisplay)
        {
            if (fileNameDisplay == null)
            {
                throw new NullPointerException("fileNameDisplay");
            }

            this.fileNameDisplay = fileNameDisplay;
        }

        /** Gets the display-name within the combo-box */
        public String getFileNameDisplay()
        {
            return this.fileNameDisplay;
        }

        /**
         * Diese Methode wird von der Combobox zur Anzeige fuer die Auswahlliste verwendet!
         */
        @Override
        public String toString()
        {
            // The combo box renders this, so an unresolved entry would display as null.
            return this.getFileNameDisplay();
        }

    }

    /**
     * Separates path and date in the default display name. stripFileName cuts at the first
     * occurrence, so a path containing this run of spaces would be cut short.
     */
    private static final String  DATESEPARATOR                = "     ";

    private String               fileMask                     = null;

    private String               fileToSelect                 = null;

    private ViewerEnabledPanel   viewerPanel                  = null;

    private JComboBox            comboBox                     = null;

    private int                  currentSelection             = 0;

    private boolean              isInitialized                = false;

    private String               title                        = null;

    private FileEntryResolver    fileEntryResolver            = null;

    private FileEntrySorter      fileEntrySorter              = null;

    /**
     * füge zu viewerPanel noch eine combobox hinzu
     *
     * @param viewerPanel
     * @param fileMask
     * @param fileToSelect
     */
    public CcPanelFileViewer(final ViewerEnabledPanel viewerPanel, final String fileMask, final String fileToSelect)
    {
        this(viewerPanel, fileMask, fileToSelect, null);
    }

    public CcPanelFileViewer(final ViewerEnabledPanel viewerPanel, final String fileMask, final String fileToSelect, final String title)
    {
        this(viewerPanel, fileMask, fileToSelect, title, null);
    }

    public CcPanelFileViewer(final ViewerEnabledPanel viewerPanel, final String fileMask, final String fileToSelect, final String title,
            final FileEntryResolver fileEntryResolver)
    {
        this(viewerPanel, fileMask, fileToSelect, title, fileEntryResolver, null);
    }

    /**
     * füge zu viewerPanel noch eine combobox hinzu
     *
     * @param viewerPanel UI-panel used to display the file-contents
     * @param fileMask File-Mask used to create the combo-box list
     * @param fileToSelect default file initailly shown
     * @param title
     * @param fileEntryResolver hook used to create a more human-readable display-name for each file
     * @param fileEntrySorter hook used to sort the file-list
     */
    public CcPanelFileViewer(final ViewerEnabledPanel viewerPanel, final String fileMask, final String fileToSelect, final String title,
            final FileEntryResolver fileEntryResolver, final FileEntrySorter fileEntrySorter)
    {
        super(new BorderLayout());

        this.fileMask = fileMask;
        this.fileToSelect = fileToSelect;
        this.viewerPanel = viewerPanel;
        this.title = title;
        this.fileEntryResolver = fileEntryResolver;
        this.fileEntrySorter = fileEntrySorter;

        init();
    }

    /**
     * Any error is only logged. With no matching files no combo box is created, comboBox stays
     * null, and the navigation methods do nothing.
     */
    private void init()
    {
        try
        {
            String[] fileList = FileUtil.getFileList(this.fileMask, true);
            FileEntryItem fileEntryItem[] = null;

            add(viewerPanel.getViewerComponent(), BorderLayout.CENTER);

            if (fileList != null)
            {
                fileEntryItem = new FileEntryItem[fileList.length];
            }
            if ((fileList != null) && (fileList.length > 0))
            {

                for (int ii = 0; ii < fileList.length; ii++)
                {
                    fileEntryItem[ii] = new FileEntryItem(new File(fileList[ii]));
                    fileList[ii] = fileEntryItem[ii].getFile().getAbsolutePath();

                    if (this.fileEntryResolver != null)
                    {
                        this.fileEntryResolver.resolveFileEntry(fileEntryItem[ii]);
                    }

                    if (fileEntryItem[ii].getFileNameDisplay() == null)
                    {
                        resolveFileEntry(fileEntryItem[ii]);
                    }
                }

                if (this.fileEntrySorter != null)
                {
                    fileEntryItem = this.fileEntrySorter.sort(fileEntryItem);
                }

                comboBox = new JComboBox(fileEntryItem);
                // Nothing is selected at first, so the first SELECTED event, and with it the first
                // showFile, comes from selectCurrentItem when the page is first shown.
                comboBox.setSelectedItem(null);
                comboBox.addItemListener(new ItemListener()
                    {
                        @Override
                        public void itemStateChanged(final ItemEvent ev)
                        {
                            comboNotification(ev);
                        }

                    });
                comboBox.setLightWeightPopupEnabled(false);
                add(comboBox, BorderLayout.NORTH);

                boolean fileToSelectFound = false;
                if (fileToSelect != null)
                {
                    if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                    {
                        GenLog.dumpInfoMessage(CcPanelFileViewer.class.getSimpleName() + ".init: <" + fileToSelect + ">");
                    }

                    // Index in der (ggf. sortierten) Reihenfolge der Combobox suchen
                    for (int ii = 0; ii < fileEntryItem.length; ii++)
                    {
                        // Suffix match on the absolute path, and the first match wins. For
                        // example, "log.txt" also matches "/x/catalog.txt" if that entry comes
                        // first.
                        if (stripFileName(fileEntryItem[ii].getFile().getAbsolutePath()).endsWith(fileToSelect))
                        {
                            currentSelection = ii;
                            fileToSelectFound = true;
                            break;
                        }
                    }
                }
                if (!fileToSelectFound)
                {
                    // Without a match the first entry is shown.
                    currentSelection = 0;
                }
            }
        }
        catch (final Exception ex)
        {
            GenLog.dumpException(ex);
        }
    }

    private void selectNextFile()
    {
        // Stops at the last entry; it does not wrap around.
        if ((comboBox != null) && (currentSelection < (comboBox.getItemCount() - 1)))
        {
            currentSelection++;

            comboBox.setSelectedIndex(currentSelection);
            selectCurrentItem();
        }
    }

    private void selectPreviousFile()
    {
        if ((comboBox != null) && (currentSelection > 0))
        {
            currentSelection--;

            comboBox.setSelectedIndex(currentSelection);
            selectCurrentItem();
        }
    }

    public String getTitle()
    {
        return this.title != null ? this.title : getFileMask();
    }

    public String getFileMask()
    {
        return fileMask;
    }

    public String getFileToSelect()
    {
        return fileToSelect;
    }

    public void selectCurrentItem()
    {
        if (comboBox != null)
        {

            // If the index already holds the selection, JComboBox fires no event and the file is
            // not reloaded.
            comboBox.setSelectedIndex(currentSelection);

            //Der Focus wird explizit auf die Anzeigekomponente gesetzt.
            //Der Aufruf des FocusSetters wird verzoegert, damit er in der
            //Reihenfolge der Swing-Events eingeplant wird.
            SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        viewerPanel.getViewerComponent().requestFocus();
                    }
                });
        }
    }

    /**
     * Aufruf durch ItemListener
     *
     * @param ev
     */
    private void comboNotification(final ItemEvent ev)
    {
        // Only SELECTED events load a file; the DESELECTED event of the previous entry is ignored.
        if ((ev != null) && (ev.getID() == ItemEvent.ITEM_STATE_CHANGED) && (ev.getStateChange() == ItemEvent.SELECTED))
        {
            try
            {
                Object itemData = ev.getItem();
                if (itemData instanceof FileEntryItem)
                {
                    showFile(((FileEntryItem) itemData).getFile());
                }
                else
                {
                    // Fallback for plain-text items: the date suffix is removed before the text is
                    // used as a path.
                    String strFileName = stripFileName(ev.getItem().toString());
                    showFile(new File(strFileName));
                }
            }
            catch (final Exception e)
            {
                GenLog.dumpException(e);
            }
        }
    }

    private String stripFileName(String strFileName)
    {
        int iPos = strFileName.indexOf(DATESEPARATOR);
        if (iPos >= 0)
        {
            strFileName = strFileName.substring(0, iPos).trim();
        }
        return strFileName;
    }

    private void showFile(final File file)
    {
        try
        {
            try
            {
                // A file deleted since the list was built clears the viewer instead of failing.
                if (file.exists())
                {
                    viewerPanel.showFile(file);
                }
                else
                {
                    viewerPanel.clear();
                }
                //Der Focus wird explizit auf die Anzeigekomponente gesetzt.
                //Der Aufruf des FocusSetters wird verzoegert, damit er in der
                //Reihenfolge der Swing-Events eingeplant wird.
                SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            viewerPanel.getViewerComponent().requestFocus();
                        }
                    });
            }
            catch (final Exception ex)
            {
                GenLog.dumpException(ex);
            }
        }
        finally
        {
        }
    }

    @Override
    public void containerDestroyed()
    {
        viewerPanel.clear();
    }

    /**
     * Wird aufgerufen, wenn die Seite aufgeblaettert wird.
     */
    @Override
    public void seiteAufgeblaettert()
    {
        //Beim ersten Aufblaettern wird der aktuelle Eintrag der Liste selektiert
        if (!isInitialized)
        {
            isInitialized = true;
            SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        selectCurrentItem();
                    }
                });
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        viewerPanel.getViewerComponent().requestFocus();
                    }
                });
        }

    }

    /**
     * Wird aufgerufen, wenn die Seite weggeblaettert wird.
     */
    @Override
    public void seiteWeggeblaettert()
    {
    }

    private void resolveFileEntry(final FileEntryItem fileEntryItem)
    {
        // For a file that no longer exists, lastModified returns 0, so the date shown is the
        // epoch.
        Date date = new Date(fileEntryItem.getFile().lastModified());
        fileEntryItem.setFileNameDisplay(fileEntryItem.getFile().getAbsolutePath() + DATESEPARATOR + date.toLocaleString());
    }

}
