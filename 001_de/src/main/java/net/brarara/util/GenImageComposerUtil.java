/*
 * A Swing viewer for trying out GenImageComposer on the device images in one ZIP file. main lists
 * the devices that have a "devices/<name>/<name>-0.gif" entry. init then builds the frame and
 * shows the first device. Picking a device reuses or creates that device's composer and rebuilds
 * one checkbox per layer, or per base image when no layer definition exists. Checkboxes and the
 * Next/Previous buttons each flip one entry of imageArray, keep the matching checkbox in step and
 * recompose the shown image.
 */
package net.brarara.util;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
* Util that gives the possiblity to test GenImageComposer.
*/
public class GenImageComposerUtil
{
	//------------------------------------------------------------------------------------------
	// =========== ATTRIBUTES ===========
	//------------------------------------------------------------------------------------------
	private HashMap composerMap = new HashMap();

	/** Size or rows to be generated per column */
	private static final int LAYER_ROWS= 40;

	/** Zip file */
	private ZipFile zipFile = null;
	
	/** Names of all devices with resources      */
	private String[] deviceList = null;

	/** Panel to be located in main frame        */
	private JPanel mainPanel = null;

	/** Main frame to show main panel            */
	private JFrame mainFrame = null;

	/** Icon label including final generated 
	 * image           
	 */
	private JLabel imageLabel = null;
	
	/** Scrollable area with checkboxes 
	 * to switch layers    
	 */
	private JPanel layerSelection = null;
	
	/** Split pane with layer selection 
	 * and image label    
	 */
	private JSplitPane splitPane = null;



	/**
	 * Composer of the device shown now; replaced on each device selection and read by updateImage.
	 */
	private GenImageComposer gic = null;

	/** selected layers so far          */
	private boolean imageArray[] = null;
	
	/** Last used layer */
	private int lastLayer;
	//------------------------------------------------------------------------------------------
	// =========== CONSTRUCTOR ===========
	//------------------------------------------------------------------------------------------
	/**
	 * @param zipFile Zip file containing the device images
	 * @param deviceList Names of the devices
	 */
	public GenImageComposerUtil(ZipFile zipFile, String[] deviceList)
	{
		super();
		this.zipFile = zipFile;
		this.deviceList = deviceList;
	}

    /**
     * Must run after the constructor and before any device selection, because deviceSelected uses
     * the panels, label and frame built here.
     */
    private void init()
    {
        this.mainPanel = new JPanel(new BorderLayout());
        this.imageLabel = new JLabel();
        this.layerSelection = new JPanel(new GridBagLayout());
		this.splitPane = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, 
				new JScrollPane(this.layerSelection),
				this.imageLabel);
        this.mainPanel.add(this.splitPane,BorderLayout.CENTER);
        GenAction action[] = new GenAction[2];
        action[0] = new GenAction("Previous", "select previous", "P", null) { public void actionPerformed(ActionEvent actionevent) { selectPrevLayer(); } };
        action[1] = new GenAction("Next", "select next", "N", null) { public void actionPerformed(ActionEvent actionevent) { selectNextLayer(); } };
        this.mainPanel.add(new GenButtonPanel(action),BorderLayout.SOUTH);
        
