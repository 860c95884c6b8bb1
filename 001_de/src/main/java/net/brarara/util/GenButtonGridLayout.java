package net.brarara.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout that ignores invisible components, so hidden buttons leave no empty cells.
 */
public class GenButtonGridLayout extends GridLayout {

    // Nur sichtbare Komponenten beruecksichtigen
    private int getVisibleComponentCount(Container container) {
        int count = container.getComponentCount();
        int real_count = 0;
        for (int i = 0; i < count; i++) {
            final Component comp = container.getComponent(i);
            if (comp.isVisible())
                real_count++;
        }
        return real_count;
    }

    /**
     * Returns the n-th visible component, counting from 0. If there are fewer visible components,
     * the loop ends at count and getComponent throws.
     */
    private Component getVisibleComponent(Container container, int visibleIndex) {
        int count = container.getComponentCount();
        int search_for_visibile_component_nr = 0;

        int i = 0;
        for (i = 0; i < count; i++) {
            final Component comp = container.getComponent(i);
            if (comp.isVisible()) {
                if (search_for_visibile_component_nr == visibleIndex)
                    break;
                search_for_visibile_component_nr++;
            }
        }
        return container.getComponent(i);
    }

    /**
    * Creates a grid layout with a default of one column per component,
    * in a single row.
    */
    public GenButtonGridLayout() {
        this(1, 0);
    }

    /**
     * Creates a grid layout with the specified rows and columns.
     * All components in the layout are given equal size.<p>
     *
     * One, but not both, of <code>rows</code> and <code>cols</code> can
     * be zero, which means that any number of objects can be placed in a row
     * or in a column.
     * @param rows    the rows, with the value zero meaning any number of rows
     * @param cols    the columns, with the value zero meaning any number of columns
     */
    public GenButtonGridLayout(int rows, int cols) {
        super(rows, cols);
    }

    /**
      * Determines the preferred size of the container argument using
      * this grid layout.
      * <p>
      * The preferred width of a grid layout is the largest preferred
      * width of all of the components in the container times the number of
      * columns, plus the horizontal padding times the number of columns
      * minus one, plus the left and the right insets of the target
      * container.
      * <p>
      * The preferred height of a grid layout is the largest preferred
      * height of all of the components in the container times the number of
      * rows, plus the vertical padding times the number of rows
      * minus one, plus the top and the bottom insets of the target
      * container.
      *
      * @param target the container in which to do the layout.
      * @return the preferred dimensions to lay out the
      *                  subcomponents of the specified container.
      * @see java.awt.GridLayout#minimumLayoutSize
      * @see java.awt.Container#getPreferredSize()
      */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            // Rows and columns are based on visible components only. Example: 5 visible with 1 row
            // gives 5 columns; with 0 rows and 2 columns, 3 rows.
            int ncomponents = getVisibleComponentCount(target);
            int nrows = super.getRows();
            int ncols = super.getColumns();
            int hgap = super.getHgap();
            int vgap = super.getVgap();

            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                // Divides by ncols; rows and columns both 0 would throw ArithmeticException.
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = 0;
            int h = 0;

            // Each cell takes the size of the largest visible component; getVisibleComponent
            // rescans the container, so this is quadratic in component count.
            for (int i = 0; i < ncomponents; i++) {
                Component comp = getVisibleComponent(target, i);
                Dimension d = comp.getPreferredSize();
                if (w < d.width) {
                    w = d.width;
                }
                if (h < d.height) {
                    h = d.height;
                }
            }
            // With no visible components and rows set, ncols is 0 and the width becomes insets
            // minus hgap.
            return new Dimension(insets.left + insets.right + ncols * w + (ncols - 1) * hgap,
                                 insets.top + insets.bottom + nrows * h + (nrows - 1) * vgap);
        }
    }

    /**
      * Determines the minimum size of the container argument using this
      * grid layout.
      * <p>
      * The minimum width of a grid layout is the largest minimum width
      * of all of the components in the container times the number of columns,
      * plus the horizontal padding times the number of columns minus one,
      * plus the left and the right insets of the target container.
      * <p>
      * The minimum height of a grid layout is the largest minimum height
      * of all of the components in the container times the number of rows,
      * plus the vertical padding times the number of rows minus one,
      * plus the top and the bottom insets of the target container.
      *
      * @param target the container in which to do the layout.
      * @return the minimum dimensions needed to lay out the
      *                   subcomponents of the specified container.
      * @see java.awt.GridLayout#preferredLayoutSize
      * @see java.awt.Container#doLayout
      */
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int ncomponents = getVisibleComponentCount(target);
            int nrows = super.getRows();
            int ncols = super.getColumns();
            int hgap = super.getHgap();
            int vgap = super.getVgap();

            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = 0;
            int h = 0;

            for (int i = 0; i < ncomponents; i++) {
                Component comp = getVisibleComponent(target, i);
                Dimension d = comp.getMinimumSize();
                if (w < d.width) {
                    w = d.width;
                }
                if (h < d.height) {
                    h = d.height;
                }
            }
            return new Dimension(insets.left + insets.right + ncols * w + (ncols - 1) * hgap,
                                 insets.top + insets.bottom + nrows * h + (nrows - 1) * vgap);
        }
    }

    /**
      * Lays out the specified container using this layout.
      * <p>
      * This method reshapes the components in the specified target
      * container in order to satisfy the constraints of the
      * <code>GridLayout</code> object.
      * <p>
      * The grid layout manager determines the size of individual
      * components by dividing the free space in the container into
      * equal-sized portions according to the number of rows and columns
      * in the layout. The container's free space equals the container's
      * size minus any insets and any specified horizontal or vertical
      * padding.
      *
      * @param target the specified component being laid out.
      * @see java.awt.Container
      */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int ncomponents = getVisibleComponentCount(target);
            int nrows = super.getRows();
            int ncols = super.getColumns();
            int b = 0;
            int hgap = super.getHgap();
            int vgap = super.getVgap();

            // Without this check an empty container would give 0 columns and a division by zero
            // below.
            if (ncomponents == 0) {
                return;
            }
            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = target.getWidth() - (insets.left + insets.right);
            int h = target.getHeight() - (insets.top + insets.bottom);
            // Integer division drops the remainder; e.g. width 100, 3 columns, hgap 2: (100-4)/3 =
            // 32.
            w = (w - (ncols - 1) * hgap) / ncols;
            // b is meant to hand out leftover pixels as one extra pixel to the first cells, but it
            // is computed from the height h, not the width.
            b = h - w * ncols - (ncols - 1) * hgap;
            h = (h - (nrows - 1) * vgap) / nrows;

            // Fills column by column but indexes row-major, so component order still runs across
            // each row.
            for (int c = 0, x = insets.left; c < ncols; c++, x += w + hgap) {
                for (int r = 0, y = insets.top; r < nrows; r++, y += h + vgap) {
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        if (b > 0) {
                            getVisibleComponent(target, i).setBounds(x, y, w + 1, h);
                            b--;
                        } else {
                            getVisibleComponent(target, i).setBounds(x, y, w, h);
                        }
                    }
                }
            }
        }
    }

}
