package net.brarara.util;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;

import net.brarara.guicontrols.EsDataDescriptor;

/**
 * Class that encapsulates table descriptions
 */
public final class TableLayout implements Serializable {
	
	/**
	 * Shared formatter with exactly two fraction digits, for example 3.5 becomes "3.50" in the
	 * default locale.
	 */
	private static final NumberFormat doubleFormatter  = NumberFormat.getNumberInstance();
	
	private String[]           			IDs              	=null;   // id for columns
	private String[]           			titel              	=null;   // titel for columns	
	private String[]           			tooltips           	=null;   // tooltips for columns
	private ImageIcon[][][]				icons              	=null;   // icons for columns
	private boolean[]           		compressIcons      	=null;   // compress icons ?
	private GenTableColumnSizer[]		gtcs               	=null;   // column sizes for an genTable
	private int[]          	 				rendererOrientation	=null;   // int value used as rendererOrientation for values for columns
	private EsDataDescriptor[]  		getters            	=null;   // methods that return values for the columns      
	private EsDataDescriptor[]  		gettersTooltips		=null;   // methods that return values for tooltips for the columns
	private int											minRows  						=5 ;     // min rows to show
	private int											preferredRows				=15;     // preferred rows to show
	private String[][][]            iconNames          	=null;   // names of icons for columns [col][img][row] !
	private String[]								formatters 					=null;
	
	static {
		doubleFormatter.setMinimumFractionDigits(2);
 		doubleFormatter.setMaximumFractionDigits(2);
	}
	
	/**
	 * Inhibit standard constructor
	 */
	private TableLayout() {
		// Inhibit standard constructor
	}
	
	/**
	 * With null IDs every per-column array stays null and the column count is 0. Negative minRows
	 * or maxRows keep the defaults of 5 and 15.
	 */
	public TableLayout(Class parent, ResourceBundle resources, String[] IDs, 
									   int minRows, int maxRows) {
		if (IDs==null) return;
		
		this.IDs=IDs;
		
		titel        			 = new String         [IDs.length];
		tooltips     			 = new String         [IDs.length];
		icons        			 = new ImageIcon      [IDs.length][][];
		compressIcons			   = new boolean        [IDs.length];
		gtcs         			   = new GenTableColumnSizer[IDs.length];
		iconNames				 = new String[IDs.length][][];
		
		if (minRows>=0)
			this.minRows=minRows;
		
		if (maxRows>=0)
			this.preferredRows=maxRows;
		
		getters              = new EsDataDescriptor[IDs.length];
		gettersTooltips	     = new EsDataDescriptor[IDs.length];
	
		rendererOrientation  = new int             [IDs.length];
		
		for (int i=0;i<IDs.length;i++) {
			
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				GenLog.dumpDebugMessage("TableLayout.TableLayout: id=" + IDs[i]);
			
			// determine titel or use dummy name instead
			// determine tooltip titel or use dummy name instead
			// determine icons
			// determine cell renderer orientatiom
			// determine getter method for data
			// determine getter method for tooltip
			String domain=null;
			try{
					// The optional ".Domain" key is passed on to every resource lookup below; a
					// missing key leaves it null.
					domain = resources.getString(IDs[i] + ".Domain");
			} catch (Exception e){
				//failure means missing domain: ignore it
			}
			// The fallback title is the 1-based column number, so column 0 gets "1".
			Object titelObject = GuiUtil.getResource(resources,IDs[i],domain, ""      ,Integer.toString(i+1));
			String   titelStr  = titelObject!=null ? titelObject.toString() : null;
			titel        [i] = (String)         GuiUtil.getResource(resources,IDs[i],domain,".Titel"     ,titelStr                   );
			tooltips     [i] = (String)         GuiUtil.getResource(resources,IDs[i],domain,".ToolTipTable",null		              	  );
			icons			   [i] = (ImageIcon [][])GuiUtil.getResource(resources,IDs[i],domain,".Icons"     ,null                       );
			compressIcons[i] = StringUtil.string2int(GuiUtil.getResource(resources,IDs[i],domain,".CompressIcons",new String("0")    ).toString()) != 0;
			// The ".Orientation" resource must be an Integer, otherwise this cast throws.
			rendererOrientation [i] = ((Integer)         GuiUtil.getResource(resources,IDs[i],domain,".Orientation", new Integer(javax.swing.SwingConstants.LEFT))).intValue();
			// try to determin size of icon array
			int     iconsLen = (icons[i]!=null) ? icons[i].length:0;
			gtcs             [i] = new GenTableColumnSizer(resources, iconsLen, IDs[i],domain);
			
			Object iconObject=GuiUtil.getRawResource(resources,IDs[i],domain, ".Icons");
			if (iconObject instanceof GenImageIconArrayFactory) {
				GenImageIconArrayFactory f = (GenImageIconArrayFactory)iconObject;
				iconNames[i]=f.getIconNames();
			}
			
			// A missing getter leaves a null entry, and getColumnValue then returns "@NA".
			try {
				getters            [i] = new EsDataDescriptor(parent,IDs[i]);
			} catch(Exception e) {
				getters            [i] = null;
			}
			try {
				gettersTooltips      [i] = new EsDataDescriptor(parent,IDs[i] + "ToolTip");
			} catch(Exception ex) {
				gettersTooltips      [i] = null;
			}
			
		}
		
		// Collapses iconNames to null when no column has an icon factory.
		boolean	usesIconNames=false;
		for (int i=0;i<iconNames.length;i++)
			if (iconNames[i]!=null) {
				usesIconNames=true;
				break;
			}
		if (!usesIconNames)
			iconNames=null;
	}
	
