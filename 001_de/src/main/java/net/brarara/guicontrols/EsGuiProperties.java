package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.table.DefaultTableCellRenderer;

import net.brarara.util.AsyncHtmlDisplay;
import net.brarara.util.GenImageMetalSurface;
import net.brarara.util.GenLog;
import net.brarara.util.TableSorter;

/**
 *  EsGuiProperties
 *  ---------------------------------------------------------------------------------------------------------------------- 
 *
 *  <b>Beschreibung: </b><br> 
 *  Diese Klasse dient zum einheitlichen setzen der Hintergruende für GUI-Komponenten.
 *
 *  <code><pre> 
 *  Beispiel:
 *  
 *    EsGuiProperties props = new EsGuiProperties();
 *    props.setGenImageMetalSurface(new GenImageMetalSurface());
 *  </pre></code>
 */


public final class EsGuiProperties {
    private GenImageMetalSurface genImageMetalSurface = null;
    private Color backgroundDialog = null;
    private Color backgroundButton = null;
    private Color foregroundButton = null;
    private Color backgroundTable = null;
    private Border tableBorder = null;
    private Border tableHeaderBorder = null;
    private Color tableHeaderBackground = null;
    private Color tableHeaderForeground = null;
    
    private static BasicSplitPaneUI splitPaneUI = null;        

    /**
     * Setzt ein GenImageMetalSurface-Objekt und uebernimmt dessen Farben fuer noch nicht gesetzte Hintergruende.
     *
     * @param newGenImageMetalSurface The genImageMetalSurface to set
     */
    public void setGenImageMetalSurface(GenImageMetalSurface newGenImageMetalSurface) {
        genImageMetalSurface = newGenImageMetalSurface;
        
        // Only colours still unset are filled from the surface, so colours set before this call
        // win; a null surface throws a NullPointerException here.
        if (backgroundDialog == null) setBackgroundDialog(genImageMetalSurface.getBaseColor());
        if (backgroundButton == null) setBackgroundButton(genImageMetalSurface.getBaseColor());
        if (backgroundTable == null) setBackgroundTable(genImageMetalSurface.getLightColor());
     
        try {
            // A fully transparent white (alpha 0) as the selected-tab colour lets the metal
            // surface show through selected tabs; the change is global through UIManager and only
            // reaches tab panes whose UI is created afterwards.
            UIManager.put("TabbedPane.selected", new Color(255, 255, 255, 0)); 
        } catch (Exception e) {
            GenLog.dumpException(e); 
        }
    }


    /**
     * Getter fuer das Feld genImageMetalSurface
     *
     * @return Returns the genImageMetalSurface.
     */
    public GenImageMetalSurface getGenImageMetalSurface() {
        return genImageMetalSurface;
    }

    /**
     * Setter fuer das Feld backgroundDialog
     *
     * @param newBackgroundDialog The backgroundDialog to set
     */
    public void setBackgroundDialog(Color newBackgroundDialog) {
        backgroundDialog = newBackgroundDialog;
    }

    /**
     * Getter fuer das Feld backgroundDialog
     *
     * @return Returns the backgroundDialog.
     */
    public Color getBackgroundDialog() {
        return backgroundDialog;
    }

    /**
     * Setter fuer das Feld backgroundButton
     *
     * @param newBackgroundButton The backgroundButton to set
     */
    public void setBackgroundButton(Color newBackgroundButton) {
        backgroundButton = newBackgroundButton;
    }

    /**
     * Getter fuer das Feld backgroundButton
     *
     * @return Returns the backgroundButton.
     */
    public Color getBackgroundButton() {
        return backgroundButton;
    }

    /**
     * Setter fuer das Feld foregroundButton
     *
     * @param newForegroundButton
     */
    public void setForegroundButton(Color newForegroundButton) {
        foregroundButton = newForegroundButton;
    }

    /**
     * Getter fuer das Feld foregroundButton
     *
     * @return Returns the foregroundButton.
     */
    public Color getForegroundButton() {
        return foregroundButton;
    }
    

    /**
     * Setter fuer das Feld backgroundTable
     *
     * @param newBackgroundTable
     */
    public void setBackgroundTable(Color newBackgroundTable) {
        backgroundTable = newBackgroundTable;
    }

    /**
     * Getter fuer das Feld backgroundTable
     *
     * @return Returns the backgroundTable.
     */
    public Color getBackgroundTable() {
        return backgroundTable;
    }
    
