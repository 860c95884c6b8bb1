package net.brarara.guicontrols;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.brarara.util.GenFilterPatternEnabled;

/**
 * Mapping-Klasse zum Muster "DataComponetMapping"  
 * 
 */
public final class EsComponentDataConnector {

    private Object dataObjectIn = null;

    private Object dataObjectOut = null;

    private EsDataDescriptor componentDescriptor = null;

    private EsDataDescriptor dataDescriptor = null;

    private JComponent component = null;
    
    private EsCheckInputDataEnabled checkInputDataEnabled =  null ;

    private EsComponentFactory componentFactory = null;
    
    private EsComponentDataConnector() {

    }

    public EsComponentDataConnector(Object viewData, Object outputData, JComponent component, String dataDescriptorName, EsComponentFactory componentFactory)
            throws Exception {
        dataObjectIn = viewData;
        dataObjectOut = outputData;
        this.component = component;
        // componentFactory must not be null; viewData must not be null either, as its class is
        // read.
        this.componentDescriptor = componentFactory.getComponentDescriptor();
        this.componentFactory = componentFactory;

        if ( viewData instanceof GenFilterPatternEnabled ) {
            // Filter wrappers are described by the class of the object they wrap, matching
            // mapDataObject.
            this.dataDescriptor = new EsDataDescriptor(((GenFilterPatternEnabled)viewData).getOriginObject().getClass(), dataDescriptorName);
        }
        else {
            this.dataDescriptor = new EsDataDescriptor(viewData.getClass(), dataDescriptorName);
        }

        this.dataDescriptor.setByNameEnabledEsComponentFactoryType(this.componentFactory.getComponentType());

        if (component instanceof EsAutoCheckComponent) {
            ((EsAutoCheckComponent) component).setComponentDataConnector(this);
        }
    }

    /**
     * Transfers the Data from dataObjectIn to the component using the component factory setter method.
     * 
     * @throws Exception
     */
    public void moveDataToComponent() throws Exception {
        moveDataToComponent(dataObjectIn);
    }

    /**
     * Transfers the Data from the DataObject to the component using the component factory setter method.
     * 
     * @param dataObject
     * @throws Exception
     */
    public void moveDataToComponent(Object dataObject) throws Exception {
        componentDescriptor.invokeSetterMethod(component, dataDescriptor.invokeGetterMethod(mapDataObject(dataObject)));
    }

    /**
     * Transfers the Data from component using the component factory getter method back to the output data.
     * 
     * @throws Exception
     */
    public void saveDataFromComponent() throws Exception {
        // Disabled or read-only components are skipped, so their values never reach the output
        // object.
        if (component.isEnabled() == false) {
            return;
        }
        
        if ((component instanceof JTextComponent) && ((JTextComponent) component).isEditable() == false) {
            return;
        }

        Object data = componentDescriptor.invokeGetterMethod(component);
        // A failed check throws before anything is written, leaving the output object unchanged.
        if ( checkInputDataEnabled != null && checkInputDataEnabled.isValid( data ) == false ) {
            throw new Exception( "unexpected data." );
        }
        
        dataDescriptor.invokeSetterMethod(mapDataObject(dataObjectOut), data);
    }

    public Object getDataFromComponent() throws Exception {
        return componentDescriptor.invokeGetterMethod(component);
    }

    /**
     * Validate, format and redisplay Data read from data Objekt.
     * 
     * @throws Exception
     */
    public void checkAndFormatData() throws Exception {
        // Writes the input and reads it back from the output object, so the component shows the
        // data as the setter stored it.
        saveDataFromComponent();
        moveDataToComponent(dataObjectOut);
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * returns true, when EsDataDescriptor would trigger the getter Method.
     */
    public boolean isDataTriggered() {
        return dataDescriptor.hasTrigger();
    }

    public EsDataDescriptor getDataDescriptor() {
        return dataDescriptor;
    }

    public void setCheckDataInstance ( EsCheckInputDataEnabled checkInputDataEnabled ) {
        this.checkInputDataEnabled = checkInputDataEnabled;
    }

    /**
     * Unwraps filter wrappers so getters and setters run on the wrapped object.
     */
    private final Object mapDataObject ( Object object ) {
        if ( object instanceof GenFilterPatternEnabled ) {
            return ((GenFilterPatternEnabled)object).getOriginObject();    
        }
        
        return object;
    }
}