	public void setFormatters(String[] formatters){
		this.formatters = formatters;
	}
	
	/**
	 * set a minimum Number of Rows in the table
	 * @param minRows of the table must be between min and max
	 */
	public void setMinRows(int minRows) {
		this.minRows=minRows;
	}
	
	/**
     * getter
     * @return the min number of rows in the table
     */
    public int getMinRows(){
        return this.minRows;
    }
	
	/**
	 * set a preferred Number of Rows in the table
	 * @param maxRows of the table must be between min and max
	 */
	public void setPreferredRows(int maxRows) {
		this.preferredRows=maxRows;
	}
	
	/**
     * getter
     * @return the preferred number of rows in the table
     */
    public int getPreferredRows(){
        return this.preferredRows;
    }
	
	/**
	 * determine count of columns
	 */
	public int getColumnCount() {
		return (IDs!=null) ? IDs.length : 0;
	}
	
	/**
	 * determine all IDs for columns
	 */
	public String[] getIDs() {
		return IDs;
	}
	
	/**
	 * determine all column titles
	 */
	public String[] getAllTitels() {
		return titel;
	}
	
	public String getColumnName(int column) {
		return ((this.titel!=null && column>=0 && column<this.titel.length)) ? titel[column] : new String(""+(column+1));
	}
	
	public String getColumnTooltip(int column) {
		return ((this.tooltips!=null && column>=0 && column<this.tooltips.length)) ? tooltips[column] : null;
	}
	
	/**
	 * determine Array of TableColumnSizer instances
	 */
	public GenTableColumnSizer[] getTableColumnSizers() {
		return gtcs;
	}
	
	/**
	 * configures the given renderer !
	 */
	public void configureRenderer(JComponent renderer,int column) {
		
		// Out-of-range columns are ignored.
		if (column>=0 && column<this.getColumnCount()) {
			// set tooltip (better determine it with getColumnValueTooltip first, but this is much slower !)
			if (tooltips[column]!=null)		renderer.setToolTipText(tooltips[column]);
			else if (renderer instanceof DefaultStripedTableCellRenderer)
				((DefaultStripedTableCellRenderer)renderer).setAutoToolTip(true);
		
			// set icon if any
			if (icons[column]!=null && renderer instanceof GenMultiBitmapLabel) {
				GenMultiBitmapLabel		bml = (GenMultiBitmapLabel)renderer;
				bml.setCompress(compressIcons[column]);
				for (int i=0;i<icons[column].length;i++)
					bml.addIconArray(icons[column][i]);
			}
		}
	}
	
