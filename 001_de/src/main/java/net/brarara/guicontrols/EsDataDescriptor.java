/*
 * Resolves at construction how one named property of a data class is read and written by
 * reflection, then reads, writes and triggers it on any data row of that class. The first
 * constructor tries a public getter with an optional setter taking the getter's return type, then
 * a public field, climbing superclasses. The second constructor takes explicit setter and getter
 * names. When the class implements EsDataDescriptorByNameEnabler, nothing is resolved up front:
 * the accessors are looked up on the first get or set from the row's own name mapping and then
 * cached. A matching trigger method, if found, can be called after a value changes.
 */
package net.brarara.guicontrols;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.brarara.util.GenDate;
import net.brarara.util.GenLog;

public class EsDataDescriptor  {

	// init static variables
	static private Class NAME_ENABLER = null; static {
							// Resolved once when the class loads; the first constructor's
							// isAssignableFrom check uses it to switch into by-name mode. On
							// lookup failure the exception is logged and the value stays null.
							try {
								NAME_ENABLER =
								Class.forName("net.brarara.guicontrols.EsDataDescriptorByNameEnabler");
							} catch (Exception e) {
								GenLog.dumpException(e);
								NAME_ENABLER=null;
							}
	}

	private Field dataField = null;
	private Method dataSetterMethod = null;
	private Method dataGetterMethod = null;
	private Method dataTriggerMethod = null;
	/**
	 * When true, the reflective members below stay null until the first invoke call loads them
	 * through loadGetterSetterByName.
	 */
	private boolean isByNameEnabled = false;
	private String fieldName = null;
	/**
	 * Used only when by-name data does not yet know the field, to choose which typed default to
	 * store; stays 0 unless set.
	 */
	private int byNameEnabledEsComponentFactoryType = 0;

	private EsDataDescriptor() {
	}
	
	/**
	 * Throws the first getter lookup failure when neither a getter nor a field exists in the class
	 * or any superclass. A getter without a matching setter is accepted and makes the descriptor
	 * read-only.
	 */
	public EsDataDescriptor(Class dataClass, String dataFieldName) throws Exception {
		
		// init
		Class loopClass = dataClass;		

		if (loopClass == null || dataFieldName == null) {
			throw new IllegalArgumentException("Null parameter not allowed");
		}

		fieldName = dataFieldName;
		
		// check if dataClass is EsDataDescriptorByNameEnabled
		if (NAME_ENABLER.isAssignableFrom(dataClass)) {
			isByNameEnabled = true;
			return;
		}

		// prepare some names of setter/getter/trigger
		StringBuffer accesorMethodBaseNameBuf = new StringBuffer(dataFieldName);
		// An empty name fails here with StringIndexOutOfBoundsException.
		accesorMethodBaseNameBuf.setCharAt(0, Character.toLowerCase(accesorMethodBaseNameBuf.charAt(0)));

		// Example: "Name" gives getName, setName and triggerName, while the field lookup uses
		// "name" with the first letter lowered.
		String setterName = "set" + dataFieldName;
		String getterName = "get" + dataFieldName;
		String triggerName = "trigger" + dataFieldName;
		// This local shadows the fieldName member, so the member keeps the caller's original
		// spelling for getFieldName and by-name calls.
		String fieldName = accesorMethodBaseNameBuf.toString();

		Exception getterException = null;
		while (loopClass != null) {
			try {
				// try getter first because setter may have ambiguous type
				Method getter = loopClass.getMethod(getterName, null);
				Method setter = null;
		
				try {
					// The setter must take exactly the getter's return type; a setter declared for
					// another type is not matched.
					setter = getMethod0(loopClass, setterName, getter.getReturnType());
				} catch (Exception e) {
					// if getter only is defined, this is valid (readonly)
				}
				
				// set methods
				setMethods(setter, getter);
				break;
			} catch (Exception e) {
				// store getter exception for later use
				if (getterException == null) {
					getterException = e;
				}
			}
			
			// if no getter available, try field
			try {
				Field field = loopClass.getField(fieldName);
				
				setField(field);
				break;
			} catch (Exception e) {
				// no field either for current loopClass
			}
	
			loopClass = loopClass.getSuperclass();
			// Every pass that reaches here had its getter lookup fail, so once superclasses run
			// out the first failure is rethrown and no trigger is loaded.
			if (loopClass == null && getterException != null) {
				throw getterException;
			}
		}
	
		// load trigger
		loadTrigger(dataClass, triggerName);
	}
	
