package net.brarara.util;

import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Descriptor, that can be used as a parameter for a GenAction constructor.
 * Maybe the provider of a ResourceBundle via constructor helps to continue
 * automatic value selection.
 * 
 * Fields are:
 * <ul>
 * <li><code>name</code>: Action name and name of button</li>
 * <li><code>res</code>: optional ResourceBundle, used to select missing
 * values.</li>
 * <li><code>mnemnonic</code>: character to highlight on button</li>
 * <li><code>accelerator</code>: Keystroke to put accelerator</li>
 * <li><code>tooltip text</code>: text to be used as tooltip</li>
 * <li><code>icon name</code>: name of icon</li>
 * </ul>
 * 
 * 
 */
public class GenActionDescriptor
{
	/**
	 * Private so that name always comes from one of the public constructors.
	 */
	private GenActionDescriptor()
	{
		// only intialization via constructor, this state is invalid
	}
	
	
	public String name = "@ERR";
	public ResourceBundle res = null;
	public KeyStroke accelerator = null;
	public String mnemonic = null;
	public String toolTipText = null;
	public String iconName = null;
	
	/**
	 * Descriptor for initialization of a GenAction
	 * @param res the ResourceBundle to fill missing values
	 * @param name the name/key of the GenAction
	 */
	public GenActionDescriptor(ResourceBundle res, String name)
	{
		this.name = name;
		this.res = res;
	}

	/**
	 * No need for a bundle, because values must provide enough data.
	 * @param name
	 * @param toolTipText
	 * @param mnemonic
	 * @param accelerator
	 * @param iconName
	 */
	public GenActionDescriptor(String name, String toolTipText,
			String mnemonic, KeyStroke accelerator, String iconName)
	{
		// A null name is replaced by "@ERR" so GenAction always gets a non-null key.
		this.name = name==null ? "@ERR" : name;
		this.toolTipText = toolTipText;
		this.mnemonic = mnemonic;
		this.accelerator = accelerator;
		this.iconName = iconName;
	}


}
