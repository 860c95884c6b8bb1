/*
 * Abstract base for every node of a parameter definition tree. Each node keeps a link to the root
 * CcParameterDefinition, a varpool and a properties object. Subclasses fill the varpool, update
 * properties, build field descriptions and check GUI values, each relative to a current path.
 */
package de.elbevia.base.parameterpool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.brarara.util.GenParameterProperties;

public abstract class CcBaseElement implements Serializable, Cloneable {
	protected static final String KEY_TEMPLATE_IDS			= "TEMPLATE_IDS";
	protected static final String KEY_NAMES							= "NAMES";
	protected static final String KEY_DESCS							= "DESCS";

	public static final long serialVersionUID = 200206010500001L;

	/**
	 * Transient, so it is null after deserialization until setVarpool is called again.
	 */
	private transient CcParameterVarpool parameterVarpool;
	private CcParameterDefinition paramDefRootElement;
	private GenParameterProperties parameterProperties;


	public CcBaseElement() {
		// The root definition points to itself, so the root link is never null for it.
		if (this instanceof CcParameterDefinition) {
			paramDefRootElement = (CcParameterDefinition)this ;
		}
	}

	public CcBaseElement(CcParameterDefinition rootElem) {
		paramDefRootElement = rootElem;
	}

	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the root, varpool and properties references are shared with the original.
		return( (CcBaseElement)super.clone());
	}

	public void setVarpool(CcParameterVarpool varpool) {
		parameterVarpool = varpool;
	}

	abstract public void fillVarpool(String currPath, Map descriptions) throws Exception;

	public CcParameterVarpool getVarpool() {
		return(parameterVarpool);
	}

	/**
	 * The name argument is not used here; group subclasses pass it on to their children.
	 */
	public void setProperties(GenParameterProperties props,String name) {
		parameterProperties = props;
	}

	abstract public void updateProperties(String currPath, ArrayList comps) throws Exception;

	public GenParameterProperties getProperties() {
		return(parameterProperties);
	}

	public CcParameterDefinition getCcParameterDefinitionRootElement() {
		return(paramDefRootElement);
	}

	abstract public void createInputFieldDesc(CcParameterResFields newResFields);
	abstract public void createFieldDescs(Map resultFields);
	abstract public void checkGuiValues(String currPath, ArrayList erg) throws Exception;

}
