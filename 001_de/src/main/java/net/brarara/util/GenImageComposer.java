package net.brarara.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import de.elbevia.base.CcCache;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

/**
* Load a number of system images (gif or jpg) and hold them in memory. Provides method to
* compose the loaded images to a single one. The names of the loaded images depends on a
* base image name as well as on an identifier.
* The format of the resource using ZIP as follows:
*
* <pre>
* <filename> is  like this: "devices/CARD/CARD-0.gif"
*
* </pre>
* ZIP entries will be searched in the following order.
*
* <pre>
* 1. devices/CARD/CARD-0.gif
* 2. devices/CARD/CARD-1.gif
* 3. devices/CARD/CARD-2.gif
* ...
* </pre>
*
* The class will load all images and hold them in memory. The composer will fill all
* ImageIcons with content as well as determine needed output size. Summarized the following
* needs to be set when invoking the constructor:
*
* <pre>
* 1. Baseimagename (e.g. devices/CARD/CARD-)
* 2. Identifier (e.g. 0,1,2,3)
* 3. Extension (e.g. .gif)
* </pre>
*
*/
public class GenImageComposer implements Serializable
{
	//------------------------------------------------------------------------------------------
	// =========== ATTRIBUTES ===========
	//------------------------------------------------------------------------------------------
	/**
    * Set the maximum of cache entrys. Clear cache if value exceeds.
    */
	private int maxCacheEntrys = 256;
	
	/**
    * Base name is from URL not a file.
    */
	private boolean baseIsURL = false;
	/**
    * Base name will be used for every file. The Identifier will be added. It is typically
    * the path + base name.
    */
	private String baseName = null;
	/**
    * Added to file name.
    */
	private String baseNameExtension = null;

	/**
    * Identifier will be added to name including the extension. A typical value can be
    * "0,1,2,3" "a,b,c" ...
    */
	private String[] identifier = null;

	/**
    * Created during init().
    */
	private ImageIcon[] baseImageIcons = null;
	
	/**
    * Created during init(). Hashmap for baseImageIcons clustered by Identifer.
    */
	private HashMap baseImageIconMap = null;
	
	/**
    * Cache for composed image icons.
    */
	private CcCache generatedImageIconCache = null;
	
	/**
    * Cache for composed byte arrays.
    */
	private CcCache generatedByteArrayCache = null;

	/**
    * Array of Layers - loaded from property file. If no property file found, this will stay
    * <code>null</code>. If you use the layer definition, you need to ensure, that your
    * image file ids exist.
    */
	private Layer[] layers = null;
	/**
    * Width of largest base picture.
    */
	private int imageWidth = 0;
	/**
    * Height of largest base picture.
    */
	private int imageHeight = 0;


	//------------------------------------------------------------------------------------------
	// =========== CONSTRUCTOR ===========
	//------------------------------------------------------------------------------------------
	/**
    * Load all data from the given ZIP File and hold them in memory. After that you can
    * generate composed gifs and jpgs.
    *
    * @param zipFile The ZIP File, that contains the images.
    * @param baseName Base name
    * @param baseNameExtension
    * @exception Exception
    */
	public GenImageComposer(ZipFile zipFile,String baseName,String baseNameExtension) throws Exception
	{
		this.baseName = baseName;
		this.baseNameExtension = baseNameExtension;
		ArrayList id = new ArrayList(10);
		int imageCnt = 0;
		while(true)
		{
			// Entries are probed as baseName+0+extension, baseName+1+extension and so on; the scan
			// stops at the first missing number, so with CARD-0, CARD-1 and CARD-3 present only 0
			// and 1 are loaded.
			ZipEntry e = zipFile.getEntry(baseName+imageCnt+baseNameExtension);
			// A directory entry with a matching name also ends the scan, since it holds no image
			// bytes.
			if(e == null || e.isDirectory()) break;
			id.add(""+imageCnt);
			imageCnt++;
		}
		// At least one image is required; with none, composition would have no size and no base
		// icons to draw.
		if(id.size() > 0)
		{
			identifier = new String[id.size()];
			identifier = (String[])id.toArray(identifier);
		}
		else
		 throw new IllegalArgumentException("No images found for "+zipFile.getName()+baseName+"*"+baseNameExtension);
		// The ZIP variant of init is used so that images and the optional layer properties are
		// read from the same archive.
		this.init(zipFile);
	}
	/**
    * Load all data from files and hold them in memory. After that you can
    * generate composed gifs and jpgs.
    *
    * @param baseName Base name
    * @param identifier array of identifier.
    * @param baseNameExtension
    * @exception Exception
    */
	public GenImageComposer(String baseName, String identifier[],String baseNameExtension) throws Exception
	{
		// Delegates with baseIsURL false, so every name is read as a local file path.
		this(baseName, identifier, baseNameExtension,false);
	}

