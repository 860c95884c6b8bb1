/*
 * ActionListener for a combo box that turns other panel components on and off by the chosen entry.
 * On each event it first enables the label and data component of every known name, then disables
 * those that match the ids mapped to the selected index and pushes their data back into them.
 * setInfo must be called first; until then events are ignored. Exceptions are logged and not
 * passed on.
 */
package de.elbevia.base.parameterpool;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;

import net.brarara.guicontrols.EsComponentDataConnector;
import net.brarara.guicontrols.EsPanelFieldInput;
import net.brarara.util.GenLog;

/** ActionListener for JComboBoxes.
 * Has setter for EsPanelFieldInput, so that the listener can enable or disable components
 * dependent on the selected index.
 */
public class CcEnumerationListener implements ActionListener {
    /**
     * Keys are Integer combo indices and values are String[] ids, as the casts below expect; the
     * map may be null.
     */
    Map idsToDisable;
    EsPanelFieldInput esPanelFieldInput;
    /**
     * Full component names as used for lookups in esPanelFieldInput, possibly dotted paths.
     */
    String[] componentNames;
    
    public CcEnumerationListener(Map idsToDisable) {
        this.idsToDisable = idsToDisable;
    }

    /**
     * For a map {1 -> [a, b]} this gives " Key=1 Id=a Id=b", with keys in the map's own order.
     */
    public String dumpIdsToDisable() {
        StringBuffer ret = new StringBuffer();
        if( idsToDisable != null ) {
            Iterator keys = idsToDisable.keySet().iterator();
            while( keys.hasNext() ) {
                Integer k = (Integer)keys.next();
                ret.append( " Key=" ).append( k.toString() );
                String[] ids = (String[])idsToDisable.get( k );
                for( int i=0; i<ids.length; i++ ) {
                    ret.append( " Id=" ).append( ids[i] );
                }
            }
        }
        return( ret.toString() );
    }

    public boolean hasIdsToDisable() {
        // False for both a null map and an empty one.
        if( idsToDisable == null || idsToDisable.isEmpty() == true ) {
            return( false );
        }
        return( true );
    }
    
    public void setInfo( EsPanelFieldInput eppfi, String[] names ) {
        esPanelFieldInput = eppfi;
        componentNames = names;
        if( GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
            for( int i=0; i<componentNames.length; i++ ) {
                GenLog.dumpDebugMessage( "CcEnumerationListener.setInfo: "+(i+1)+" Name="+componentNames[i] );
            }
        }
    }
    
   @Override
public void actionPerformed(ActionEvent e) {
        
        try {
            // Events from a source that is not a combo box, or any event before setInfo, change
            // nothing.
            if( e.getSource() instanceof JComboBox && esPanelFieldInput != null && componentNames != null ) {
                
                if( GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
                    GenLog.dumpDebugMessage( "CcEnumerationListener.actionPerformed:" );
                }

                // Enable all Components.
                for( int i=0; i<componentNames.length; i++ ) {
                    Component label = esPanelFieldInput.getLabelComponentByName( componentNames[i] );
                    if( GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
                        GenLog.dumpDebugMessage( "CcEnumerationListener.actionPerformed: Name="+componentNames[i]+" ; label="+label ); // wird keine (grafische) Componente erzeugt bleibt die Variable label auf null
                    }
                    if( label != null ) {
                        label.setEnabled(true);
                    }

                    Component data  = esPanelFieldInput.getDataComponentByName( componentNames[i] );
                    if( data != null ) {
                        data.setEnabled(true);
                    }
                }

                // Since every name was just enabled, only the ids for the current selection end up
                // disabled, and those from an earlier selection come back.
                JComboBox jcb = (JComboBox)e.getSource();
                // Boxed to match the Integer keys; with nothing selected the index is -1. A null
                // map throws here and the exception is logged in the catch.
                Object index = new Integer( jcb.getSelectedIndex() );
                Object ids = idsToDisable.get( index );
                // A missing key or a value that is not a String[] leaves everything enabled.
                if( ids instanceof String[] ) {
                    // get IDs that should be disabled
                    String[] compIds = (String[])ids;
                    for( int i=0; i<compIds.length; i++ ) {
                        if( GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
                            GenLog.dumpDebugMessage( "CcEnumerationListener.actionPerformed: " + compIds[i] );
                        }
	                    // find Component
                        for( int j=0; j<componentNames.length; j++ ) {
        	                String shortName = componentNames[j];
        	                // The short name is the part after the last dot, e.g. "grp.sub.port"
        	                // gives "port".
        	                int pos = componentNames[j].lastIndexOf('.');
        	                if( pos > -1 ) {
        	                    shortName = componentNames[j].substring( pos+1 );
        	                }
        	                
        	                // Id "port" matches "grp.port" by short name and also "grp.sslport"
        	                // through endsWith, so one id can disable several components.
        	                if( componentNames[j].endsWith( compIds[i] ) || shortName.equals( compIds[i] ) )  {
        	                                            
                                Component label = esPanelFieldInput.getLabelComponentByName( componentNames[j] );
            	                if( label != null ) {
            	                    label.setEnabled(false);
            	                }
        	                	
            	                Component data  = esPanelFieldInput.getDataComponentByName( componentNames[j] );
            	                if( data != null ) {
            	                    data.setEnabled(false);
            	                }

            	                // copy data to component - sometimes all information is put to component
            	                EsComponentDataConnector cdc = esPanelFieldInput.getDataConnector( componentNames[j] );
            	                // After disabling, the connector writes its held data back into
            	                // the component.
            	                if( cdc != null ) {
            	                    cdc.moveDataToComponent();
            	                }
        	                }
        	            }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Logged only, so the event dispatch goes on and components may be left half updated.
            GenLog.dumpException( ex );
        }
    }
}