	/**
	 * Needs a no-argument getter and a setter taking its return type, each searched up the
	 * superclasses; either missing throws. No trigger is loaded, so hasTrigger returns false.
	 */
	public EsDataDescriptor(Class dataClass, String setterMethodName,
		 					String getterMethodName) throws Exception {

		if (dataClass == null || setterMethodName == null || getterMethodName == null) {
			throw new IllegalArgumentException("Null parameter not allowed");
		}

		Method getter = getMethod0(dataClass, getterMethodName, (Class)null);
		Method setter = getMethod0(dataClass, setterMethodName, getter.getReturnType());
		setMethods(setter, getter);
	}

	private void loadTrigger(Class dataClass, String triggerName) {
		
		// load trigger
		try {
			// The trigger must take one argument of the property's type; if none is found, the
			// descriptor simply has no trigger.
			dataTriggerMethod = getMethod0(dataClass, triggerName, getDataClass());
		} catch (Exception e) {
			// trigger is null
		}

	}
	
	/**
	 * Only takes effect if called before the first by-name get or set, since that is when defaults
	 * are seeded.
	 */
	public void setByNameEnabledEsComponentFactoryType(int esComponentFactoryType) {
		byNameEnabledEsComponentFactoryType = esComponentFactoryType;
	}
		
	private void setField(Field field) {
		dataField = field;
	}

	/**
	 * In by-name mode both are null until the first access, so this reports true before then.
	 */
	public boolean isReadOnly() {
		return (dataField == null && dataSetterMethod == null);
	}
	
	private void setMethods(Method dataSetterMethod, Method dataGetterMethod) {
		this.dataSetterMethod = dataSetterMethod;
		this.dataGetterMethod = dataGetterMethod;
	}
		
	/**
	 * Dispatch order is by-name mode, then public field, then getter; in by-name mode dataRow must
	 * implement EsDataDescriptorByNameEnabler or the cast fails.
	 */
	public Object invokeGetterMethod(Object dataRow) throws Exception {
	    
		if (isByNameEnabled) {
    	    return invokeGetterMethodByName(
							      (EsDataDescriptorByNameEnabler)dataRow);
		}
		 
		if (dataField != null) {
			return dataField.get(dataRow); 
		}

		return dataGetterMethod.invoke(dataRow, (Object[])null);
	}

	private Object invokeGetterMethodByName(EsDataDescriptorByNameEnabler data) 
																throws Exception {

		Object value = null;
		
		try {
				
			// Both accessors are loaded together, so a null means this is the first call; later
			// calls reuse methods resolved against the first row's class.
			if(dataGetterMethod == null || dataSetterMethod == null) {
		    	loadGetterSetterByName(data);
		    }
		
		    value = dataGetterMethod.invoke(data, new Object[]{fieldName});
		
		} catch (Exception e) {
			// Outside debug tracing the failure is dropped and null is returned; at debug level it
			// is logged and rethrown.
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(e);
				throw e;
			}
		}
 