	/**
    * Load all data from files or URLs and hold them in memory. After that you can
    * generate composed gifs and jpgs.
    *
    * @param baseName Base name
    * @param identifier array of identifier.
    * @param baseNameExtension
    * @param baseIsURL <code>true</code> if the base name is a URL.
    * @exception Exception
    */
	public GenImageComposer(String baseName, String identifier[],String baseNameExtension, boolean baseIsURL) throws Exception
	{
		this.baseIsURL = baseIsURL;
		this.baseName = baseName;
		this.identifier = identifier;
		this.baseNameExtension = baseNameExtension;
		// Fields must be set before init, because init reads identifier, baseName and
		// baseNameExtension.
		this.init();
	}

	//------------------------------------------------------------------------------------------
	// =========== LIFE CYCLE METHODS  ===========
	//------------------------------------------------------------------------------------------
	private void init() throws Exception
	{
		// A null ZipFile makes loadBaseIcon read from files or URLs and makes loadLayerDefinition
		// load no layers.
		init(null);
	}

	private void init(ZipFile zipFile) throws Exception
	{
		try
		{
			// Both the array and the map are sized by identifier.length; an identifier array of
			// length zero leaves imageWidth and imageHeight at 0, and BufferedImage rejects that
			// size when composing.
			this.baseImageIcons = new ImageIcon[identifier.length];
			// Capacity of twice the entry count keeps the map below its default load factor
			// without rehashing.
			this.baseImageIconMap = new HashMap(identifier.length*2);
			// Each cache is given a creator, so a lookup for a missing key builds the composed
			// result from the key string.
			this.generatedImageIconCache = new CcCache(new ImageIconCreator());
			this.generatedByteArrayCache = new CcCache(new ByteArrayCreator());

			for(int i=0;i<this.identifier.length;i++)
			{
				this.baseImageIcons[i] = this.loadBaseIcon(zipFile, i);
				this.baseImageIconMap.put(this.identifier[i], this.baseImageIcons[i]);
				// The output size is the largest width and the largest height over all base
				// images, taken separately; images of 10x40 and 30x20 give 30x40.
				this.imageWidth = Math.max(this.imageWidth,this.baseImageIcons[i].getIconWidth());
				this.imageHeight = Math.max(this.imageHeight,this.baseImageIcons[i].getIconHeight());
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
					GenLog.dumpDebugMessage("Image loaded: "+this.baseImageIcons[i].getIconWidth()+"x"+this.baseImageIcons[i].getIconHeight());
			}
			// Layers are loaded only after all base images, because layer entries refer to base
			// images by index.
			loadLayerDefinition(zipFile);
		}
		catch(Exception e)
		{
			// On failure the partly built state is cleared before rethrowing, so a
			// half-initialised composer keeps no icons or caches.
			GenLog.dumpException(e);
			this.baseImageIcons = null;
			this.baseImageIconMap = null;
			this.generatedImageIconCache = null;
			this.generatedByteArrayCache = null;
			throw e;
		}
	}
	
	/**
    * This method identifies, if a layer definition has been loaded from a property object.
    *
    * @return <code>true</code> if a valid layer definition has been loaded.
    */
	public boolean hasLayerDefinition()
	{
		return this.layers != null;
	}
	
