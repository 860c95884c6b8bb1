/*
 * Tables implementing this supply per-cell tooltips; a non-null one overrides the renderer's own.
 */
package net.brarara.util;

public interface DynamicTooltipEnabled
{
	public String getTooltip(int rowIndex, int vColIndex, Object displayValue);
}