	    return value;
	}

	public void invokeSetterMethod(Object dataRow, Object value) throws Exception {
        if (isByNameEnabled) {
        	invokeSetterMethodByName((EsDataDescriptorByNameEnabler)dataRow, value);
			return;
        }

		if (dataField != null) {
			dataField.set(dataRow, value);
			return;
		}
		
		 dataSetterMethod.invoke(dataRow, new Object[] {value});
	}

	private void invokeSetterMethodByName(EsDataDescriptorByNameEnabler data, Object object) 
																throws Exception {

		try {
			
			if(dataGetterMethod == null || dataSetterMethod == null) {
		    	loadGetterSetterByName(data);
		    }
		
		    dataSetterMethod.invoke(data
				    				, new Object[]{fieldName, object});
											
		} catch (Exception e) {
			// Unlike the getter path, failures are always rethrown; only the logging depends on
			// the trace level.
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(e);
			}
			throw e;
		}
	}

	public boolean hasTrigger() {
		return dataTriggerMethod != null;   
    }


	public void invokeTriggerMethod(Object data, Object value) throws Exception {
		if (dataTriggerMethod != null) {
			dataTriggerMethod.invoke(data, new Object[] {value});
		}   
    }
    
	/** get the name of the field */
	public String getFieldName() {
		return fieldName;
	}
    
    /** get return or input type of the set/get method */
	public Class getDataClass() throws Exception  {
		
		// In by-name mode this requires dataGetterMethod to be loaded first, which
		// loadGetterSetterByName does before calling it.
		if (dataField != null) {
			return dataField.getType(); 
		}

		return dataGetterMethod.getReturnType();
	}
	
	/** get declaring class of set/get method */
	private Class getDeclaringClass() throws Exception {
	    if (dataField != null) {
			return dataField.getDeclaringClass();
		}

		return dataGetterMethod.getDeclaringClass(); 	    
	}

	/**
	 * A null paramClass means a method with no parameters.
	 */
	private Method getMethod0(Class clazz, String methodName, Class paramClass) throws Exception {
		Class paramClasses[] = null;
		
		if (paramClass != null) {
			paramClasses = new Class[] {paramClass};
		}
		
		return getMethod0(clazz, methodName, paramClasses);
	}
		
	/**
	 * Retries on each superclass in turn and rethrows the first lookup failure if none matches.
	 */
	private Method getMethod0(Class clazz, String methodName, Class[] paramClasses) throws Exception {
		try {
			return clazz.getMethod(methodName, paramClasses);
		} catch (Exception e) {
			while ((clazz = clazz.getSuperclass()) != null) {
				try {
					return clazz.getMethod(methodName, paramClasses);
				} catch (Exception ex) {
				}
			}
			throw e;
		}
	}
	
	private void loadGetterSetterByName(EsDataDescriptorByNameEnabler aData)
																throws Exception {
		String methodFragment = null;
		try {
			// An exception here is taken to mean the row has no entry for this field yet.
			methodFragment = aData.getMethodName(fieldName);
		} catch (Exception e) {
			// init data depending on the component factory type
			switch(byNameEnabledEsComponentFactoryType) {
				case EsComponentFactory.ES_CHECK_BOX:
					aData.setBoolean(fieldName, false);
					break;
				case EsComponentFactory.ES_INTEGER_ENTRY:
				case EsComponentFactory.ES_RADIO_BUTTON_FLOWED:
				case EsComponentFactory.ES_RADIO_BUTTON_BOXED:
				case EsComponentFactory.ES_RADIO_BUTTON_GRID:
				case EsComponentFactory.ES_INTEGER_COMBO:
					aData.setInt(fieldName, 0);
					break;
				case EsComponentFactory.ES_DOUBLE_ENTRY:
					aData.setDouble(fieldName, 0);
					break;
				case EsComponentFactory.ES_DATE_ENTRY:
				case EsComponentFactory.ES_DATE_ENTRY_WITH_CHOOSER:
					aData.setGenDate(fieldName, new GenDate());
					break;
				case EsComponentFactory.ES_TIME_ENTRY:
					aData.setGenDateAsTime(fieldName, new GenDate());
					break;
				default:
					aData.setString(fieldName, "");
					break;
			}
			
			methodFragment = aData.getMethodName(fieldName);
		}
		
		String getterName = "get" + methodFragment;
		String setterName = "set" + methodFragment;
		
		// Example: fragment "Int" yields getInt(String) and then setInt(String, int), the value
		// type coming from getDataClass, so the getter must be assigned before the setter lookup.
		dataGetterMethod = getMethod0(aData.getClass(), getterName, fieldName.getClass());
		dataSetterMethod = getMethod0(aData.getClass(), setterName,
							new Class[]{fieldName.getClass(), getDataClass()});
	}
		
}