    /**
     * Setter fuer das Feld tableBorder
     *
     * @param newTableBorder
     */
    public void setTableBorder(Border newTableBorder) {
        tableBorder = newTableBorder;
    }

    /**
     * Getter fuer das Feld tableBorder
     *
     * @return Returns the tableBorder.
     */
    public Border getTableBorder() {
        return tableBorder;
    }

    /**
     * Setter fuer das Feld tableHeaderBorder
     *
     * @param newTableHeaderBorder
     */
    public void setTableHeaderBorder(Border newTableHeaderBorder) {
        tableHeaderBorder = newTableHeaderBorder;
    }

    /**
     * Getter fuer das Feld tableHeaderBorder
     *
     * @return Returns the tableHeaderBorder.
     */
    public Border getTableHeaderBorder() {
        return tableHeaderBorder;
    }

    /**
     * Setter fuer das Feld tableHeaderBackground
     *
     * @param newTableHeaderBackground
     */
    public void setTableHeaderBackground(Color newTableHeaderBackground) {
        tableHeaderBackground = newTableHeaderBackground;
    }

    /**
     * Getter fuer das Feld tableHeaderBackground
     *
     * @return Returns the tableHeaderBackground.
     */
    public Color getTableHeaderBackground() {
        return tableHeaderBackground;
    }

    /**
     * Setter fuer das Feld tableHeaderForeground
     *
     * @param newForegroundTableHeader
     */
    public void setTableHeaderForeground(Color newForegroundTableHeader) {
        tableHeaderForeground = newForegroundTableHeader;
    }

    /**
     * Getter fuer das Feld tableHeaderForeground
     *
     * @return Returns the tableHeaderForeground.
     */
    public Color getTableHeaderForeground() {
        return tableHeaderForeground;
    }
    
    
    
    /**
     * Setzt ein Metall-Panel als ContentPane des Frames, falls eine Oberflaeche gesetzt ist.
     *
     * @param comp
     */
    public void applyToContentPane(JFrame comp) {
        if (genImageMetalSurface != null) {
            // A new metal panel replaces the content pane, so any children already added to the
            // old content pane are dropped; call this before filling the frame.
            comp.getRootPane().setContentPane(genImageMetalSurface.generateMetalPanel());
        }
       
    }

    /**
     * Setzt ein Metall-Panel als ContentPane des Dialogs, falls eine Oberflaeche gesetzt ist.
     *
     * @param comp
     */
    public void applyToDialogChilds(JDialog comp) {
        // The content pane itself stays opaque (isContentPane true) so it keeps painting the
        // background; only its descendants are made transparent.
        applyTansparency(comp.getContentPane(), true);
    }

    /**
     * Setzt ein Metall-Panel als ContentPane des Dialogs, falls eine Oberflaeche gesetzt ist.
     *
     * @param comp
     */
    public void applyToContentPane(JDialog comp) {
        if (genImageMetalSurface != null) {
            // As for frames, this replaces the content pane and drops what was added to it before.
            comp.getRootPane().setContentPane(genImageMetalSurface.generateMetalPanel());
        }
       
    }
    