	/**
	 * does the layout on the given table
	 */
	public void layoutTable(JTable table) {
		// set renderers for all columns !
		for (int column=0;column<this.getColumnCount();column++) {
			DefaultStripedTableCellRenderer renderer;
			// The formatters array, when set, must cover every column index.
			if(formatters!=null && formatters[column]!=null){
				renderer = new DefaultCalenderTableCellRenderer(DefaultStripeColor.DEFAULT_STRIPE_COLOR ,formatters[column]);
			} else {
				renderer = new DefaultStripedTableCellRenderer(DefaultStripeColor.DEFAULT_STRIPE_COLOR);
			}
			renderer.setHorizontalAlignment(rendererOrientation[column]);
			this.configureRenderer(renderer,column);
			table.getColumnModel().getColumn(column).setCellRenderer(renderer);
		}
		// set sizes of table / columns / scrollpane
		GenTableColumnSizer.setPreferedColumnWith	(	table,
																									this.getTableColumnSizers(),
																									this.getPreferredRows(),
																									this.getMinRows());
	}
	
	/**
	 * query string for the required row/column from the given value !
	 * this method checks for an implementation of GenIndexModelEnabled and original value
	 */
	public final Object getColumnValue(Object value, int column) throws Exception {
		Object 	v = null;
		Object		computed = value;
		
		// if this is max/min object than unpack it !
		if (value instanceof GenFilterPatternEnabled) {
			computed = ((GenFilterPatternEnabled)value).getOriginObject();
		}
		// if value implements a GenIndexModelEnabled -> use getValueForColumn-Method instead !
		if (computed instanceof GenIndexModelEnabled) {
			v = ((GenIndexModelEnabled)computed).getValueForColumn(column);
		}
		else {
			// try reflection using EsDataDescriptor
			if (this.getters[column]==null) return "@NA";
			v = this.getters[column].invokeGetterMethod(computed);
		}
		
		// Doubles come back as formatted strings and null values as "@NA".
		if (v instanceof Double) return doubleFormatter	.format(((Double)v).doubleValue());
		if (v== null) return "@NA";
		return v;
	}
	
	/**
	 * query string for the required row/column from the given value !
	 * this method checks for original value
	 */
	public final String getColumnValueToolTip(Object value, int column) {
		if (this.gettersTooltips[column]!=null) {
			try {
				Object v = null;
				// if this is max/min object than unpack it !
				if (value instanceof GenFilterPatternEnabled) {
					v = this.gettersTooltips[column].invokeGetterMethod(((GenFilterPatternEnabled)value).getOriginObject());
				}
				else {
					v = this.gettersTooltips[column].invokeGetterMethod(value);
				}
				if (v instanceof String) return ((String)v);
				if (v instanceof Integer) return ((Integer)v).toString();
				if (v instanceof Double) return doubleFormatter   .format(((Double)v ).doubleValue());
				// Values of any other type give no tooltip.
				if (!(v instanceof GenDate)) return null;
			
				return ((GenDate)v).toString();
			} catch (Exception ex) {
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
					GenLog.dumpException(ex);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * query type of the required row/column from the given value !
	 */
	public Class getColumnClass(int column) throws Exception {
		// Throws NullPointerException for a column without a getter.
		return this.getters[column].getDataClass();
	}
	
	/**
	 * query renderer orientation of the given column
	 */
	public int getRendererOrientation(int column) {
		return this.rendererOrientation[column];
	}

	public String[][][] getIconNames() {
		return iconNames;
	}
	
}