        this.mainFrame = Test.createPanelTester(this.zipFile.getName(),this.mainPanel);
        JMenu devMenu = new JMenu("Devices");
        for(int i=0;i<this.deviceList.length;i++)
        {
            // The event's action command is passed on as the device name, so it becomes part of
            // the ZIP path and the composerMap key.
            devMenu.add(new JMenuItem(new GenAction(this.deviceList[i], null)
            {
	            public void actionPerformed(ActionEvent ae)
	            { deviceSelected(ae.getActionCommand());}
			}));
        }
		this.mainFrame.getJMenuBar().add(devMenu);
		// Shows the first device at start; an empty device list makes this index throw.
		this.deviceSelected(this.deviceList[0]);        
    }	

	private void deviceSelected(String selectedDevice)
	{
		GenLog.dumpFormattedMessage("Selected-->"+selectedDevice);
		try
		{
			// Composers are kept per device name, so switching back to a device reuses its loaded
			// images instead of reading the ZIP again.
			this.gic = (GenImageComposer)this.composerMap.get(selectedDevice);
			if(this.gic == null)
			{
				// For device "CARD" the base name is "devices/CARD/CARD-", so the composer reads
				// CARD-0.gif, CARD-1.gif and so on until one is missing.
				this.gic = new GenImageComposer(this.zipFile,"devices/"+selectedDevice+"/"+selectedDevice+"-",".gif");
				this.composerMap.put(selectedDevice, this.gic);
			}
			this.createLayerSelection(this.gic);
			this.updateImage();
			this.mainFrame.pack();
			// Placed after pack so the layer panel already has its laid-out width.
			this.splitPane.setDividerLocation(this.layerSelection.getWidth()+this.splitPane.getDividerSize());
		}catch(Exception e)
		{
			GenLog.dumpException(e);
		}
	}
	
	private void createLayerSelection(GenImageComposer gic_p)
	{
		// The selector length must match how the composer reads it: layer indexes when a layer
		// definition exists, base image indexes otherwise. Both counts are at least 1 here, so
		// index 0 below exists.
		int layerCnt = gic_p.getNumberOfImages();
		String ln[] = null;
		if(gic_p.hasLayerDefinition())
		{
			ln = gic_p.getLayerNames();
			layerCnt = ln.length;
		}
		GenLog.dumpFormattedMessage("Number of Layers-->"+layerCnt);
		this.imageArray = new boolean[layerCnt];
		this.lastLayer = 0;
		this.imageArray[this.lastLayer] =true;
		this.layerSelection.removeAll();
		for(int i=0;i<this.imageArray.length;i++)
		{
			GridBagConstraints gbt = new GridBagConstraints();
			gbt.gridheight = 1;
			gbt.gridwidth = 1;
			gbt.anchor = GridBagConstraints.NORTHWEST;
			gbt.weightx = 0;
			gbt.weighty = 0;
			// Checkboxes fill columns of 40 rows; index 45 goes to column 1, row 5.
			gbt.gridx = i/LAYER_ROWS;
			gbt.gridy = i % LAYER_ROWS;
			
			String tmp = "L-"+i;
			if(ln != null)
				tmp = i+" "+ln[i];
			JCheckBox cb = new JCheckBox(new LayerSelector(i,tmp));
			cb.setSelected(this.imageArray[i]);
			this.layerSelection.add(cb,gbt);
		}
	}

	private void updateImage()
	{
		try
		{
			// Builds the JPEG form for the same selector as well; only the icon is displayed.
			this.gic.getComposedJpgByteArray(this.imageArray);
			this.imageLabel.setIcon(this.gic.getComposedImageIcon(this.imageArray));
		}catch(Exception e)
		{
			GenLog.dumpException(e);
		}
	}
	
	private void selectLayer(int layer)
	{
		this.lastLayer = layer;
		this.imageArray[layer] = !this.imageArray[layer];
		// The component index equals the layer index because the checkboxes were added in layer
		// order right after removeAll.
		JCheckBox cb = (JCheckBox)this.layerSelection.getComponent(layer);
		cb.getModel().setSelected(
			this.imageArray[layer]);
		cb.requestFocus();
		this.updateImage();
	}
	
	private void selectNextLayer()
	{
		this.lastLayer++;
		// Wrapping skips index 0 unless it is the only layer, so Next and Previous cycle over layers 1 to n-1 only.
		if(this.lastLayer >= this.imageArray.length) this.lastLayer = this.imageArray.length > 1 ? 1 : 0;
		this.selectLayer(lastLayer);
	}
	
	private void selectPrevLayer()
	{
		this.lastLayer--;
		// Going back from index 1 wraps to the last index, so with 3 layers the cycle is 2, 1, 2.
		// With one layer, -1 becomes 0 again.
		if(this.lastLayer < 1) this.lastLayer = this.imageArray.length-1;
		this.selectLayer(lastLayer);
	}
		
		
	//------------------------------------------------------------------------------------------
	// =========== STATIC FUNCTIONS ===========
	//------------------------------------------------------------------------------------------
    /**
    * Main entry point for util
    */
	static public void main(String args[])
	{
		try
		{
			// Used when no ZIP path is given as the first argument.
			String fnm = "."+File.separator+"properties"+File.separator+"SysCfg.dsc";
			if(args.length>0)
				fnm = args[0];
			ZipFile zipFile = new ZipFile(fnm);
			GenLog.dumpFormattedMessage("Loading "+zipFile.getName());

			ArrayList devList = new ArrayList();
	    	Enumeration e = zipFile.entries();
	    	String tmp = null;
			while(e.hasMoreElements())
			{
				ZipEntry ze = (ZipEntry)e.nextElement();
				if(ze.isDirectory())
				{
					tmp = ze.getName();
					if(tmp.toLowerCase().startsWith("devices/"))
					{
						// Length above 8 skips the "devices/" entry itself. The substring drops
						// that prefix and the trailing slash, so "devices/CARD/" gives "CARD".
						if(tmp.length() > 8)
						{
							String devName = ze.getName().substring(8,ze.getName().length()-1);
							GenLog.dumpFormattedMessage("GenImageComposerUtil.main: devName="+devName);
							// Only devices with a first image are listed, since the ZIP
							// constructor of GenImageComposer throws when it finds no "-0" entry.
							ZipEntry exe = zipFile.getEntry(tmp+devName+"-0.gif");
							if(exe != null)
							{
								GenLog.dumpFormattedMessage("Loading device: "+tmp);
								devList.add(devName);
							}
						}
					}
				}
			}
	        String[] deviceList = (String[])devList.toArray(new String[devList.size()]); 
			UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName());
			GenImageComposerUtil Gic = new GenImageComposerUtil(zipFile,deviceList);
			Gic.init();
		}catch(Exception e2)
		{
			GenLog.dumpException(e2);
		}
	}


	//------------------------------------------------------------------------------------------
	// =========== INNER CLASSES ===========
	//------------------------------------------------------------------------------------------
	private class LayerSelector extends GenAction
	{
		/** layer index belonging to selector  */
		private int layer;
		
		/**
		 * The label becomes the checkbox text, either "L-<index>" or "<index> <layer name>".
		 */
		public LayerSelector(int layer, String name)
		{
			super(name,null);
			this.layer = layer;
		}

		/**
		 * Flips this checkbox's layer in imageArray and redraws, the same path the Next and
		 * Previous buttons take.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			selectLayer(this.layer);
		}
	}

}