	/**
    * Load properties for layer definition.
    * This is optional, that means if this method fails no exception will
    * be thrown but the layer definition stays <code>null</code>
    *
    * @param zipFile Zip file, which may contain the properties
    */
	private void loadLayerDefinition(ZipFile zipFile)
	{
		// The properties name comes from the base name, e.g. "devices/CARD/CARD-" gives
		// "devices/CARD/CARD-Layers.properties".
		String fnm = this.baseName+"Layers.properties";
		try
		{
			if(zipFile != null)
			{
				if(GenLog.isTracelevel(GenLog.TRACE_INFO))
					GenLog.dumpInfoMessage("Try to load Layer properties from "+fnm);
				InputStream is = null;
				try
				{
					ZipEntry ze = zipFile.getEntry(fnm);
					if(ze != null)
					{
						is = zipFile.getInputStream(ze);
						GenProperties p = new GenProperties();
						p.load(is);
						this.parseLayerProperties(p);
					}
				}finally
				{
					// The stream is closed even when parsing fails; an exception from here still
					// reaches the outer handler.
					if(is != null) is.close();
				}
			}
		}catch(Exception e)
		{
			String msg = "GenImageComposer.loadLayerDefinition: "+fnm;
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				GenLog.dumpException(e,msg,false,false);
			else
				GenLog.dumpExceptionError(msg,e);
			// Any failure leaves the composer in plain base-image mode; this catch never rethrows,
			// so a faulty layer file cannot make construction fail.
			this.layers = null;
		}
	}
	
	/**
    * Reanalyse a properties which are assumed have a layer definition and retrieve Layer
    * objects. The properties need to have the following format.
    * <pre>
    * Layer.0.Name=Blue
    * Layer.0.Image.0=1,0,16
    * Layer.0.Image.1=2,16,16
    * Layer.1.Name=Yellow
    * Layer.1.Image.0=1,0,16
    * Layer.1.Image.1=2,16,16
    * ...
    * </pre>
    * This method expects the properties to have the attribute "Layer.n.Name" successively
    * numbered from 0 to ...
    * After that the image definition must come by the property "Layer.m.Image.n" with a
    * succesively number each layer.
    * The values have the following format:
    * <pre>
    * imgNum,x,y
    * </pre>
    * imgNum is the Identifier, x,y is the position to draw on the base image.
    *
    * @param p Properties containing the layer definition.
    * @throws Exception Is something is wrong.
    */
	private void parseLayerProperties(GenProperties p) throws Exception
	{
		ArrayList layList = new ArrayList();
		String pnm = "Layer.";
		// Layers are read from Layer.0 upward and stop at the first missing Name; numbering must
		// have no gaps, and at most 10000 layers are read.
		for(int i=0;i<10000;i++)
		{
			pnm = "Layer."+i+".";
			String layerName = p.getOptionalString(pnm+"Name",null);
			if(layerName != null)
			{
				ArrayList imgList = new ArrayList();
				// Images inside a layer also stop at the first gap, with at most 100 per layer.
				for(int j=0;j<100;j++)
				{
					int temp[] = p.getOptionalIntArray(pnm+"Image."+j,null);
					if(temp != null)
					{
						imgList.add(new LayerImage(temp));
					}
					else
					 break;
				}
				// A named layer with no Image.0 entry is an error, which discards the whole layer
				// definition.
				if(imgList.size() >= 1)
				{
					LayerImage li[] = (LayerImage[])imgList.toArray(new LayerImage[imgList.size()]);
					layList.add(new Layer(layerName,li));
				}
				else
					throw new RuntimeException("Layer "+pnm+" must contain at least one image");
			}
			else
			 break;
		}
		// When no Layer.0.Name exists, layers stays null and hasLayerDefinition returns false.
		if(layList.size() > 0)
		{
			this.layers = new Layer[layList.size()];
			this.layers = (Layer[])layList.toArray(this.layers);
			if(GenLog.isTracelevel(GenLog.TRACE_INFO))
				GenLog.dumpInfoMessage("GenImageComposer.parseLayerProperties: "+this.layers.length+" layers loaded.");
		}
	}


