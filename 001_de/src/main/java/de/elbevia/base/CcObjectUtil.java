/*
 * Sets one named property on an object through reflection. setValue looks first for a public
 * getter to learn the property type and then a setter taking that type, falling back to a public
 * field, and walks up the superclass chain until one is found. A primitive type is widened to its
 * wrapper, and the value is either used as is or passed to a one-argument constructor of that type
 * before being written. getMethod0 does the setter lookup with its own superclass walk.
 */
package de.elbevia.base;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.brarara.util.GenLog;

/**
 * Misc utils for creating objects.
 */
public class CcObjectUtil {

    /**
	 * Sets a value at an object, either by its setter method or by its public
	 * field. The value is converted to the data type of the property if needed.
	 * 
	 */
    public static void setValue(Object default_bo, String param, Object value) throws Exception {
        if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpDebugMessage("CcObjectUtil.setValue: " + default_bo.getClass().getName() + " " + param + " " + value);
        }
        Class cls = default_bo.getClass();
        // The field name gets a lower-case first letter and the accessor names an upper-case one,
        // so "Count" and "count" both map to field count and to getCount/setCount; an empty param
        // throws at charAt(0).
        StringBuffer varName = new StringBuffer(param);
        varName.setCharAt(0, Character.toLowerCase(varName.charAt(0)));
        StringBuffer methodName = new StringBuffer(param);
        methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
        String setMethodName = "set" + methodName;
        String getMethodName = "get" + methodName;
        String name = varName.toString();
        Method setMethod = null;
        Class dataType = null;
        Field dataField = null;
        Exception retExc = null;
        // Each pass tries getter plus setter and then a public field on the current class, and
        // moves to the superclass only when the field lookup fails; the first failure is kept in
        // retExc and thrown once the chain runs out, so the loop never ends with neither a setter
        // nor a field.
        do{
            try {
                Method getMethod = cls.getMethod(getMethodName,(Class[])null);
                dataType = getMethod.getReturnType();
                try {
                    setMethod = getMethod0(cls, setMethodName, getMethod.getReturnType());
                    break;
                } catch (Exception ex) {
                    // This exception is caught by the enclosing catch just below, so a getter
                    // without a setter does not stop the search: it only becomes retExc if it is
                    // the first failure, and the public field is tried next.
                    throw new Exception("method " + getMethodName + " available but no setter method with " + setMethodName);
                }
            } catch (Exception ex) {
                if(retExc == null) {
                	retExc = ex;
                }
            }
            try {
                dataField = cls.getField(name);
                dataType = dataField.getType();
                break;
            } catch (Exception ex) {
                cls = cls.getSuperclass();
                if (cls == null && retExc != null) {
                    throw retExc;
                }
            }
        }
        while (cls != null);
		
		if(dataType == null) {
                    throw new Exception("no data type found for "+param);
                }
		
		// Primitive types are swapped for their wrappers so that isAssignableFrom and the
		// constructor lookup below work with boxed values; reflection unboxes again when the
		// setter or field is written.
		if (dataType.isPrimitive()) {
			if(dataType == Integer.TYPE) {
                dataType = Integer.class;
            } else if(dataType == Long.TYPE) {
                dataType = Long.class;
            }
            else if(dataType == Double.TYPE) {
                dataType = Double.class;
            }
            else if(dataType == Short.TYPE) {
                dataType = Short.class;
            }
            else if(dataType == Float.TYPE) {
                dataType = Float.class;
            }
            else if(dataType == Boolean.TYPE) {
                dataType = Boolean.class;
            } else if(dataType == Character.TYPE) {
                dataType = Character.class;
            }
			else if(dataType == Byte.TYPE) {
                dataType = Byte.class;
            }
		}
		
		Object data = null;
        // Example: for an int property and the String "42", Integer is not assignable from String,
        // so the Integer(String) constructor builds 42; a null value throws NullPointerException
        // at getClass().
        if (dataType.isAssignableFrom(value.getClass())) {
            data = value;
		} else {
            try {
				Constructor cons = dataType.getConstructor(new Class[] {value.getClass()});
                data = cons.newInstance(new Object[] {value});
            } catch (java.lang.NoSuchMethodException e) {
                throw new Exception("no constructor for class " + dataType + " with parameter type " + value.getClass() + " found!");
            }
        }

		if(setMethod != null) {
            setMethod.invoke(default_bo, new Object[] {data});
        } else if(dataField != null) {
            dataField.set(default_bo, data);
        } else {
            throw new Exception("no setter and no public field found! fieldName=" + name + " ; setter=" + setMethodName);
        }
    }
    private static Method getMethod0(Class cls, String name, Class prm) throws Exception {
        return getMethod0(cls,name, (prm != null)? new Class[] {prm}: null);
    }
    /**
     * A null parameter array looks up a method with no parameters; if no superclass declares the
     * method either, the failure from cls itself is rethrown.
     */
    private static Method getMethod0(Class cls, String name, Class[] prm) throws Exception {
        try {
            return cls.getMethod(name,prm);
        } catch (Exception ex) {
            Class tmp = cls;
            while ((tmp = tmp.getSuperclass()) != null) {
                try {
                    return tmp.getMethod(name,prm);
                } catch (Exception ex1) {
                    // do nothing
                }
            }
            throw ex;
        }
    }
}
