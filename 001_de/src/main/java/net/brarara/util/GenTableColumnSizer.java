/*
 * Describes a table column's widths as sample strings (masks) for preferred, minimum and maximum
 * width, plus a title string and an icon width, and converts them to pixels with the table's font.
 * The masks come from constructor arguments or from a resource bundle. There, the keys
 * columnId.Maske, .MaskeMin, .MaskeMax and .Titel fall back to the same suffixes under an
 * alternative id. The static setPreferedColumnWith applies an array of sizers to the columns in
 * order. It then derives the table's preferred viewport size and minimum size from the summed
 * widths and the requested row counts.
 */
package net.brarara.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Mit dieser Hilfsklasse können Spaltengrößen bei javax.swing.JTable 
 * für verschiedene Daten verwaltet werden. Die Information wird als String-Daten
 * gespeichert. Hierbei wird zwischen:
 * <ul>
 *  <li>bevorzugter Breite (preferredWidth)  
 *  <li>minimal nötiger Breite (minWidth)  
 *  <li>maximal nutzbarer Breite (maxWidth)  
 * </ul>
 * unterschieden.
 */

public class GenTableColumnSizer 
{
	// Masken für die Default-Objekte
	public static final String MASK_DATE = "01.01.2000"; // 10 
	public static final String MASK_TIME = "00:00:00";   //  8
	public static final String MASK_SHORT_TIME = "00:00"; // 5 
	
	/**
	 * Read when a sizer is built, so changing it affects only sizers created afterwards.
	 */
	public static int DEFAULT_MINI_ICON_WIDTH = 16;
	public static int DEFAULT_MINI_ICON_HEIGHT = 16;

	/**
	 * Shared instances: setters called on them change every table that uses them.
	 */
	public static GenTableColumnSizer DEFAULT_DATE = new GenTableColumnSizer( MASK_DATE, MASK_DATE, MASK_DATE );
	public static GenTableColumnSizer DEFAULT_TIME = new GenTableColumnSizer( MASK_TIME, MASK_TIME, MASK_TIME );
	public static GenTableColumnSizer DEFAULT_SHORT_TIME = new GenTableColumnSizer( MASK_SHORT_TIME, MASK_SHORT_TIME, MASK_SHORT_TIME );
	
	private String preferredWidth = null;
	private String minWidth = null;
	private String maxWidth = null;
	private String titleWidth = null;
	private int    iconWidth = 0;
	private String columnId = null;

	/**
	 * Erstellt dei Groessenattribute fuer die Spalte, benutzt hierfuer 
	 * die Ressourcen "columnId.Maske" und "columnId.Titel"
	 * 
	 * @param resources Resourcen
	 * @param iconPixelWidth 
	 * @param columnId 
	 */
	public GenTableColumnSizer(ResourceBundle resources, int iconPixelWidth, String columnId)
	{
		this(resources, iconPixelWidth, columnId, null);
	}	
	
	/**
	 * Erstellt dei Groessenattribute fuer die Spalte, benutzt hierfuer 
	 * die Ressourcen "columnId.Maske" und "columnId.Titel"
	 * 
	 * @param resources Resourcen
	 * @param iconPixelWidth 
	 * @param columnId 
	 */
	public GenTableColumnSizer(ResourceBundle resources, int iconPixelWidth, String columnId, String altColumnId)
	{
		this.columnId = columnId;
		String pWid = null, mWid = null, MWid = null;
		String tWid = null;
		// A missing key throws and is caught; the alternative id is then tried, and if that also
		// fails the value stays null, meaning this width is not set.
		try { pWid = resources.getString(columnId + ".Maske"); }
		catch (Exception E) {
			if (altColumnId != null)
			{
				try { pWid = resources.getString(altColumnId + ".Maske"); } catch (Exception e) { }
			}
		}
		try { mWid = resources.getString(columnId + ".MaskeMin"); }
		catch (Exception E) {
			if (altColumnId != null)
			{
				try { mWid = resources.getString(altColumnId + ".MaskeMin"); } catch (Exception e) { }
			}
		}
		// An empty minimum mask counts as absent, so no minimum width is applied.
		if (mWid != null && mWid.length() == 0) mWid = null;
		try { MWid = resources.getString(columnId + ".MaskeMax"); }
		catch (Exception E){ 
			if (altColumnId != null)
			{
				try { MWid = resources.getString(altColumnId + ".MaskeMax"); } catch (Exception e) { }
			}
		}

		if (MWid != null && MWid.length() == 0) MWid = null;
		try { tWid = resources.getString(columnId + ".Titel"); }
		catch (Exception E) {
			// Any failure here leaves the title null, so only the data masks decide the width.
			try { tWid = resources.getString(altColumnId + ".Titel"); } catch (Exception e) { }
		}
		initValues(iconPixelWidth, pWid, mWid, MWid, tWid);
	}
	