	//------------------------------------------------------------------------------------------
	// =========== PRIVATE METHODS  ===========
	//------------------------------------------------------------------------------------------

	/**
    * Load a icon from file.
    *
    * @param i Image id
    */
	private ImageIcon loadBaseIcon(ZipFile zipFile, int i) throws Exception
	{
		ImageIcon icon = null;
		// File name is baseName + identifier + extension, e.g. "devices/CARD/CARD-" + "2" +
		// ".gif".
		String fnm = this.baseName+this.identifier[i]+this.baseNameExtension;
		if(GenLog.isTracelevel(GenLog.TRACE_INFO))
			GenLog.dumpInfoMessage("Try to load image from "+fnm);
		if(zipFile != null)
			icon = new ImageIcon(Zipper.readBytesFromZip(zipFile,fnm));
		else
		{
			if(this.baseIsURL)
				icon = new ImageIcon(new URL(fnm));
			else
			 icon = new ImageIcon(fnm);
		}
		// ImageIcon signals a load failure by a size below 1 rather than by throwing, so the size
		// is checked here to turn a broken image into an exception.
		if(icon.getIconWidth()< 1 || icon.getIconHeight()< 1)
	     throw new InvalidObjectException("Image invalid");
		return icon;
	}

	/**
    * Create a cache key according a bit field (boolean array). Each byte to 0 or <code>1</code>.
    * First byte in array forms first postion...
    *
    * @param componentsToDraw    which components to draw.
    * @return String that forms a key
    */
	private String createCacheKey(boolean[] componentsToDraw)
	{
		// The key has one character per selector entry, so {true,false,true} gives "101";
		// selectors of different lengths give different keys.
		char[] temp = new char[componentsToDraw.length];
		for(int i=0;i<componentsToDraw.length;i++)
		{
			temp[i] = componentsToDraw[i] == true ? '1':'0';
		}
		return new String(temp);
	}
	
	/**
    * Create bool arry from a cache key.
    *
    * @param key   Key to be cracked.
    * @return boolean array
    */
	private boolean[] createSelectorFromKey(String key)
	{
		// This reverses createCacheKey; any character other than '1' reads as false.
		char[] temp = key.toCharArray();
		boolean[] bits = new boolean[temp.length];
		for(int i=0;i<bits.length;i++)
		{
			bits[i] = temp[i] == '1';
		}
		return bits;
	}

	/**
    * Generate a jpg picture from an image.
    * Use SUN proprietary classes.
    *
    * @param img         The composed image to be generated.
    * @throws Exception  Any error causes exception
    * @return Generated jpg image as a byte array.
    */
	private byte[] createJPEGBuffer(BufferedImage img) throws Exception
	{
		byte returnData[] = null;
		ByteArrayOutputStream out = null;
		long s = 0;
		
		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			s = System.currentTimeMillis();
		
		try
		{
			out = new ByteArrayOutputStream(1000);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			encoder.encode(img);
			// The bytes are copied out before the stream is closed in the finally block.
			returnData = out.toByteArray();
		}catch(Exception e)
		{
			GenLog.dumpException(e);
			throw e;
		}finally
		{
			if(out != null) out.close();
		}
		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			GenLog.dumpDebugMessage("Time in millis to create Image="+(System.currentTimeMillis()-s));
		return returnData;
	}
	
	
	private void putObjectToCache(Map cache,String key,Object val)
	{
		// When the limit is reached the whole map is emptied rather than evicting single entries,
		// so every result is rebuilt after that.
		if(cache.size() >= this.maxCacheEntrys)
			cache.clear();
		cache.put(key,val);
	}






