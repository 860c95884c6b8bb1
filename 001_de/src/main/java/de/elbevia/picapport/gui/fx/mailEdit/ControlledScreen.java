package de.elbevia.picapport.gui.fx.mailEdit;

/**
 * Implemented by controllers managed by ScreensController.
 */
public interface ControlledScreen {
    //This interface will be used to inject the screenParent into a child controller    
    public void setScreenParent(ScreensController screenParent);
    
	//This interface will be used to set a property value
	public void setStringProperty(String aFxId, String aProp, int aPropVal);        
}
