package net.brarara.util;

import java.awt.Color;

/**
 * Parameterdaten Vergleich der Bilder
 */
public final class GenImageComparatorParameter
{

    /**
     * Zellengroesse in Pixel
     */
    public int cellWidth = 16;

    /**
     * Cell size in pixels; compare reads these fields under this object's lock.
     */
    public int cellHeigh = 12;

    /** 
     * Unterschied bis zu dem ein Pixel nicht mehr als außer der Reihe liegend angesehen wird.
     * Maximaler Betrag der Differenz je Farbkanal.
     **/
    public int diffAllowed = 50;

    /**
     * Number of differing cells tolerated before the image is reported as different.
     */
    public int diffCellsAllowed = 30;

    /**
     * Null means no rectangles are drawn around differing cells.
     */
    public Color colorDifRects = Color.red;

    /**
     * Grundfarbe unstimmiger Pixel 
     */
    public Color colorDifpixel  = null;


    /**
     * Setzt Größe eines Rasterelementes.
     */
    synchronized public void setCellWidthHeigh(int cellWidth, int cellHeigh)
    {
        this.cellWidth = cellWidth;
        this.cellHeigh = cellHeigh;

        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            GenLog.dumpInfoMessage("GenImageComparatorParameter.setCellWidthHeigh:" + this.cellWidth + "," + this.cellHeigh);
    }

    /**
     * Höhe des Cell 
     **/
    public int getCellHeigh()
    {
        return cellHeigh;
    }

    /**
     * Breite des Cell
     */
    public int getCellWidth()
    {
        return cellWidth;
    }


    /**
     * Setzen des Standard-Default Pixel-Farbe
     */
    synchronized public void setColorDifpixel(Color colorDifpixel)
    {
        this.colorDifpixel = colorDifpixel;
    }

    public Color getColorDifpixel()
    {
        return colorDifpixel;
    }


    /**
     * Setzen des Standard-Default für Rechteck-Farbe
     */
    synchronized public void setColorDifRects(Color colorDifRect)
    {
        this.colorDifRects = colorDifRect;
    }

    public Color getColorDifRects()
    {
        return colorDifRects;
    }

    
    /**
     * Setzen des Standard-Default für Color-Diff
     */
    synchronized public void setDiffAllowed(int diffAllowed)
    {
        this.diffAllowed = diffAllowed;
        
        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            GenLog.dumpInfoMessage("GenImageComparatorParameter.setDiffAllowed:" + this.diffAllowed);
    }

    public int getDiffAllowed()
    {
        return diffAllowed;
    }

    
    /**
     * Setzen des Standard-Default für allowed-Änderungen
     */
    synchronized public void setDiffCellsAllowed(int diffCellsAllowed)
    {
        this.diffCellsAllowed = diffCellsAllowed;

        if (GenLog.isTracelevel(GenLog.TRACE_INFO))
            GenLog.dumpInfoMessage("GenImageComparatorParameter.setDiffCellsAllowed:" + this.diffCellsAllowed);
    }

    public int getDiffCellsAllowed()
    {
        return diffCellsAllowed;
    }

}
