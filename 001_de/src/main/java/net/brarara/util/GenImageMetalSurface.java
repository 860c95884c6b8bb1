/*
 * Renders a brushed-metal texture. The width is split into mirrored column strips whose base
 * colors lighten toward the middle, and each row is drawn as line segments with random row and
 * column brightness jitter. A repeating translucent white vertical gradient is then laid over the
 * result. Static defaults can be loaded from a properties file on the first construction, and
 * setToDefaults copies them into the instance. getImage caches one rendered image per size, and
 * every setter clears that cache; MetalPanel paints a clone of a surface, and Frame1 is a demo
 * window with menus for tuning the parameters.
 */
package net.brarara.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GenImageMetalSurface implements Cloneable {
	
	/**
	 * True when the system property DebugGenImageMetalSurface is set to any value; MetalPanel then
	 * shows a plain red background instead of the texture.
	 */
	private static boolean debugMetal = false;
	static {
		try {
			debugMetal = System.getProperty("DebugGenImageMetalSurface") != null;
		} catch (Throwable t) {
			GenLog.dumpException (t);
		}
	}
	
	private Color baseColor = null;
	/**
	 * Range of the per-row brightness jitter: paint picks one integer in -max..+max for each row.
	 */
	private int maxZeilenAbweichung =  0;
	/**
	 * Scales the extra per-column lightening in getColumnColor; the extra is always at least 0
	 * and, for a positive max, below max.
	 */
	private int maxSpaltenAbweichung =  0;
	/**
	 * Exponent applied to the random factor in getColumnColor; higher values push the extra
	 * lightening toward 0.
	 */
	private int spaltenAbweichungPotenz = 0;
	/**
	 * Probability that a column after the first reuses the previous column's color instead of
	 * drawing a new one.
	 */
	private double spalteWiederholen = 0;
	/**
	 * Sets the number of columns to 2 * maxAufhellung, so the middle columns are lightened by up
	 * to maxAufhellung - 1.
	 */
	private int maxAufhellung = 0;
	
	/**
	 * Parallel per-column arrays, rebuilt by ermittleColumnOffsets at the start of every paint.
	 */
	private int[] columnOffsets = null;
	private int[] spaltenBreiten = null;
	
	private Color[] columnBaseColor = null;
	
	/**
	 * Shared by all instances; loadFromProperties overwrites these, and the new values reach an
	 * instance only through setToDefaults.
	 */
	private static int redDefault = 181;
	private static int greenDefault = 193;
	private static int blueDefault = 204;
	private static int maxZeilenAbweichungDefault =  2;
	private static int maxSpaltenAbweichungDefault =  2;
	private static  int spaltenAbweichungPotenzDefault = 2;
	private static double spalteWiederholenDefault = 0.2;
	private static int maxAufhellungDefault = 40;
	
	private Image lastAccessedImage = null;
	private int lastCx = 0;
	private int lastCy = 0;

	/**
	 * Set at the start of loadGuiProperties, so the constructor reads the file only on the first
	 * construction.
	 */
	private static boolean isInitialized = false;
	
	public GenImageMetalSurface() {
		super();
		// Loading before setToDefaults lets the first instance pick up the values from the file.
		if (! isInitialized) loadGuiProperties ();
		setToDefaults ();
	}
	
	public void setToDefaults () {
		setBaseColor (new Color (redDefault, greenDefault, blueDefault));
		setMaxZeilenAbweichung (maxZeilenAbweichungDefault);
		setMaxSpaltenAbweichung (maxSpaltenAbweichungDefault);
		setSpaltenAbweichungPotenz (spaltenAbweichungPotenzDefault);
		setSpalteWiederholen (spalteWiederholenDefault);
		setMaxAufhellung (maxAufhellungDefault);
	}
	
	/**
	 * Each setter nulls the cached image so the next getImage re-renders, even at the same size.
	 */
	public void setBaseColor(Color baseColor) { lastAccessedImage = null; this.baseColor = baseColor; }
	public void setMaxZeilenAbweichung(int maxZeilenAbweichung) { lastAccessedImage = null; this.maxZeilenAbweichung = maxZeilenAbweichung; }
	public void setMaxSpaltenAbweichung(int maxSpaltenAbweichung) { lastAccessedImage = null; this.maxSpaltenAbweichung = maxSpaltenAbweichung; }
	public void setSpaltenAbweichungPotenz(int spaltenAbweichungPotenz) { lastAccessedImage = null; this.spaltenAbweichungPotenz = spaltenAbweichungPotenz; }
	public void setSpalteWiederholen(double spalteWiederholen) { lastAccessedImage = null; this.spalteWiederholen = spalteWiederholen; }
	public void setMaxAufhellung(int maxAufhellung) { lastAccessedImage = null; this.maxAufhellung = maxAufhellung; }
	
	public Color getBaseColor () { return baseColor; }
	/**
	 * Lightens the base color by maxAufhellung and clamps each channel at 255; with the defaults,
	 * 181,193,204 becomes 221,233,244.
	 */
	public Color getLightColor () {
		return calculateColor (baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), maxAufhellung);
	}

	/**
	 * The path comes from the system property GenImageMetalSurfaceProperties, otherwise
	 * properties/gui.properties relative to the working directory. A missing file leaves the
	 * defaults unchanged, exceptions are logged rather than thrown, and keys use the prefix
	 * "Metal.".
	 */
	public void loadGuiProperties () {
		isInitialized = true;
		BufferedInputStream inStreamGui = null;
		
		try {

			String guiProps = System.getProperty ("GenImageMetalSurfaceProperties", 
					"properties" + File.separator + "gui.properties");
			
			File guiPropsFile = new File (guiProps);
			
			if (guiPropsFile.exists()) {
				Properties guiProperties = new Properties ();
				inStreamGui = new BufferedInputStream (new FileInputStream(guiPropsFile));
				guiProperties.load (inStreamGui);
				loadFromProperties ("Metal", guiProperties);
			}
		} catch (Exception es) {
			GenLog.dumpException (es);
		} finally {
			// Closing in finally releases the stream even when load or parsing throws.
			if (inStreamGui != null) try { inStreamGui.close(); } catch (Exception ee) { }
		}
	}


	/**
	 * A null prefix means bare keys; otherwise the prefix is trimmed and followed by a dot, so
	 * "Metal" gives "Metal.BaseColor.Red". An absent key keeps the current default, because that
	 * value is passed as the fallback. A non-numeric value throws NumberFormatException, and any
	 * assignments already made stay in place.
	 */
	public void loadFromProperties (String wrapPrefix, Properties props) {
		String pref = wrapPrefix == null ? "" : wrapPrefix.trim() + "."; 

		redDefault = Integer.parseInt	(props.getProperty (pref + "BaseColor.Red", Integer.toString (redDefault)));
		greenDefault = Integer.parseInt	(props.getProperty (pref + "BaseColor.Green", Integer.toString (greenDefault)));
		blueDefault = Integer.parseInt	(props.getProperty (pref + "BaseColor.Blue", Integer.toString (blueDefault)));
		maxZeilenAbweichungDefault = Integer.parseInt(props.getProperty(pref + "MaxZeilenAbweichung", Integer.toString (maxZeilenAbweichungDefault)));
		maxSpaltenAbweichungDefault = Integer.parseInt(props.getProperty (pref + "MaxSpaltenAbweichung", Integer.toString (maxSpaltenAbweichungDefault)));
		spaltenAbweichungPotenzDefault = Integer.parseInt(props.getProperty (pref + "SpaltenAbweichungPotenz", Integer.toString (spaltenAbweichungPotenzDefault)));
		spalteWiederholenDefault = Double.parseDouble (props.getProperty	(pref + "SpalteWiederholen", Double.toString (spalteWiederholenDefault)));
		maxAufhellungDefault = Integer.parseInt         (props.getProperty (pref + "MaxAufhellung", Integer.toString (maxAufhellungDefault)));

		if (GenLog.isTracelevel (4)) {
			GenLog.dumpDebugMessage ("GenImageMetalSurface.load:");
		
			GenLog.dumpDebugMessage (pref + "BaseColor.Red: " + redDefault);
			GenLog.dumpDebugMessage (pref + "BaseColor.Green: " + greenDefault);
			GenLog.dumpDebugMessage (pref + "BaseColor.Blue: " + blueDefault);
			
			GenLog.dumpDebugMessage (pref + "MaxZeilenAbweichung: " + maxZeilenAbweichungDefault);
			GenLog.dumpDebugMessage (pref + "MaxSpaltenAbweichung: " + maxSpaltenAbweichungDefault);
			GenLog.dumpDebugMessage (pref + "SpaltenAbweichungPotenz: " + spaltenAbweichungPotenzDefault);
			GenLog.dumpDebugMessage (pref + "SpalteWiederholen: " + spalteWiederholenDefault);
			GenLog.dumpDebugMessage (pref + "MaxAufhellung: " + maxAufhellungDefault);
		}	
	}
	
	public Image createImage(Dimension dim) {
			return createImage ((int)dim.getWidth(), (int)dim.getHeight());
	}
	/**
	 * Always renders a fresh image; BufferedImage rejects a width or height that is zero or
	 * negative with IllegalArgumentException.
	 */
	public Image createImage(int cx, int cy ) {
		
		BufferedImage image = new BufferedImage (cx, cy, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics ();
		paint (g, cx, cy);
		return image;
	}

	public Image getImage(Dimension dim) {
		return getImage ((int)dim.getWidth(), (int)dim.getHeight());
	}
	/**
	 * Returns the cached image while the size matches and no setter has run since. Because paint
	 * is random, re-rendering on every repaint would make the texture flicker.
	 */
	public Image getImage(int cx, int cy) {
		
		if (lastAccessedImage == null || this.lastCx != cx || this.lastCy != cy) {
 			this.lastCx = cx;
 			this.lastCy = cy;
 			lastAccessedImage = createImage (cx, cy);
 		}
		return lastAccessedImage;
	}
	
	/**
	 * Adds the same increment to every channel and clamps only in that direction, e.g. 250 + 10
	 * gives 255 and 5 - 10 gives 0.
	 */
	private Color calculateColor (int red, int green, int blue, int colorIncrement) {
		Color newColor = null;
		if (colorIncrement < 0)
			newColor = new Color (
				Math.max(red + colorIncrement, 0),
				Math.max(green + colorIncrement, 0),
				Math.max(blue + colorIncrement, 0));
		else
			newColor = new Color (
			Math.min(red + colorIncrement, 255),
			Math.min(green + colorIncrement, 255),
			Math.min(blue + colorIncrement, 255));

		return newColor;		
	}
	
	private Color getColumnColor(int spalte, int colorIncrItzt) {
		
		// For example, with potenz 2 and max 2, a random value of 0.8 gives 0.64 * 2 = 1.28,
		// truncated to 1, and 0.5 gives 0.5, truncated to 0.
		int colorIncrZusatz = (int)(Math.pow(Math.random(), spaltenAbweichungPotenz) * maxSpaltenAbweichung);

		// Each call draws a new random, so repeated columns only keep a color when paint skips
		// this call.
		return calculateColor (columnBaseColor[spalte].getRed(), columnBaseColor[spalte].getGreen(), columnBaseColor[spalte].getBlue(), colorIncrItzt + colorIncrZusatz);
	}

	private void ermittleColumnOffsets(int cx) {
		// Column count is twice maxAufhellung, at least 2; e.g. maxAufhellung 40 gives 80 columns.
		int columnOffsetsExp = Math.max (maxAufhellung * 2, 2);

		// Narrow images get cx rounded up to an even count instead, e.g. cx 5 gives 6 columns.
		if (cx < maxAufhellung) columnOffsetsExp = 2 * ((cx + 1) / 2);

		columnOffsets = new int[columnOffsetsExp];
		spaltenBreiten = new int[columnOffsetsExp];
		columnBaseColor = new Color[columnOffsetsExp];

		// offsets rise from both edges towards the middle
		for (int i = 0; i < columnOffsetsExp / 2; i++) {
			// Mirrored offsets: for 6 columns the offsets are 0,1,2,2,1,0, so the middle is
			// lightest.
			columnOffsets[i] = i;
			columnOffsets[columnOffsetsExp - 1 - i] = i;
		}

		// widen the columns pairwise until the total width reaches cx
		int breite = 0;
		// Each pass widens mirrored pairs from the outside in and stops as soon as the total
		// reaches cx, possibly mid-pass. For 80 columns and cx 200, two full passes reach 160;
		// then 20 pairs grow, so the 40 outer columns are 3 wide and the 40 middle ones 2 wide,
		// 120 + 80 = 200. An odd cx ends at cx + 1, and the extra pixel falls outside the image.
		while (true) {
			for (int i = 0; i < columnOffsetsExp / 2; i++) {
				spaltenBreiten[i] ++;
				spaltenBreiten[columnOffsetsExp - 1 - i] ++;

				breite += 2;
				if (breite >= cx) {
					int red = baseColor.getRed();
					int green = baseColor.getGreen();
					int blue = baseColor.getBlue();

					// Colors are filled in only after the widths are final, each being the base
					// color lightened by its column offset.
					for (int i2 = 0; i2 < columnBaseColor.length; i2++) {
						columnBaseColor[i2] = calculateColor (baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), columnOffsets[i2]);
					}
					return;
				}
			}
		}
		
	}

	private void paint (Graphics2D g, int cx, int cy) {
		
		// Must run first, because the row loop reads columnBaseColor and spaltenBreiten.
		ermittleColumnOffsets (cx);

		for (int y = 0; y < cy; y++) {

			// Uniform integer in -max..max: with max 2, random * 5 truncates to 0..4, minus 2
			// gives -2..2. One value per row produces horizontal streaks.
			int colorIncrItzt = (int)(Math.random() * (maxZeilenAbweichung * 2 + 1)) - maxZeilenAbweichung;
			Color colorItzt = null;

			int skipCx = 0;
			for (int i = 0; i < columnBaseColor.length; i++) {
				// Column 0 always gets a fresh color, so colorItzt is never null at setColor;
				// later columns may extend the previous segment's color.
				if (i > 0 && Math.random() < spalteWiederholen)
					;
				else {
					colorItzt = getColumnColor (i, colorIncrItzt);
				}
				
				g.setColor (colorItzt);
				// drawLine includes both endpoints, drawing width + 1 pixels; the next segment
				// overwrites the shared pixel.
				g.drawLine (skipCx, y, skipCx + spaltenBreiten[i], y);
				
				skipCx += spaltenBreiten[i];
			}
		}
		
		// Set only after the rows are drawn, so the hint affects just the gradient fill.
		g.setRenderingHint (
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY);

		// Cyclic gradient from transparent white at the top to alpha 64 at cy/2 and back to
		// transparent at cy, giving a sheen band across the middle.
		GradientPaint gp = new GradientPaint (
			0, 0, new Color(255, 255, 255, 0),
			0, cy / 2, new Color(255, 255, 255, 64),
			true);
		
		g.setPaint (gp);
		g.fillRect (0, 0, cx, cy);
			
	}

	/**
	 * Object.clone copies the fields shallowly, so the clone starts with the same cached image and
	 * array references. Later setters on the original do not affect the clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public JPanel generateMetalPanel () {
		return new MetalPanel (this);
	}
		
	public static JPanel generateMetalPanel (GenImageMetalSurface genImageMetalSurface) {
		return new MetalPanel (genImageMetalSurface);
	}
	
	/**
	 * Panel that fills itself with the texture of its own copy of a surface.
	 */
	public static class MetalPanel extends JPanel {
		private GenImageMetalSurface genImageMetalSurfaceInner = null;
		
		public MetalPanel (GenImageMetalSurface genImageMetalSurface) {
			super (new BorderLayout());

			try {
				// In debug mode no copy is kept, so paintComponent falls back to the plain red
				// background; a failed clone falls back the same way.
				if (!debugMetal)
					this.genImageMetalSurfaceInner = (GenImageMetalSurface)genImageMetalSurface.clone ();
				else {
					setBackground (Color.red);
				}
					
			} catch (Exception e) {
				GenLog.dumpException (e);				
			}
		}
		/**
		 * Drawing at the panel's current size means a resize triggers a re-render, while a plain
		 * repaint reuses the cache.
		 */
		public void paintComponent (Graphics g) {

			
			if (this.genImageMetalSurfaceInner != null)
				g.drawImage (genImageMetalSurfaceInner.getImage (getWidth(), getHeight()), 0, 0, null);
			else
				super.paintComponent (g);
		}
	}
	
	/**
	 * Opens the demo window at 200 by 200 pixels.
	 */
	public static void main(String[] args) {
		try {
			Frame1 frame = new Frame1();

			frame.setSize (new Dimension (200, 200));

			frame.show ();
		}
		catch(Exception e) {
			e.printStackTrace (System.out);
		}
	}
	private static class Frame1 extends JFrame {
		MenuBar mainMenu = new MenuBar();
		Menu menuEinstellungen = new Menu();
		MenuItem menuItemFarbe = new MenuItem();
		GenImageMetalSurface metalSurface = new GenImageMetalSurface();
		/**
		 * Overrides paint rather than paintComponent, so only the texture is drawn, sized to the
		 * panel.
		 */
		JPanel innerPanel =  new JPanel() {
			public void paint(Graphics g) {
				g.drawImage (metalSurface.getImage (getWidth(), getHeight()), 0, 0, null);
			}
		};
		MenuItem menuItemColorIncrement = new MenuItem();
		MenuItem menuItemMaxSpaltenaweichung = new MenuItem();
		MenuItem menuItemMaxAufhellung = new MenuItem();
		MenuItem menuItemSpaltenAbweichPotenz = new MenuItem();
		MenuItem menuItemSpalteWiederholen = new MenuItem();
		MenuItem menuItem1SetToDefaults = new MenuItem();

	  public Frame1() {
			getContentPane().add (innerPanel, BorderLayout.CENTER);
			try  {
				jbInit();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	  private void jbInit() throws Exception  {

			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			this.setMenuBar(mainMenu);
			menuEinstellungen.setLabel("Einstellungen");
			menuItemFarbe.setLabel("Farbe");
			menuItemFarbe.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItemFarbe_actionPerformed(e);
				}
			});
			menuItemColorIncrement.setLabel("Max Zeilenabweichung");
			menuItemColorIncrement.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItemColorIncrement_actionPerformed(e);
				}
			});
			menuItemMaxSpaltenaweichung.setLabel("Max Spaltenabweichung");
			menuItemMaxSpaltenaweichung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItemMaxSpaltenaweichung_actionPerformed(e);
				}
			});
			menuItemMaxAufhellung.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItemMaxAufhellung_actionPerformed(e);
				}
			});
			
			menuItemMaxAufhellung.setLabel("Max Aufhellung");
			menuItemSpaltenAbweichPotenz.setLabel("Spaltenabweichung Potenz");
			menuItemSpaltenAbweichPotenz.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItemSpaltenAbweichPotenz_actionPerformed(e);
				}
			});
			menuItemSpalteWiederholen.setLabel("Spalte Wiederholen");
			menuItemSpalteWiederholen.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItemSpalteWiederholen_actionPerformed(e);
				}
			});
			menuItem1SetToDefaults.setLabel("set to defaults");
			menuItem1SetToDefaults.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					menuItem1SetToDefaults_actionPerformed(e);
				}
			});
			mainMenu.add(menuEinstellungen);
			menuEinstellungen.add(menuItemFarbe);
			menuEinstellungen.add(menuItemColorIncrement);
			menuEinstellungen.add(menuItemMaxSpaltenaweichung);
			menuEinstellungen.add(menuItemMaxAufhellung);
			menuEinstellungen.add(menuItemSpaltenAbweichPotenz);
			menuEinstellungen.add(menuItemSpalteWiederholen);
			menuEinstellungen.add(menuItem1SetToDefaults);
		}

		/**
		 * The chooser starts from the frame's background, not the current base color; cancelling
		 * returns null and leaves the color unchanged.
		 */
		void menuItemFarbe_actionPerformed(ActionEvent e) {
			Color c = JColorChooser.showDialog (this, "", getBackground());
			if (c != null)
				metalSurface.setBaseColor (c);
		}

		void menuItemColorIncrement_actionPerformed(ActionEvent e) {
			metalSurface.setMaxZeilenAbweichung (getInt (metalSurface.maxZeilenAbweichung, "Max Zeilenabweichung"));
			innerPanel.repaint();
		}
		/**
		 * Shows the current value as the default input; cancelling returns the old value
		 * unchanged.
		 */
		private int getInt (int value, String name) {
			String s = JOptionPane.showInputDialog(this, new Integer(value), name, JOptionPane.QUESTION_MESSAGE);
			return (s != null ? StringUtil.string2int (s) : value);
		}

		void menuItemMaxSpaltenaweichung_actionPerformed(ActionEvent e) {
			metalSurface.setMaxSpaltenAbweichung (getInt (metalSurface.maxSpaltenAbweichung, "Max Spaltenabweichung"));
			innerPanel.repaint ();
		}

		void menuItemMaxAufhellung_actionPerformed(ActionEvent e) {
			metalSurface.setMaxAufhellung(getInt (metalSurface.maxAufhellung, "Max Aufhellung"));
			innerPanel.repaint();
		}

		void menuItemSpaltenAbweichPotenz_actionPerformed(ActionEvent e) {
			metalSurface.setSpaltenAbweichungPotenz (getInt (metalSurface.spaltenAbweichungPotenz, "Spaltenabweichung Potenz"));
			innerPanel.repaint();
		}

		void menuItemSpalteWiederholen_actionPerformed(ActionEvent e) {
			// The probability is edited as a whole percentage: 0.2 is shown as 20, and entering 35
			// stores 0.35.
			int i = getInt ((int)(metalSurface.spalteWiederholen * 100), "Spaltenabweichung Potenz");
			metalSurface.setSpalteWiederholen (i / 100.0);
			innerPanel.repaint ();
		}

		void menuItem1SetToDefaults_actionPerformed(ActionEvent e) {
			metalSurface.setToDefaults();
			innerPanel.repaint();
		}
	}
}