	//------------------------------------------------------------------------------------------
	// =========== PUBLIC METHODS  ===========
	//------------------------------------------------------------------------------------------
	/**
    * Generate a composed JPG picture and return it as a byte array.
    *
    * @param componentsToDraw Simple selector for components. Selector is a boolean array, which gives
    *        trivial characterisation. Index number of boolean means line of layer. False means
    *        do not draw this component. True means, draw image (for details see impl of method).
    * @return Generated jpg image as a byte array.
    * @exception Exception Any exception causes exception
    */
	public byte[] getComposedJpgByteArray(boolean[] componentsToDraw)  throws Exception
	{
		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		  GenLog.dumpDebugMessage("try to read byte[]: "+this.createCacheKey(componentsToDraw));
		// The composed JPEG is cached by selector key, and the cache creates it on a miss.
		return (byte[])this.generatedByteArrayCache.get(this.createCacheKey(componentsToDraw));
	}
	
	/**
    * Generate a composed Image.
    * See comment at method <code>getComposedJpgByteArray</code> about information regarding
    * the parameters.
    *
    * @param componentsToDraw See description of method <code>getComposedJpgByteArray</code>
    * @return Generated ImageIcon.
    * @exception Exception Any exception causes exception
    */
	public ImageIcon getComposedImageIcon(boolean[] componentsToDraw)  throws Exception
	{
		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			GenLog.dumpDebugMessage("try to read ImaIcon:"+this.createCacheKey(componentsToDraw));
		// The icon is kept in a cache separate from the JPEG bytes, because the two differ in
		// image type and background.
		return (ImageIcon)this.generatedImageIconCache.get(this.createCacheKey(componentsToDraw));
	}
	
	
	/**
    * @return Number of loaded base images.
    */
	public int getNumberOfImages()
	{
		// Throws NullPointerException if init failed and cleared the icons; the constructor then
		// has thrown as well.
		return this.baseImageIcons.length;
	}
	