	public GenTableColumnSizer(String preferredWidth)
	{
		this(0, preferredWidth, null, null);
	}
	public GenTableColumnSizer(String preferredWidth, String minWidth)
	{
		this(0, preferredWidth, minWidth, null);
	}
	public GenTableColumnSizer(String preferredWidth, String minWidth, String maxWidth)
	{
		this(0, preferredWidth, minWidth, maxWidth);
	}
	
	public GenTableColumnSizer(int iconPixelWidth, String preferredWidth, String minWidth, String maxWidth )
	{
		initValues(iconPixelWidth, preferredWidth, minWidth, maxWidth, null);
	}
	
	private void initValues(int iconPWidth, String prefColumWith, String minWidth, String maxWidth, String titleWidth)
	{
		this.preferredWidth = prefColumWith;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.titleWidth = titleWidth;
		// The argument is a count of icons, not pixels: 1 gives 16 pixels with the default icon
		// width.
		setNumMiniIcons(iconPWidth);
	}
	
	
	/**
	 * Leaves the title and the icon width as they are.
	 */
	public void setWidthMask(String preferredWidth, String minWidth, String maxWidth)
	{
		this.preferredWidth = preferredWidth;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
	}
	
	public GenTableColumnSizer(int iconPixelWidth)
	{
		// Empty masks measure 0 pixels, so with one icon the min, max and preferred widths are all
		// 16 + 6 = 22 pixels; with zero icons the maximum stays unset because its mask is empty.
		this(iconPixelWidth , "", "", "");
	}
	
	private void setNumMiniIcons(int numIcons)
	{
		iconWidth = numIcons * DEFAULT_MINI_ICON_WIDTH;
	}

	public String getPreferredWidthString() { return preferredWidth; }
	public String getMinWidthString() { return minWidth; }
	public String getMaxWidthString() { return maxWidth; }
	public String getTitleWidthString() { return titleWidth; }
	public int getIconWidth() { return iconWidth; }
	
	public void setPreferredWidthString(String value) { preferredWidth = value; }
	public void setMinWidthString(String value) { minWidth = value; }
	public void setMaxWidthString(String value) { maxWidth = value; }
	public void setTitleWidthString(String value) { titleWidth = value; }
	
	public String getColumnId() { return columnId; };

