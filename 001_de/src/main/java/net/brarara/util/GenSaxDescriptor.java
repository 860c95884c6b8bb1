/*
 * Describes how one XML element maps to a Java class when objects are built from SAX events: which
 * constructor to call with which attribute values, which child elements exist and how each child
 * is handed to its parent. Constructors and methods are found by reflection when the descriptor is
 * built, so missing ones fail early with NoSuchMethodException. Child elements are registered
 * through the chainable addElement calls, with String children mapped to a setter Method and
 * nested children to a ChildDescriptor. createInstance then builds the object for a start tag from
 * its attributes.
 */
package net.brarara.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class GenSaxDescriptor {

    private String elementName;
    private Class representingClass;
    /**
     * Only one of the two constructors is set: the parent-taking one when the class declares it,
     * otherwise the plain one.
     */
    private Constructor constructor;
    private Constructor constructorWithParent;
    private String[] constructorAttributeNames;
    private Method[] constructorAttributeGetters;
    /**
     * Maps a child element name to either a String setter Method or a ChildDescriptor, so callers
     * must check the type of the value.
     */
    private HashMap childs = new HashMap();
    /**
     * Parallel lists: index i of childListGetter is the getter for the children named at index i
     * of childListNames.
     */
    private ArrayList childListGetter = new ArrayList();
    private ArrayList childListNames = new ArrayList();
    /**
     * Optional no-argument method genSaxIsinitialized; null when the class lacks it.
     */
    private Method mGenSaxIsinitialized = null;

    public GenSaxDescriptor(String elementName, Class representingClass)
            throws SecurityException, NoSuchMethodException {
        this(elementName, representingClass, null, null);
    }

    public GenSaxDescriptor(String elementName, Class representingClass,
            String[] constructorAttributeNames) throws SecurityException,
            NoSuchMethodException {
        this(elementName, representingClass, constructorAttributeNames, null);
    }

    public GenSaxDescriptor(String elementName, Class representingClass,
            String[] constructorAttributeNames, String[] constructorAttributeGetters)
            throws SecurityException, NoSuchMethodException {
        super();
        // A null name list means the constructor takes no attributes.
        if (constructorAttributeNames == null) {
            constructorAttributeNames = new String[0];
        }
        this.elementName = elementName;
        this.representingClass = representingClass;
        this.constructorAttributeNames = constructorAttributeNames;

        // Every attribute is passed as a String, and the parent variant prepends a GenSaxEnabled
        // parameter; e.g. names {"id","name"} look up (String,String) and
        // (GenSaxEnabled,String,String).
        Class[] param = new Class[constructorAttributeNames.length];
        Class[] paramWithParent = new Class[constructorAttributeNames.length + 1];
        paramWithParent[0] = GenSaxEnabled.class;
        for (int i = 0; i < param.length; i++) {
            param[i] = java.lang.String.class;
            paramWithParent[i + 1] = java.lang.String.class;
        }
        // kein Zugriff auf Parents wenn er nicht gefordert wird
        try {
            // getConstructor matches only public constructors with exactly these parameter types,
            // so a constructor whose first parameter is a subtype of GenSaxEnabled is not found.
            constructorWithParent = representingClass
                    .getConstructor(paramWithParent);
        }
        catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("GenSaxDescriptor constructorWithParent not found for "
                        + elementName);
            }
        }
        finally {
            // The plain constructor is looked up only when no parent constructor exists; if it is
            // missing too, NoSuchMethodException leaves this constructor.
            if (constructorWithParent == null)
                constructor = representingClass.getConstructor(param);
        }

        if (constructorAttributeGetters != null) {
            this.constructorAttributeGetters = new Method[constructorAttributeGetters.length];
            for (int i = 0; i < this.constructorAttributeGetters.length; i++) {
                // Each getter must be a public no-argument method; the array stays null when no
                // getter names are given.
                this.constructorAttributeGetters[i] = representingClass
                        .getMethod(constructorAttributeGetters[i], new Class[]{});
            }
        }
        // look for optional methods
        try {
            // A missing method is tolerated and only logged at debug level.
            mGenSaxIsinitialized = representingClass.getMethod(
                    "genSaxIsinitialized", new Class[]{});
        }
        catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpDebugMessage("GenSaxDescriptor.genSaxIsinitialized() not found for "
                        + elementName);
            }
        }
    }

    public String getElementName() {
        return this.elementName;
    }

    public Class getRepresentingClass() {
        return this.representingClass;
    }

    public ArrayList getChildListGetter() {
        return this.childListGetter;
    }

    public ArrayList getChildListNames() {
        return this.childListNames;
    }

    public Method[] getConstructorAttributeGetters() {
        return this.constructorAttributeGetters;
    }

    public String[] getConstructorAttributeNames() {
        return this.constructorAttributeNames;
    }

    public Object createInstance(GenSaxEnabled parent, Attributes atts)
            throws IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        Object newObj;

        // addParam shifts the attribute values one slot right when the parent is passed first.
        int addParam = (constructorWithParent == null) ? 0 : 1;
        int atlen = constructorAttributeNames.length;

        Object[] param = new Object[atlen + addParam];

        if (constructorWithParent != null) {
            param[0] = parent;
        }
        for (int i = 0; i < atlen; i++) {
            // A missing attribute yields null from getValue and is passed on as a null String
            // argument.
            param[i + addParam] = atts.getValue(constructorAttributeNames[i]);
        }
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            StringBuffer sb = new StringBuffer(100);
            for (int j = 0; j < param.length; j++) {
                if (j > 0) {
                    sb.append(",");
                }
                // Debug output names the parent's class instead of printing the parent object.
                if (param[j] instanceof GenSaxEnabled) {
                    sb.append("Parent class=");
                    sb.append(param[j].getClass().getName());
                }
                else {
                    sb.append(param[j]);
                }
            }
            GenLog.dumpDebugMessage("GenSaxDescriptor.createInstance: "
                    + representingClass.getName() + "(" + sb + ")");
        }
        if (constructorWithParent != null) {
            newObj = constructorWithParent.newInstance(param);
        }
        else {
            newObj = constructor.newInstance(param);
        }
        return newObj;
    }

    /** Registers a child element which is set by a String setter. */
    public GenSaxDescriptor addElement(String elementName, String setter)
            throws SecurityException, NoSuchMethodException {
        return addElement(elementName, setter, null);
    }

    /**
     * Registers a child element which is set by a String setter.<BR>
     * If stdListGetter is given, this getter is registered for accessing the
     * list of these children. <BR>
     */
    public GenSaxDescriptor addElement(String elementName, String setter,
            String stdListGetter) throws SecurityException, NoSuchMethodException {
        // The setter must be public and take exactly one String.
        Method m = representingClass.getMethod(setter, new Class[]{java.lang.String.class});
        childs.put(elementName, m);
        if (stdListGetter != null) {
            m = representingClass.getMethod(stdListGetter, new Class[]{});
            childListGetter.add(m);
            // In this variant the list entry is the element name.
            childListNames.add(elementName);
        }
        return this;
    }

    public GenSaxDescriptor addElement(GenSaxEnabled newSubClass)
            throws SecurityException, NoSuchMethodException {
        return addElement(newSubClass, null, null);
    }

    public GenSaxDescriptor addElement(GenSaxEnabled newSubClass, String setter)
            throws SecurityException, NoSuchMethodException {
        return addElement(newSubClass, setter, null);
    }

    /**
     * Registers a child element described by the descriptor of newSubClass.<BR>
     * If setter is given, it is the parent's method taking the child object.
     * If stdListGetter is given, this getter is registered for accessing the
     * list of these children. <BR>
     */
    public GenSaxDescriptor addElement(GenSaxEnabled newSubClass, String setter,
            String stdListGetter) throws SecurityException, NoSuchMethodException {
        // The GenSaxEnabled instance serves only to supply the child's descriptor.
        GenSaxDescriptor saxDesc = newSubClass.getGenSaxDescriptor();
        Method m = null;
        if (setter != null) {
            // The parent method must take exactly the child's representing class; without a
            // setter, the ChildDescriptor holds a null parent method.
            m = representingClass.getMethod(setter, new Class[]{saxDesc
                    .getRepresentingClass()});
        }
        // Registering the same element name again replaces the earlier entry in childs, while list
        // getters are appended again.
        childs.put(saxDesc.getElementName(), new ChildDescriptor(saxDesc, m));
        if (stdListGetter != null) {
            m = representingClass.getMethod(stdListGetter, new Class[]{});
            childListGetter.add(m);
            // In this variant the entry is the child's descriptor, so childListNames holds both
            // Strings and GenSaxDescriptor objects.
            childListNames.add(saxDesc);
        }
        return this;
    }

    /**
     * Returns a Method, a ChildDescriptor, or null for an unregistered name.
     */
    public Object getElement(String elementName) {
        return childs.get(elementName);
    }

    public Method getMGenSaxIsinitialized() {
        return this.mGenSaxIsinitialized;
    }

    public boolean hasMethodSaxIsinitialized() {
        return (this.mGenSaxIsinitialized != null);
    }

    /**
     * Pairs a nested element's descriptor with the parent method that receives the built child;
     * that method may be null.
     */
    public static class ChildDescriptor {
        GenSaxDescriptor genSaxDescriptor;
        Method parentMethod;

        public ChildDescriptor(GenSaxDescriptor genSaxDesc, Method parentMethod) {
            this.genSaxDescriptor = genSaxDesc;
            this.parentMethod = parentMethod;
        }

        public GenSaxDescriptor getGenSaxDescriptor() {
            return genSaxDescriptor;
        }

        public Method getParentMethod() {
            return parentMethod;
        }

    }
}
