/*
 * Abstract group node that holds child groups and parameters. setVarpool and setProperties recurse
 * into both lists, so one call on the top group reaches the whole subtree. clone copies the tree
 * deeply by cloning each child. Subclasses supply the edit dialog and the GUI panel.
 */
package de.elbevia.base.parameterpool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.brarara.guicontrols.EsPanel;
import net.brarara.util.GenLog;
import net.brarara.util.GenParameterProperties;

public abstract class CcBaseGroup extends CcBaseElement implements Serializable, Cloneable {

	public static final long serialVersionUID = 200206010500001L;

	// Parameter (Group + Parameter) fuer diese Gruppe
	protected ArrayList groups    = new ArrayList();
	/**
	 * clone casts groups entries to CcParameterGroup and parameters entries to CcParameter, so any
	 * other type there fails with ClassCastException.
	 */
	protected ArrayList parameters= new ArrayList();

	
	public CcBaseGroup() {
		super();
	}

	public CcBaseGroup(CcParameterDefinition rootElem) {
		super( rootElem );
	}


	public Object clone() throws CloneNotSupportedException {
		CcBaseGroup copy = (CcBaseGroup)super.clone();
		
		// Fresh lists with cloned children keep edits to the copy's children from reaching the
		// original.
		copy.groups = new ArrayList( groups.size() );
		Iterator threadIter = groups.iterator();
		while( threadIter.hasNext() ) {
			CcParameterGroup group = (CcParameterGroup)threadIter.next();
			copy.groups.add( group.clone() );
		}
		
		copy.parameters = new ArrayList( parameters.size() );
		for( Iterator paramIter = parameters.iterator(); paramIter.hasNext(); ) {
			CcParameter param = (CcParameter)paramIter.next();
			copy.parameters.add( param.clone() );
		}

		return copy;
	}

	/**
	 * zeige die Group in einer Property dialogbox
	 *  @return true wenn dialog mit "OK" veraendert wurde
	 */
	abstract public boolean runEditDialog() throws Exception;
	
	/**
	 * liefert ein Panel mit den Parameter dieser Gruppe und den aktuellen Werten
	 *  @return (generiertes) Panel mit Parametern
	 */
	abstract public EsPanel getPanel(CcParameterVarpool varpool, CcParameterVarpool compVarpool, CcParameterResFields offeredResultFields) throws Exception;

	
	public void setVarpool(CcParameterVarpool value) {
		// The own varpool is set first, then every parameter and, recursively, every subgroup at
		// any depth.
		super.setVarpool(value);

		// Var.pool aller Parameter und Untergruppen setzen.
		for (int i=0; i<parameters.size(); i++) {
			((CcBaseElement)parameters.get(i)).setVarpool(value);
		}
		
		for (int i=0; i<groups.size(); i++) {
			((CcBaseGroup)groups.get(i)).setVarpool(value);
		}
	}

	/**
	 * props and name are passed unchanged to every child, recursively.
	 */
	public void setProperties(GenParameterProperties props,String name) {
		super.setProperties(props,name);
		for (int i=0; i<parameters.size(); i++) {
			((CcBaseElement)parameters.get(i)).setProperties(props,name);
		}
		
		for (int i=0; i<groups.size(); i++) {
			((CcBaseGroup)groups.get(i)).setProperties(props,name);
		}
	}
	
	public List getGroups() {
		// Returns the live list, so changes made by the caller alter this group.
		return(groups);
	}

	public List getParameters() {
		// At info trace level this getter also logs a dump of each CcParameter entry; other
		// entries are returned but not logged.
		if (parameters != null && GenLog.isTracelevel(GenLog.TRACE_INFO)) {
			Iterator it = parameters.iterator();
			while (it.hasNext()) {
				Object x = it.next();
				if (x instanceof CcParameter) {
					String dmp = ((CcParameter)x).getDump();
					GenLog.dumpInfoMessage("CcBaseGroup.getParameters: "+dmp);
				}
			}
		}
			
		return(parameters);
	}
}
