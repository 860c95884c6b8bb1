/*
 * Abstract Swing action that subclasses complete with actionPerformed. It carries a label,
 * tooltip, mnemonic, accelerator and icon, filled either from a ResourceBundle looked up under the
 * action key plus suffixes, or from explicit values. Its factory methods build several kinds of
 * buttons that listen to the action, copy these properties and are recorded in a table, so
 * setEnabled and setButtonsVisible reach every tracked button; each button leaves the table in its
 * removeNotify. addToMenu instead lets the menu build an item from the action and copies the
 * mnemonic and accelerator onto it. Two static flags shared by all instances decide where icons
 * are used.
 */
package net.brarara.util;

import java.awt.Component;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Action to enable storing and maybe further evaluation of keyboard mnemonics
 * and keystrokes.
 */
//**************************************************************

//**************************************************************
abstract public class GenAction extends AbstractAction
//**************************************************************
{

	/**
	 * Global switch, read each time a plain JButton is built by createButton.
	 */
	private static boolean createImagesOnButtons = false;
	/**
	 * Read only while an action is being constructed, so changing it later does not alter the
	 * icons of existing actions.
	 */
	private static boolean createImagesOnActions = true;
	/**
	 * Used as a set: keys are the tracked factory-built buttons and values are always the empty
	 * string. It is created when the first button is added.
	 */
	Hashtable factoryComponents = null;
	/**
	 * Applied to every button created later, and to existing ones through setButtonsVisible.
	 */
	private boolean areButtonsVisible = true;
	/**
	 * Read on every getInsets call of the factory-built buttons, so changing it also affects
	 * buttons already made; each of them then returns this same Insets object.
	 */
	private Insets buttonInsets = null;
	/**
	 * Applied by setupButton only when a button is created; buttons already made keep their
	 * border.
	 */
	private Border buttonBorder = null;
	/**
	 * '\0' means no mnemonic, and every place that applies it checks for this first.
	 */
	private char mnemonicChar = '\0'; // preserve this for compare
	private KeyStroke accelerator = null;
	private String key = ""; //$NON-NLS-1$


	/**
	 * Use if you want to enable the creation of icons on buttons created with
	 * GenAction
	 * <ul>
	 * <li>disabled (default)
	 * <li>enabled
	 * </ul>
	 * This is independant of the settings of <code>enableImagesOnActions</code>
	 */
	//--------------------------------------------------------
	public static void enableImagesOnButtons(boolean enable)
	//--------------------------------------------------------
	{
		createImagesOnButtons = enable;
	}


	/**
	 * Use if you want to enable the creation of icons on GenActions
	 * <ul>
	 * <li>disabled
	 * <li>enabled (default)
	 * </ul>
	 * This is independant of the settings of <code>enableImagesOnButtons</code>
	 */
	//--------------------------------------------------------
	public static void enableImagesOnActions(boolean enable)
	//--------------------------------------------------------
	{
		createImagesOnActions = enable;
	}


	//------------------------------------------------
	private GenAction()
	//------------------------------------------------
	{
		super();
	}


	//------------------------------------------------
	private GenAction(String key)
	//------------------------------------------------
	{
		super(key);
		this.key = key;
	}


	//------------------------------------------------
	public GenAction(String key, ResourceBundle res)
	//------------------------------------------------
	{
		// super(key) makes the key the name first, so it stays the label if the bundle is null or
		// lacks the key.
		super(key);
		this.key = key;
		loadResource(key, res);
	}


	//------------------------------------------------
	public GenAction(String key, javax.swing.Icon icon, ResourceBundle res)
	//------------------------------------------------
	{
		super(key, icon);
		this.key = key;
		loadResource(key, res);
	}

	public GenAction(GenActionDescriptor param)
	{
		// Bundle values load first, then each non-null descriptor field overrides them; with a
		// null bundle only the descriptor values apply. Example: a bundle tooltip is replaced when
		// toolTipText is given and kept when it is null.
		this(param.name, param.res);
		initFields(param.toolTipText, param.mnemonic, param.accelerator, param.iconName);
	}

	//------------------------------------------------
	public GenAction(String key, String toolTipText, String mnemonic,
			KeyStroke accelerator)
	//------------------------------------------------
	{
		super(key);
		this.key = key;
		initFields(toolTipText, mnemonic, accelerator, null);
	}


	//------------------------------------------------
	private void initFields(String toolTipText, String mnemonic,
			KeyStroke accelerator, String iconName)
	//------------------------------------------------
	{
		if (toolTipText != null)
		{
			putValue(Action.SHORT_DESCRIPTION, toolTipText);
		}
		// Only the first character is kept; a null or empty string leaves any existing mnemonic.
		if (mnemonic != null && mnemonic.length() > 0)
		{
			mnemonicChar = mnemonic.charAt(0);
		}
		if (accelerator != null)
		{
			this.accelerator = accelerator;
		}
		// With images on actions switched off, neither the icon nor iconName is set.
		if (iconName != null && createImagesOnActions)
		{
			putValue(Action.SMALL_ICON, GenImage.iconFactory(iconName));
			this.iconName = iconName;
		}
	}


	//------------------------------------------------
	public String getKey()
	//------------------------------------------------
	{
		// Returns a copy of the key, which is the lookup key and not the possibly translated
		// label.
		return new String(this.key);
	}


	/**
	 * Set keyboard for specific component, typically a focussed object, such as
	 * a panel.
	 * 
	 * @param component
	 */
	//------------------------------------------------
	public void setKeybordAcceleratorToComponent(Component component)
	//------------------------------------------------
	{
		// The default condition fires only while the component itself has focus.
		setKeybordAcceleratorToComponent(component, JComponent.WHEN_FOCUSED);
	}


	/**
	 * Set keyboard for specific component. The condition parameter may be: <br/>
	 * <code>JComponent.WHEN_IN_FOCUSED_WINDOW<br/>
	 * JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT<br/>
	 * JComponent.WHEN_FOCUSED
	 * 
	 * @param component
	 * @param condition
	 */
	//------------------------------------------------
	public void setKeybordAcceleratorToComponent(Component component,
			int condition)
	//------------------------------------------------
	{
		// Does nothing unless an accelerator was loaded or given and the component is a
		// JComponent.
		if ((component != null) && (accelerator != null)
				&& (component instanceof JComponent))
		{
			((JComponent) component).registerKeyboardAction(this, accelerator,
					condition);
		}
	}

//------------------------------------------------
//------------------------------------------------
	private void loadResource(String key, ResourceBundle res)
	//------------------------------------------------
	{
		// Only a missing main key reaches the outer handler. The four optional lookups below each
		// catch their own failure, so one missing entry does not stop the others. Example: key Ok
		// reads Ok, then Ok.ToolTip, Ok.Mnemonic, Ok.Accelerator and Ok.Icon.
		try
		{
			if (res != null)
			{
				putValue(Action.NAME, res.getString(key));
				try
				{
					putValue(Action.SHORT_DESCRIPTION,
							res.getString(key + ".ToolTip")); //$NON-NLS-1$
				} 
				catch (Exception exc)
				{
					// ok, if no tooltip was found
				}
				try
				{
					// An empty value throws on charAt and is ignored like a missing one.
					mnemonicChar = res.getString(key + ".Mnemonic").charAt(0); //$NON-NLS-1$
				} 
				catch (Exception exc)
				{
					// ok, if no mnemonic found
				}
				try
				{
					// The bundle entry must be a KeyStroke object; the cast throws for any other
					// type, and that exception is caught, leaving the accelerator unset.
					accelerator = (KeyStroke) res.getObject(key + ".Accelerator"); //$NON-NLS-1$
				} 
				catch (Exception exc)
				{
					// ok, if no accelerator found
				}
				try
				{
					// iconName is read from the bundle only while images on actions are switched
					// on.
					if (createImagesOnActions)
					{
						iconName = res.getString(key + ".Icon"); //$NON-NLS-1$
						putValue(Action.SMALL_ICON,
								GenImage.iconFactory(iconName));
					}
				} 
				catch (Exception exc)
				{
					// ok, if no icon found
				}
			}
		} 
		catch (MissingResourceException e)
		{
			// Keeps the key as the visible label when the bundle has no entry for it.
			putValue(Action.NAME, key);
		}
	}

	/**
	 * Sets the <code>Insets</code> used when creating buttons via
	 * <code>createButton</code>
	 * 
	 * @param buttonInsets
	 *            Insets to be used for creating JComponents/AbstractButtons
	 */
	//--------------------------------------------------------
	public void setButtonFactoryInsets(Insets buttonInsets)
	//--------------------------------------------------------
	{
		this.buttonInsets = buttonInsets;
	}

	/**
	 * Sets the <code>Border</code> used when creating buttons via
	 * <code>createButton</code>
	 * 
	 * @param buttonBorder
	 *            <code>Border</code> to be used for creating
	 *            JComponents/AbstractButtons
	 */
	//--------------------------------------------------------
	public void setButtonFactoryBorder(Border buttonBorder)
	//--------------------------------------------------------
	{
		this.buttonBorder = buttonBorder;
	}
//--------------------------------------------------------
//--------------------------------------------------------

	
	/**
	 * Sets the enabled state of the <code>Action </code> and all
	 * <code>AbstractButton </code> components that were
	 * created by a call to <code>createButton </code> or
	 * <code>createToggleButton</code>.
	 * 
	 * @param enabled
	 *            New state
	 */
	//--------------------------------------------------------
	synchronized public void setEnabled(boolean enabled)
	//--------------------------------------------------------
	{
		// Factory buttons are wired with addActionListener rather than setAction, so they do not
		// follow the action's enabled property on their own; this loop keeps them in step. Menu
		// items from addToMenu are bound to the action and follow it without this loop.
		super.setEnabled(enabled);
		if (factoryComponents != null)
		{
			Enumeration keys = factoryComponents.keys();
			while (keys.hasMoreElements())
			{
				((javax.swing.AbstractButton) keys.nextElement())
						.setEnabled(enabled);
			}
		}
	}

	/**
	 * Sets the visible state of all <code>AbstractButton</code> components
	 * that were created by a call to <code>createButton</code> or
	 * <code>createToggleButton</code>. Changes to visible state by calls to
	 * <code>setVisible</code> will be overridden by calls to this method. This
	 * state will also be applied to later created AbstractButton components
	 * created by <code>GenAction</code>.
	 * 
	 * @param visible
	 *            New visible state
	 */
	//--------------------------------------------------------
	synchronized public void setButtonsVisible(boolean visible)
	//--------------------------------------------------------
	{
		// Stored first so that buttons created afterwards get the same state in setupButton.
		areButtonsVisible = visible;
		if (factoryComponents != null)
		{
			Enumeration keys = factoryComponents.keys();
			while (keys.hasMoreElements())
			{
				javax.swing.AbstractButton curr = (javax.swing.AbstractButton) keys
						.nextElement();
				// Only buttons whose visibility differs from the new state are touched.
				if (curr.isVisible() != visible)
				{
					curr.setVisible(visible);
				}
			}
		}
	}
	//--------------------------------------------------------
	//--------------------------------------------------------

	
	/**
	 * Add to internal hash table
	 * 
	 * @param component
	 *            <code>AbstractButton</code> generated by
	 *            <code>createButton</code>
	 */
	//--------------------------------------------------------
	protected void addFactoryComponent(javax.swing.AbstractButton component)
	//--------------------------------------------------------
	{
		if (factoryComponents == null)
		{
			factoryComponents = new Hashtable();
		}
		// put returns null only for a button not yet in the table, so a duplicate add just
		// replaces the value and logs nothing.
		if (factoryComponents.put(component, "") == null) //$NON-NLS-1$
		{
			if (GenLog.DEBUG)
			{
				GenLog.dumpDebugMessage("GenAction.addFactoryComponent <" //$NON-NLS-1$
						+ component.getText() + ">"); //$NON-NLS-1$
			}
		}
	}
	//--------------------------------------------------------
	//--------------------------------------------------------

	
	/**
	 * Remove from internal hash table. Called by
	 * <code>AbstractButton.removeNotify()</code> of the created buttons.
	 * 
	 * @param component
	 *            <code>AbstractButton</code> generated by
	 *            <code>createButton</code>
	 */
	//--------------------------------------------------------
	protected void removeFactoryComponent(javax.swing.AbstractButton component)
	//--------------------------------------------------------
	{
		// The table is null if no button was ever created. A button is tracked from setupButton
		// until its first removeNotify.
		if (factoryComponents != null)
		{
			if (factoryComponents.remove(component) != null)
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.removeFactoryComponent <" //$NON-NLS-1$
							+ component.getText() + ">"); //$NON-NLS-1$
				}
			}
			else
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.removeFactoryComponent Already removed <" //$NON-NLS-1$
							+ component.getText() + ">"); //$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * A <code>JMenuItem</code> is added to <code>menu</code>.
	 * 
	 * @param menu
	 *            <code>JMenu</code> to add this <code>Action</code> to.
	 */
	//--------------------------------------------------------
	public void addToMenu(javax.swing.JMenu menu)
	//--------------------------------------------------------
	{
		// The menu builds an item bound to this action. The mnemonic and accelerator live in
		// fields rather than in the action's values, so they are copied here by hand.
		JMenuItem item = menu.add(this);
		item.setToolTipText((String) getValue(Action.SHORT_DESCRIPTION));
		if (mnemonicChar != '\0')
		{
			item.setMnemonic(mnemonicChar);
		}
		if (accelerator != null)
		{
			item.setAccelerator(accelerator);
		}
	}

	//--------------------------------------------------------
	//--------------------------------------------------------
	public JButton createButton()
	//--------------------------------------------------------
	{
		return createButton(false);
	}

	/**
	 * A button with a ActionListener. This button may be added to a
	 * <code>JToolbar</code> or a panel.
	 * 
	 * @param disableFocus
	 *            If true, <code>disableFocus()</code> is called on the new
	 *            button.
	 * @return An <code>JButton</code>.
	 */
	//--------------------------------------------------------
	public JButton createButton(boolean disableFocus)
	//--------------------------------------------------------
	{
		// Anonymous subclass. removeNotify drops the button from the table when it leaves its
		// container hierarchy, getInsets substitutes buttonInsets when it is set, and finalize
		// only logs in debug mode. The other factory methods follow the same pattern.
		GenButton theButton = new GenButton((String) (getValue(Action.NAME)))
		{
			public void removeNotify()
			{
				super.removeNotify();
				removeFactoryComponent(this);
			}
			public Insets getInsets(Insets insets)
			{
				if (buttonInsets != null)
				{
					return buttonInsets;
				}
				return super.getInsets(insets);
			}
			//----------------------------------------------
			//	----------------------------------------------
			protected void finalize()
			//--------------------------------------------------------
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.createButton finalized <" //$NON-NLS-1$
							+ getText() + ">"); //$NON-NLS-1$
				}
			}
		};
		if (disableFocus)
		{
			theButton.disableFocus();
		}
		setupButton(theButton);
		// This extra step exists only for plain buttons from this method; toggle and image buttons
		// get their icon from setupButton alone.
		if (createImagesOnButtons) {
			ImageIcon icon = (ImageIcon) super.getValue(Action.SMALL_ICON);
			if (icon != null) {
				theButton.setIcon(icon);
			}
		}
		return theButton;
	}

	//------------------------------------------------
	//------------------------------------------------
	public JToggleButton createToggleButton()
	//------------------------------------------------
	{
		// Unlike createButton, there is no focus option and the createImagesOnButtons flag is not
		// consulted.
		JToggleButton theButton = new JToggleButton(
				(String) (getValue(Action.NAME)))
		{
			public void removeNotify()
			{
				super.removeNotify();
				removeFactoryComponent(this);
			}
			public Insets getInsets(Insets insets)
			{
				if (buttonInsets != null)
				{
					return buttonInsets;
				}
				return super.getInsets(insets);
			}
			
			protected void finalize()
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.createToggleButton finalized <" //$NON-NLS-1$
							+ getText() + ">"); //$NON-NLS-1$
				}
			}
		};
		setupButton(theButton);
		return theButton;
	}


	//--------------------------------------------------------
	//--------------------------------------------------------
	public GenImageButton createImageButton(String icon)
	//--------------------------------------------------------
	{
		// The icon string is passed to GenImageButton unchanged, and the label is the action's
		// current name.
		GenImageButton theButton = new GenImageButton(icon,
				(String) (getValue(Action.NAME)))
		{
			public void removeNotify()
			{
				super.removeNotify();
				removeFactoryComponent(this);
			}
			public Insets getInsets(Insets insets)
			{
				if (buttonInsets != null)
				{
					return buttonInsets;
				}
				return super.getInsets(insets);
			}
			//----------------------------------------------
			//	----------------------------------------------
			protected void finalize()
			//--------------------------------------------------------
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.GenImageButton finalized <" //$NON-NLS-1$
							+ getText() + ">"); //$NON-NLS-1$
				}
			}
		};

		setupButton(theButton);
		return theButton;
	}
	//--------------------------------------------------------
	//--------------------------------------------------------

	
	//--------------------------------------------------------
	public GenImageToggleButton createImageToggleButton(String rolloverIcon)
	//--------------------------------------------------------
	{
		// rolloverIcon is passed to GenImageToggleButton unchanged.
		GenImageToggleButton theToggleButton = new GenImageToggleButton(
				rolloverIcon, (String) (getValue(Action.NAME)))
		{
			public void removeNotify()
			{
				super.removeNotify();
				removeFactoryComponent(this);
			}
			public Insets getInsets(Insets insets)
			{
				if (buttonInsets != null)
				{
					return buttonInsets;
				}
				return super.getInsets(insets);
			}
			
			protected void finalize()
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.createImageToggleButton finalized <" //$NON-NLS-1$
							+ getText() + ">"); //$NON-NLS-1$
				}
			}
		};

		setupButton(theToggleButton);
		return theToggleButton;
	}


	//--------------------------------------------------------
	//--------------------------------------------------------
	public GenRolloverToggleButton createRolloverToggleButton()
	//--------------------------------------------------------
	{
		// A null icon name means no image is loaded for the toggle.
		return createRolloverToggleButton(null);
	}

	//--------------------------------------------------------
	//--------------------------------------------------------
	public GenRolloverToggleButton createRolloverToggleButton(String icon)
	//--------------------------------------------------------
	{
		ImageIcon buttonIcon = null;
		// A name is loaded through GenImage only when it is non-null.
		if (icon != null)
		{
			buttonIcon = GenImage.iconFactory(icon);
		}
		GenRolloverToggleButton toggle = new GenRolloverToggleButton(
				(String) (getValue(Action.NAME)), buttonIcon)
		{
			public void removeNotify()
			{
				super.removeNotify();
				removeFactoryComponent(this);
			}
			public Insets getInsets(Insets insets)
			{
				if (buttonInsets != null)
				{
					return buttonInsets;
				}
				return super.getInsets(insets);
			}
			//----------------------------------------------
			//	----------------------------------------------
			protected void finalize()
			//--------------------------------------------------------
			{
				if (GenLog.DEBUG)
				{
					GenLog.dumpDebugMessage("GenAction.createButton finalized <" //$NON-NLS-1$
							+ getText() + ">"); //$NON-NLS-1$
				}
			}
		};
		setupButton(toggle);
		return toggle;
	}

	//-----------------------------------private setupButton
	//--------------------------------------------------------
	private void setupButton(javax.swing.AbstractButton theButton)
	//--------------------------------------------------------
	{
		// Every factory method ends here. Tooltip and label are copied at creation, so later
		// putValue calls do not reach buttons that already exist.
		theButton.setToolTipText((String) (getValue(Action.SHORT_DESCRIPTION)));
		// Clicking the button does not take keyboard focus from the current component.
		theButton.setRequestFocusEnabled(false);
		theButton.addActionListener(this);
		// Visibility and enabled state are copied from the action, so a button made while the
		// action is disabled starts out disabled.
		addFactoryComponent(theButton);
		theButton.setVisible(areButtonsVisible);
		theButton.setEnabled(isEnabled());
		if (buttonBorder != null)
		{
			theButton.setBorder(buttonBorder);
		}
		if (mnemonicChar != '\0')
		{
			theButton.setMnemonic((int) mnemonicChar);
		}
		// Each button registers the accelerator for its whole window, so the key fires the action
		// whenever that window is focused.
		if (accelerator != null)
		{
			theButton.registerKeyboardAction(this, accelerator,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}

		final ImageIcon smallIcon = (ImageIcon) getValue(Action.SMALL_ICON);
		if (smallIcon != null)
		{
			// Rollover toggles take their image through setImageIcon, while all other kinds use
			// setIcon.
			if (theButton instanceof GenRolloverToggleButton)
			{
				((GenRolloverToggleButton) theButton).setImageIcon(smallIcon);
			}
			else
			{
				theButton.setIcon(smallIcon);
			}
			
		}
	}

	public KeyStroke getAccelerator()
	{
		return accelerator;
	}

	
	public char getMnemonicChar()
	{
		return mnemonicChar;
	}

	
	/**
	 * Set from the bundle or descriptor while images on actions are switched on, or by
	 * setIconName. setIconName does not change the icon that is shown.
	 */
	private String iconName;
	public String getIconName()
	{
		return iconName;
	}

	public void setIconName(String name)
	{
		iconName = name;
	}
	
}

//------------------------------- eof ---------------------