    /**
     * Macht die Komponente und rekursiv ihre Kinder transparent.
     *
     * @param comp
     * @param isContentPane
     */
    public void applyTansparency(Container comp, boolean isContentPane) {
        if (comp != null) {
            // HTML labels and transparency blockers stop the walk here, so neither they nor their
            // children are changed.
            if (comp instanceof AsyncHtmlDisplay.HtmlLabel) {
                return; // nicht uebermalen, nur einmal uebermalen !
            }
            if (comp instanceof EsPanelTransparencyBlocker) {
                return; // nicht uebermalen, nur einmal uebermalen !
            }
            
            // JPanel must be tested before the other branches; a non-content-pane panel becomes
            // transparent and the walk continues into its children.
            if (comp instanceof JPanel && !isContentPane) {
                ((JPanel) comp).setOpaque(false);
            } else if (comp instanceof AbstractButton) {
                // Plain and toggle buttons get the button colour and return without visiting
                // children; check boxes and radio buttons fall through and are made transparent
                // instead.
                if (backgroundButton != null && comp instanceof JButton) {
                    ((JButton) comp).setBackground(backgroundButton);
                    return;
                } else if (backgroundButton != null && comp instanceof JToggleButton &&
                    !(comp instanceof JCheckBox) && !(comp instanceof JRadioButton) ) {
                    ((JToggleButton) comp).setBackground(backgroundButton);
                    return;
                }  else {
                    ((AbstractButton) comp).setOpaque(false);
                }
            } else if (comp instanceof JScrollPane) {
                // A scroll pane holding a table gets table styling instead of transparency and its
                // children are not visited.
                if (((JScrollPane) comp).getViewport() != null && ((JScrollPane) comp).getViewport().getView() instanceof JTable) {
                    setupJTableInScrollPane((JScrollPane) comp, (JTable) ((JScrollPane) comp).getViewport().getView());
                    return;
                } else {
                    ((JScrollPane) comp).setOpaque(false);
                    // Row and column headers are viewports of their own, so each is made
                    // transparent and walked separately.
                    if (((JScrollPane) comp).getRowHeader() != null) {
                        ((JScrollPane) comp).getRowHeader().setOpaque(false);
                        applyTansparency(((JScrollPane) comp).getRowHeader(), false);
                    }
                    if (((JScrollPane) comp).getColumnHeader() != null) {
                        ((JScrollPane) comp).getColumnHeader().setOpaque(false);
                        applyTansparency(((JScrollPane) comp).getColumnHeader(), false);
                    }
                    // The viewport child is also reached by the child loop below, so it is visited
                    // twice; setOpaque is idempotent.
                    if (((JScrollPane) comp).getViewport() != null) {
                        applyTansparency(((JScrollPane) comp).getViewport(), false);
                        ((JScrollPane) comp).getViewport().setOpaque(false);
                    }
                }
            } else if (comp instanceof JViewport) { 
                ((JViewport) comp).setOpaque(false);
            } else if (comp instanceof JTabbedPane) {
                JTabbedPane tpSetOpaq = (JTabbedPane) comp;
                tpSetOpaq.setOpaque(false);
                // Replacing the UI drops any look-and-feel specific tab painting; the empty
                // paintTabBackground keeps the surface visible under every tab.
                tpSetOpaq.setUI(new BasicTabbedPaneUI() {
                    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, 
                            int w, int h, boolean isSelected) {
                        // bleibt leer, damit der Hintergrund transparent ist
                    }
                });
            } else if (comp instanceof JTable) { 
                ((JTable) comp).setOpaque(false);
                ((JTable) comp).getTableHeader().setOpaque(false);
            } else if (comp instanceof JSplitPane) { 
                ((JSplitPane) comp).setOpaque(false);
            } else {
                // Types not listed keep their opacity but their children are still visited below.
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpMessage("*************************** Unrecognized class for ApplyOpaq in Es Dialog:" + comp.getClass().getName());
                }
            }
            
            // Rekursiv weitergehen !
            for (int i = 0; i < comp.getComponentCount(); i++) {
                Component child = comp.getComponent(i);
                // Only Container children are walked; every Swing component is one, so in practice
                // all children are.
                if (child instanceof Container) {
                    applyTansparency((Container) child, false);
                }
            }
        }
    }

    /**
     * Setzt Rahmen, Hintergruende und Header-Renderer fuer eine Tabelle in einer ScrollPane.
     *
     * @param scrollPane
     * @param table
     */
    private void setupJTableInScrollPane(JScrollPane scrollPane, JTable table) {
        if (getTableHeaderBorder() != null) {
            // The header renderer is only installed when a header border is set, and it is built
            // at this moment, so header colours changed later do not reach this table.
            table.getTableHeader().setDefaultRenderer(new TableHeaderRenderer());
            // A TableSorter model is given the header so it can attach to it for sorting.
            if (table.getModel() instanceof TableSorter) {
                ((TableSorter) table.getModel()).setTableHeader(table.getTableHeader());
            }
        }
        if (getTableBorder() != null) {
            scrollPane.setBorder(getTableBorder());
        }
        if (getBackgroundDialog() != null) {
            scrollPane.setBackground(getBackgroundDialog());
        }
        if (getBackgroundTable() != null) {
            // The viewport background shows in the area below the last table row.
            scrollPane.getViewport().setBackground(getBackgroundTable());
        }
    }

    /**
     *  Renderer fuer Tabellenkoepfe mit den gesetzten Header-Farben und dem Header-Rahmen.
     */
    public class TableHeaderRenderer extends DefaultTableCellRenderer {
        /**
         * The header border is set on this renderer for each cell that has no focus; null colours
         * here fall back to the table's colours.
         */
        public TableHeaderRenderer() {
            setBackground(getTableHeaderBackground());
            setForeground(getTableHeaderForeground());
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!hasFocus) {
                setBorder(getTableHeaderBorder());
            }
            return c;
        }
    }
}
