/*
 * Compares two images over a grid of cells and counts the cells holding at least one pixel whose
 * colour differs beyond a per-channel tolerance. Counters are reset by each compare call, so
 * isDifferent and dump report the last comparison. Without a destination image, compare returns as
 * soon as the count exceeds diffCellsAllowed. With one, it scans every cell and marks the
 * differing cells with rectangles and optionally the differing pixels.
 */
package net.brarara.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.util.ArrayList;

/**
 * Vergleich von Bildern
 * <p>
 * Unterteilung des Bildes in Zellen und feststellen welche Zellen verschieden
 * sind.
 */
public final class GenImageComparator
{
    /**
     * The parameter object can be shared and changed by its synchronized setters while a
     * comparison runs.
     */
    private GenImageComparatorParameter cParam = null;

    private int cellCount = 0;
    private int cellDifferent = 0;
    private boolean imageIsDifferent = false;
    private ArrayList rectanglesDiff = null;


    /**
     * Hidden, use GenImageComparator(GenImageComparatorParameter)
     */
    private GenImageComparator()
    {
    }


    public GenImageComparator(GenImageComparatorParameter parameter)
    {
        if (parameter == null)
            throw new NullPointerException("Null for GenImageComparatorParameter not allowed");

        this.cParam = parameter;
    }

    private final void init(int imageWidth, int imageHeight, int cellWidth, int cellHeight)
    {
        // Only whole cells are counted: 1000x700 pixels with 16x12 cells gives 62 * 58 = 3596. A
        // zero cell size throws ArithmeticException.
        cellCount = (imageWidth / cellWidth) * (imageHeight / cellHeight);
        cellDifferent = 0;
        imageIsDifferent = false;
    }

    private final boolean addDifferentCell()
    {
        cellDifferent++;
        // With diffCellsAllowed 30, this first becomes true at the 31st differing cell.
        imageIsDifferent = (cellDifferent > cParam.getDiffCellsAllowed());

        return imageIsDifferent;
    }

    public boolean isDifferent()
    {
        return imageIsDifferent;
    }

    public void dump()
    {
        GenLog.dumpMessage("ImageCompareParameter Cells=" + cellCount + " different=" + cellDifferent + " isDifferent=" + isDifferent());
    }


    public final void compare(BufferedImage current, BufferedImage last, BufferedImage dest)
    {
        boolean hasDestImage;

        hasDestImage = (dest != null);

        Graphics2D destg = null;

        /* Pixel vergleichen */
        int width = 0;
        int height = 0;
        int pos = 0;
        int pel = 0;
        int cellHeigh = 0;
        int cellWidth = 0;

        /* Cachen von Parameters */
        synchronized (cParam)
        {
            // The cell size is copied under the parameter's lock, so the grid cannot change
            // partway through a scan.
            cellHeigh = cParam.cellHeigh;
            cellWidth = cParam.cellWidth;
        }

        // Each pixel is read as one data-buffer element at index row * width + col.
        Raster cd = current.getData();
        DataBuffer cb = cd.getDataBuffer();
        Raster ld = last.getData();
        DataBuffer lb = ld.getDataBuffer();

        // Only the area both images cover is compared.
        width = Math.min(cd.getWidth(), ld.getWidth());
        height = Math.min(cd.getHeight(), ld.getHeight());

        /* Counting */
        init(width, height, cellWidth, cellHeigh);

        int xstart = 0;
        int ystart = 0;
        int xstop = 0;
        int ystop = 0;

        /* Nur volle Zellen; ein Rest wird der letzten Zelle zugeschlagen */
        while (ystart + cellHeigh <= height)
        {
            // A leftover smaller than one cell is merged into the last row of cells. For height
            // 700 and cell height 12, the row starting at 684 ends at 700 instead of 696. An image
            // shorter than one cell compares nothing.
            ystop = ystart + cellHeigh;
            if (ystop + cellHeigh > height)
                ystop = height;

            while (xstart + cellWidth <= width)
            {
                xstop = xstart + cellWidth;
                if (xstop + cellWidth > width)
                    xstop = width;

                /* Messen */
                boolean cellMarked = false;
                // The label lets one break leave both pixel loops once a cell is decided.
                cell:
                for (int row = ystart; row < ystop; row++)
                {
                    for (int col = xstart; col < xstop; col++)
                    {
                        if (!pixelIsEqual(cb.getElem(row * width + col), lb.getElem(row * width + col), cParam.diffAllowed))
                        {
                            /* Zelldifferenz ohne Nachbildung speichern, dann naechste Zelle */
                            if (!hasDestImage)
                            {
                                // One differing pixel marks the whole cell. Returning early leaves
                                // the remaining cells unvisited, so cellDifferent ends one above
                                // the allowed count.
                                if (addDifferentCell())
                                    return;
                                break cell;
                            }

                            /* Destination-Image aufbauen */
                            if (destg == null)
                            {
                                // The graphics context is created only when the first difference
                                // is found.
                                destg = (Graphics2D)dest.getGraphics();
                                destg.setColor((cParam.colorDifRects != null) ? cParam.colorDifRects : Color.red);
                            }

                            if (!cellMarked)
                            {
                                cellMarked = true;
                                // Here the threshold result is ignored, so every differing cell is
                                // counted and marked.
                                addDifferentCell();
                                if (cParam.colorDifRects != null)
                                    destg.drawRect(xstart, ystart, xstop - xstart, ystop - ystart);
                            }

                            // With a pixel colour set, every differing pixel is marked.
                            if (cParam.colorDifpixel != null)
                            {
                                dest.setRGB(col, row, cParam.colorDifpixel.getRGB());
                            }
                            else
                            {
                                /* PixelDiffs nicht gewuenscht -> naechste Zelle */
                                break cell;
                            }
                        }
                    }
                }
                // Setting xstart to xstop, including a widened last cell, ends the row loop after
                // the final cell.
                xstart = xstop;
            }
            xstart = 0;
            ystart = ystop;
        }
    }

    /**
     * Only the low 24 bits, read as blue, green and red, are checked, so alpha is ignored. With
     * maxDiff 50, 0x102030 and 0x10204A are equal because blue differs by 26 and the other
     * channels match.
     */
    private final boolean pixelIsEqual(int pel1, int pel2, int maxDiff)
    {
        if (pel1 == pel2)
            return true;

        // A maxDiff of 0 or 1 allows only an exact match.
        if (maxDiff > 1)
        {
            /*
             * Vergleich ob pelcurrent in Range mit pellast liegt. Bgr, und
             * keine Alpha
             */
            /* Blau */
            if (Math.abs((pel1 & 0xFF) - (pel2 & 0xFF)) > maxDiff)
                return false;

            /* Grün */
            if (Math.abs(((pel1 >>> 8) & 0xFF) - ((pel2 >>> 8) & 0xFF)) > maxDiff)
                return false;

            /* Rot */
            if (Math.abs(((pel1 >> 16) & 0xFF) - ((pel2 >>> 16) & 0xFF)) > maxDiff)
                return false;

            return true;
        }

        return false;
    }
}