	// Setzt Spaltenbreiten und sichtbare Tabellengröße anhand der Masken
	public static void setPreferedColumnWith(JTable tab, GenTableColumnSizer[] mainWSizes, int visibleRows, int minVisibleRows)  
	{
		FontMetrics fm = tab.getFontMetrics(tab.getFont());
		TableColumnModel colM = tab.getColumnModel();

		int totalWidth = 0;
		int totalMinWidth = 0; // Gesamt min Breite
		int defaultMargin = 6;
		
		if (mainWSizes != null) 
		{
			// Sizer n is applied to column n of the column model, that is, in view order; surplus
			// sizers or columns are ignored.
			for (int n=0;n<mainWSizes.length && n < tab.getModel().getColumnCount(); n++)
			{ 
				TableColumn tabColumn = colM.getColumn(n);
				// A null entry leaves the column untouched and adds nothing to the totals.
				if (mainWSizes[n] != null)
				{
					int w = 0;
					String s = mainWSizes[n].getMinWidthString();
					if (s != null)
					{
						// Each width is the rendered mask plus the icon width plus the 6-pixel
						// margin; a mask measuring 40 pixels with one icon gives 62.
						w = fm.stringWidth(s) + mainWSizes[n].getIconWidth() + defaultMargin;
						totalMinWidth += w;
						tabColumn.setMinWidth(w);
					}

					int MW = Integer.MAX_VALUE; // MW wg. "if (MW < preferredW)" auf int-max gesetzt 
					s = mainWSizes[n].getMaxWidthString();
					// An empty maximum mask is ignored unless the column has icons, since it would
					// otherwise yield only the margin.
					if (s != null && (s.length() > 0 || mainWSizes[n].getIconWidth() > 0))
					{
						MW = fm.stringWidth(s) + mainWSizes[n].getIconWidth() + defaultMargin;
						tabColumn.setMaxWidth(MW);
					}
					int preferredW = 0;
					s = mainWSizes[n].getPreferredWidthString();
					if (s != null)
					{
						preferredW = fm.stringWidth(s) + mainWSizes[n].getIconWidth() + defaultMargin;
						
						// Überprüfen ob im Header stehender Text breiter ist als der Maschinen-Text der Daten
						String title = mainWSizes[n].getTitleWidthString();
						if (title != null)
						{
							// The title can only widen the column; it gets the margin but no icon
							// width.
							preferredW = Math.max(preferredW, fm.stringWidth(title) + defaultMargin);
						}

						// When a maximum was set below the preferred width, it is raised so the
						// preferred width can be reached; without a maximum, MW stays at
						// Integer.MAX_VALUE and this never applies.
						if (MW < preferredW) tabColumn.setMaxWidth(preferredW);
						// Only columns with a preferred mask count toward the viewport width.
						totalWidth += preferredW;
  		    		 	tabColumn.setPreferredWidth(preferredW);
					}
				}
			}
			// Height is the row height times the requested rows; for example, a row height of 16
			// and 4 rows give 64.
			tab.setPreferredScrollableViewportSize(new Dimension(totalWidth, tab.getRowHeight() * visibleRows));
			tab.setMinimumSize(new Dimension(totalMinWidth, tab.getRowHeight() * minVisibleRows));
		}
		else
		{
			// Without sizers only the heights are set, from the font height rather than the row
			// height; the current widths are kept.
			Dimension scroll = tab.getPreferredScrollableViewportSize();
			scroll.setSize(scroll.width, fm.getHeight() * visibleRows);
 		 	tab.setPreferredScrollableViewportSize(scroll);
 		 	scroll = tab.getMinimumSize();
			scroll.setSize(scroll.width , fm.getHeight() * minVisibleRows);
 		 	tab.setMinimumSize(scroll);
		}
	}
	
	public static void main(String[] args)
	{
		try
		{
			// Demo: two rows of sample data in nine columns, shown in a scroll pane with a
			// viewport for 4 rows and a minimum height for 5.
			DefaultTableModel tm = new DefaultTableModel(
				/* data */
				new String[][] {{"01", "Muster", "Hans", "Beispielweg 1", 
						"12345", "Musterstadt", "01.01.1970", "13:00:10", "1.356,20" },
						{"15", "MMMMMMMMMMX", "MMMMMMMMMMX", "MMMMMMMMMMX", 
						 "12345", "Musterstadt", "01.01.1970", "13:00", "1.356,20" }
				},
				/* columnNames */
				new String[] {"", "Name", "Vorname", "Straße", "Plz", 
						"Ort", "Geb Datum", "Zeit", "Gehalt"}
			);
			// The first column holds only an icon; the second adds one icon to its masks and
			// leaves the maximum unset.
			GenTableColumnSizer[] colWidths = {
					new GenTableColumnSizer(1), // Icon für aktuelle Zeile
					new GenTableColumnSizer(1, "MMMMMMMMMMX", "MMMMM", null ),
					new GenTableColumnSizer("MMMMMMMMMMX", "MMMMM"), 
					new GenTableColumnSizer("MMMMMMMMMMX" ), 
					new GenTableColumnSizer("99999", "99999", "99999"), 
					new GenTableColumnSizer("MMMMMMMMMMX", "MMMMM"), // Ort 
					GenTableColumnSizer.DEFAULT_DATE, 
					GenTableColumnSizer.DEFAULT_TIME, 
					new GenTableColumnSizer("99.999,00", "99.999,00","999.999.999,00") 
					};
			JTable table = new JTable( tm );
			JScrollPane pane = new JScrollPane( table, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );

			// Setzen der gewünschten Breiten 
				setPreferedColumnWith(table, colWidths, 4, 5);       
			Test.createPanelTester("Table Sizes", pane);
		}
		catch (Exception ex)
			{ GenLog.dumpException(ex, null); }	
	}
	
}
