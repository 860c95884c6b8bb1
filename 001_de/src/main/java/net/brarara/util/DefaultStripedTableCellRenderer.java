package net.brarara.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class DefaultStripedTableCellRenderer extends GenMultiBitmapLabel implements TableCellRenderer
{
	/**
	 * Flag wether Value 0 (Integer) or 0 (Double) should be shown, or ""
	 */
	private boolean hideZero = false;
	
	/**
	 * Instead of using specific ToolTip values from display-value, i.e. GenImageDecoratedString stuff,
	 * automatically use given "columns" to display a tooltip.
	 */
	private boolean autoToolTip = false;
	/**
	 * This array is used in case of "autoToolTip" is active
	 * @see #autoToolTip
	 */
	private int[] columnToolTipIndexes = null;

	/**
	 * Keeps information about stripe color. 
	 */
	private DefaultStripeColor stripeColor = null;

	/**
	 * Creates a DefaultStripedTableCellRenderer using default values for stripe color.
	 */
	public DefaultStripedTableCellRenderer()
	{
		this(null);
	}
	
	/**
	 * Creates a DefaultStripedTableCellRenderer for the given stripeColor object.
	 * @param stripeColor
	 */
	public DefaultStripedTableCellRenderer(DefaultStripeColor stripeColor) 
	{
		if(stripeColor != null)
		{
			setStripeColor(stripeColor);
		}
		setOpaque(true);
	}

	/**
	 * Sets the DefaultStripeColor object to be used for this renderer. Not all instances of the same TableColumn are
	 * using the same DefaultStripedTableCellRenderer. But they have to share this information to get the same stripe
	 * colors - therefore one DefaultStripeColor object can be shared among
	 * all the instances of DefaultStripedTableCellRenderer for a given TableColumn
	 * @param stripeColor
	 */
	public void setStripeColor(DefaultStripeColor stripeColor)
	{
		this.stripeColor = stripeColor;
	}
	
	/**
	 * Return the DefaultStripeColor class which is used for this instance of a
	 * DefaultStripedTableCellRenderer. Take care that this stripeColor-object is used for all of this
	 * renderer's siblings in the same column.
	 */
	public DefaultStripeColor getStripeColor() 
	{
		return (stripeColor);
	}
	
	/**
	 * Flag to indicate if Value 0 (Integer) or 0 (Double) should be shown, or ""
	 */
	public void hideZero(boolean h)
	{
		hideZero = h;
	}
	
	public void setAutoToolTip(boolean flag)
	{
		autoToolTip = flag;
	}
	
	public void setAutoToolTip(int[] indexes)
	{
		if (null == indexes)
		{
			setAutoToolTip(false);
			columnToolTipIndexes = null;
		}
		else
		{
			setAutoToolTip(true);
			columnToolTipIndexes = indexes;
		}
	}

	public void updateUI()
	{
		super.updateUI();
		// Clearing the explicit colors after a look-and-feel change; every render sets both again.
		setForeground(null);
		setBackground(null);
	}
	
	protected void setValue(Object wert)
	{
		if (wert instanceof GenImageDecoratedString)
		{
			GenImageDecoratedString decString = (GenImageDecoratedString) wert;
			prepareFromDecoratedString(decString);
		}
		setText((wert == null) ? "" : wert.toString());
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
	{
		Object displayValue = value;
		if (displayValue instanceof GenFormatter)
		{
			GenFormatter f = (GenFormatter) value;
			if (isSelected)
			{
				super.setForeground(f.getSelectedForegroundColor() != null ? f.getSelectedForegroundColor() : table.getSelectionForeground());
				super.setBackground(f.getSelectedBackgroundColor() != null ? f.getSelectedBackgroundColor() : table.getSelectionBackground());
			}
			else
			{
				super.setForeground(f.getForegroundColor() != null ? f.getForegroundColor() : table.getForeground());
				if (stripeColor != null)
				{
					// A formatter's stripe color takes precedence, else the shared stripe object
					// decides by row index.
					super.setBackground(f.getStripeColor(rowIndex) != null ? f.getStripeColor(rowIndex) : stripeColor.getColor(table, rowIndex));
				}
				else
				{
					super.setBackground(f.getBackgroundColor() != null ? f.getBackgroundColor() : table.getBackground());
				}
			}
			setFont(f.getFont() != null ? f.getFont() : table.getFont());
			displayValue = f.getData();
		}
		else
		{
			if (isSelected)
			{
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else
			{
				super.setForeground(table.getForeground());
				if (stripeColor != null)
				{
					super.setBackground(stripeColor.getColor(table, rowIndex));
				}
				else
				{
					super.setBackground(table.getBackground());
				}
			}
			setFont(table.getFont());
		}
		
		// Hier noch ggf. hideZero behandeln, expensiv
		if (hideZero)
		{
			if (displayValue instanceof Integer && ((Integer) displayValue).intValue() == 0)
			{
				displayValue = "";
			}
			// Doubles within 0.00001 of zero count as zero, so rounding residue such as 1e-9 is
			// also hidden.
			if (displayValue instanceof Double && Math.abs(((Double) displayValue).doubleValue()) <= 0.00001d)
			{
				displayValue = "";
			}
		}
		// Am Schluss dann den Wert setzen
		setValue(displayValue);

		// A table-supplied tooltip overrides the automatic one and ends rendering here.
		if (table instanceof DynamicTooltipEnabled)
		{
			String toolTip = ((DynamicTooltipEnabled)table).getTooltip(rowIndex, vColIndex, displayValue);
			if (toolTip != null)
			{
				setToolTipText(toolTip);
				return this;
			}
		}
		
		if (autoToolTip)
		{
			String toolTip = getColumnTooltip(table, rowIndex, vColIndex);
			if (toolTip != null)
			{
				setToolTipText(toolTip);
			}
			else if (columnToolTipIndexes == null)
			{
				setToolTipText(displayValue == null ? "" : displayValue.toString());
			}
			else
			{
				StringBuffer sb = new StringBuffer();
				sb.append("<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">");
				for (int c = 0; c < columnToolTipIndexes.length; c++)
				{
					sb.append("<p>");
					// Reads the model by view row and model column without mapping; a null cell
					// value shows as empty.
					Object cellValue = table.getModel().getValueAt(rowIndex, columnToolTipIndexes[c]);
					sb.append(cellValue == null ? "" : cellValue.toString());
					sb.append("</p>");
				}
				sb.append("</body></html>");
				setToolTipText(sb.toString());
			}
		}
		return this;
	}
	
	private String getColumnTooltip(JTable table, int row, int col)
	{
		try
		{
			TableModel tModel = table.getModel();
			if (tModel instanceof TableSorter)
			{
				tModel = ((TableSorter)tModel).getTableModel();
			}
			// Only a DefaultDataStore, directly or behind a TableSorter, supplies per-cell
			// tooltips; any other model or an error yields null.
			if (!(tModel instanceof DefaultDataStore))
			{
				return null;
			}
			return ((DefaultDataStore)tModel).getToolTipValueAt(row, col);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