	/**
    * Compose single images to one.
    *
    * @param componentsToDraw Selector of the images or layers to be drawn.
    * @return Generated ImageIcon.
    */
	private ImageIcon createComposedImageIcon(boolean[] componentsToDraw)
	{
		BufferedImage img = this.createComposedBufferdImage(componentsToDraw,BufferedImage.TYPE_INT_ARGB);
		// The ARGB image keeps transparent pixels where no selected component was drawn.
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(img.getSource()));
	}
	
	/**
    * Create a composed image of the selected base images or layers.
    *
    * @param componentsToDraw  Selector of the images or layers to be drawn.
    * @param imageType         Type of the created <code>BufferedImage</code>.
    */
	private BufferedImage createComposedBufferdImage(boolean[] componentsToDraw, int imageType)
	{
		return this.createComposedBufferdImage(componentsToDraw, imageType,null);
	}

	/**
    * Create a composed image of the selected base images or layers.
    *
    * @param componentsToDraw  Selector of the images or layers to be drawn.
    * @param imageType         Type of the created <code>BufferedImage</code>.
    * @param def               If not <code>null</code>, the background is filled first.
    */
	private BufferedImage createComposedBufferdImage(boolean[] componentsToDraw, int imageType, Color def)
	{
		// The canvas always has the size of the largest base image; a layer image placed beyond it
		// is clipped.
		BufferedImage img = new BufferedImage(this.imageWidth, this.imageHeight, imageType);
		Graphics2D g = img.createGraphics();
		if(def != null)
		{
			// Graphics2D fills with its current colour, which is not set to def here.
			g.fillRect(0, 0, this.imageWidth, this.imageHeight);
		}
		if(!this.hasLayerDefinition())
		{
			// Without layers, index k selects base image k; extra selector entries or extra images
			// are ignored, and all images are drawn at the origin in ascending order, so later
			// indices paint over earlier ones.
			for(int k=0;k<componentsToDraw.length && k<this.baseImageIcons.length;k++)
			{
				if(componentsToDraw[k] && this.baseImageIcons[k] != null)
				{
					g.drawImage(this.baseImageIcons[k].getImage(), 0, 0, null);
				}
			}
		}else
		{
			// if layers are defined, draw them by ordinal number.
			for(int k=0;k<componentsToDraw.length && k<this.layers.length;k++)
			{
				if(componentsToDraw[k]) // check, if layer needs to be drawn
				{
					for(int l=0;l<this.layers[k].images.length;l++)
					{
						// The id comes straight from the properties; one outside the base image
						// range throws ArrayIndexOutOfBoundsException.
						ImageIcon tmp = this.baseImageIcons[this.layers[k].images[l].id];
						if(tmp != null)
						{
							// Images within a layer are drawn in property order at their given x
							// and y offsets.
							g.drawImage(tmp.getImage(), this.layers[k].images[l].x, this.layers[k].images[l].y, null);
						}
					}
				}
			}
		}
		return img;
	}
	
	/**
    * @return Array of Layer names is available. Else <code>null</code>
    */
	public String[] getLayerNames()
	{
		String ret[] = null;
		if(this.hasLayerDefinition())
		{
			// The names come back in layer order, so index i matches selector entry i.
			ret = new String[this.layers.length];
			for(int i=0;i<ret.length;i++)
			{
				ret[i] = this.layers[i].name;
			}
		}
		return ret;
	}

	//------------------------------------------------------------------------------------------
	// =========== INNER CLASSES ===========
	//------------------------------------------------------------------------------------------
	/**
    * Inner class to generate ImageIcon objects for cache.
    */
	private class ImageIconCreator implements CcCache.Createable
	{
		/**
       * Create the ImageIcon for the given cache key.
       *
       * @param key_p   boolean array as a string.
       * @return Generated ImageIcon. Never <code>null</code>.
       */
		public Object create(Object key_p) throws Exception
		{
			// The key string is the only input; the selector is rebuilt from it instead of being
			// passed along.
			boolean[] componentsToDraw = createSelectorFromKey(key_p.toString());
			ImageIcon img = createComposedImageIcon(componentsToDraw);
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			  GenLog.dumpDebugMessage("ImIcon created for  "+key_p.toString()+" "+(img==null?"NULL":"OK"));
			return img;
		}
	}
	
	/**
    * Inner class to generate byte arrays for cache.
    */
	private class ByteArrayCreator implements CcCache.Createable
	{
		/**
       * Create the JPEG byte array for the given cache key.
       *
       * @param key_p   boolean array as a string.
       * @return Generated byte[] array. Never <code>null</code>.
       */
		public Object create(Object key_p) throws Exception
		{
			boolean[] componentsToDraw = createSelectorFromKey(key_p.toString());
			// JPEG has no alpha channel, so an RGB image with a filled background is used here.
			BufferedImage bi = createComposedBufferdImage(componentsToDraw,BufferedImage.TYPE_INT_RGB,Color.white);
			 byte[] ret = createJPEGBuffer(bi);
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			  GenLog.dumpDebugMessage("byte[] created for  "+key_p.toString()+" "+(ret==null?"NULL":"Len="+ret.length));
			return ret;
		}
	}
	
	/** Image of a layer: base image id and position */
	private class LayerImage
	{
		/** Identifier of image to be used */
		protected int id;
		/** x position              */
		protected int x;
		/** y position              */
		protected int y;
		/** transparent color       */
		protected int transp;
		
		/**
       * @param def array of int : <id>,<x>,<y>,<transp> (x,y,transp optional)
       */
		protected LayerImage(int[] def)
		{
			if(def == null) throw new NullPointerException("def");
			if(def.length < 1) throw new RuntimeException("def too short");
			this.id = def[0];
			// Missing fields stay at 0, so "1" places image 1 at 0,0.
			if(def.length >= 2) this.x = def[1];
			if(def.length >= 3) this.y = def[2];
			// transp is stored, but composition never reads it.
			if(def.length >= 4) this.transp = def[3];
		}
	}
	
	/** Layer definition       */
	private class Layer
	{
		/** Name of layer */
		protected String name = null;
		/**  Images of the layer. May not be <code>null</code>.   */
		protected LayerImage[] images = null;
		
		/**
       * @param name   Name of Layer
       * @param images Image definition. May not be <code>null</code>.
       */
		protected Layer(String name, LayerImage[] images)
		{
			if(name == null) throw new NullPointerException("name");
			if(images == null) throw new NullPointerException("images");
			this.name = name;
			this.images = images;
		}
		
	}
}
