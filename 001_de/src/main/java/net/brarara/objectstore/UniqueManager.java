/*
 * Keeps a shared map from keys of the form "className.fieldName=value" to object store IDs, so
 * that configured getter values stay unique across objects of a class. init turns config maps into
 * UniqueField entries, each bound to a getX or isX method. read, put and replace pass through
 * check, which builds keys with getKeys and either claims them or throws DuplicateObjectException
 * when another ID already holds one. remove drops an object's current keys. Every change to the
 * map happens while holding its lock, and nothing is checked until setEnabled(true).
 */
package net.brarara.objectstore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.brarara.util.GenLog;

public class UniqueManager {

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static UniqueManager instance = null;
	/**
	 * Maps each key to the object store ID that claimed it first; it is locked on itself for every
	 * read and write.
	 */
	private final Map<String,Integer> uniques = new HashMap<String,Integer>();
	/**
	 * Holds configured class names exactly as given; read, put and replace skip objects whose
	 * runtime class name is not in this set.
	 */
	private final Set<String> uniqueClasses = new HashSet<String>();
	/**
	 * Stays null until init runs; the order of entries follows the configuration order.
	 */
	private UniqueField fields[];
	private volatile boolean initialized = false;
	private volatile boolean enabled = false;
	private DuplicateExceptionHandler duplicateExceptionHandler;
	static public interface DuplicateExceptionHandler {
		String getMessage(String message);
	}

	/**
	 * Gets ref to singleton instance.  Constructs the singleton object if it
	 * has not already been constructed.
	 * @return ref to singleton instance of UniqueManager.
	 */
	synchronized static public UniqueManager getInstance() throws Exception {
		if(instance == null) {
			instance = new UniqueManager();
		}
		return instance;
	}
	private UniqueManager() throws SecurityException, NoSuchMethodException, ClassNotFoundException {

	}
	/**
	 * One configured unique property; init sets the four flags after construction.
	 */
	static public class UniqueField {
		private final String className;
		private final String name;
		private final Method method;
		private boolean checkLoading;
		private boolean checkEmpty;
		private boolean trim;
		private boolean enabled;
		public UniqueField(String className, String name) throws SecurityException, NoSuchMethodException, ClassNotFoundException {
			this.className = className;
			this.name = name;
			Method m = null;
			try {
				// For name "email" this looks up getEmail, then isEmail; getDeclaredMethod finds
				// only methods declared by that exact class, not inherited ones, and throws if
				// neither exists.
				m = Class.forName(className).getDeclaredMethod("get"+Character.toUpperCase(name.charAt(0))+name.substring(1));
			}
			catch(NoSuchMethodException e) {
				m = Class.forName(className).getDeclaredMethod("is"+Character.toUpperCase(name.charAt(0))+name.substring(1));
			}
			this.method = m;
		}
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public synchronized void init(Collection<Map<String,String>> uniqueFieldsConfigCollection, DuplicateExceptionHandler duplicateExceptionHandler) throws SecurityException, NoSuchMethodException, ClassNotFoundException {
		// This is set before parsing, so it stays true even if a UniqueField constructor throws
		// below; fields then keeps its previous value.
		initialized = true;
		this.duplicateExceptionHandler = duplicateExceptionHandler;
		List<UniqueField> fields = new ArrayList<UniqueField>();
		for(Map<String,String> uniqueFieldConfig : uniqueFieldsConfigCollection) {
			String className = uniqueFieldConfig.get("className");
			String name = uniqueFieldConfig.get("name");
			// Entries with a missing or blank className or name are skipped without notice.
			if(className == null || className.trim().length() == 0 || name == null || name.trim().length() == 0) {
				continue;
			}
			UniqueField uniqueField = new UniqueField(className.trim(),name.trim());
			// Each flag defaults to true when absent; any present value other than "true" (case
			// and surrounding spaces ignored) gives false, so "yes" yields false.
			uniqueField.checkLoading = uniqueFieldConfig.get("checkLoading") == null ? true : uniqueFieldConfig.get("checkLoading").trim().equalsIgnoreCase("true") ? true : false;
			uniqueField.checkEmpty = uniqueFieldConfig.get("checkEmpty") == null ? true : uniqueFieldConfig.get("checkEmpty").trim().equalsIgnoreCase("true") ? true : false;
			uniqueField.trim = uniqueFieldConfig.get("trim") == null ? true : uniqueFieldConfig.get("trim").trim().equalsIgnoreCase("true") ? true : false;
			uniqueField.enabled = uniqueFieldConfig.get("enabled") == null ? true : uniqueFieldConfig.get("enabled").trim().equalsIgnoreCase("true") ? true : false;
			// uniqueClasses is never cleared, so a second init adds to it while fields is replaced
			// outright.
			uniqueClasses.add(className);
			fields.add(uniqueField);
		}
		this.fields = fields.toArray(new UniqueField[fields.size()]);
	}
	static private enum Phase {
		loading, adding, updating, removing;
	}
	/**
	 * Returns the keys to check for obj, built only from enabled fields whose class name equals
	 * obj's exact runtime class; the LinkedHashMap keeps them in configuration order.
	 */
	private Map<String,UniqueField> getKeys(final EsObjectStoreID obj, Phase phase) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		final String className = obj.getClass().getName();
		final Map<String,UniqueField> keys = new LinkedHashMap<String,UniqueField>();
		String key = null;
		Object value;
		boolean add;
		for(UniqueField uniqueField : fields) {
			if(uniqueField.enabled && className.equals(uniqueField.className)) {
				value = uniqueField.method.invoke(obj);
				add = false;
				// Outside loading, every enabled field counts; during loading only fields with
				// checkLoading count. A null or empty string counts only with checkEmpty, while
				// any other value always counts.
				if(Phase.loading != phase || (Phase.loading == phase && uniqueField.checkLoading)) {
					if(value == null) {
						if(uniqueField.checkEmpty) {
							add = true;
						}
					}
					else {
						if(value instanceof String) {
							if(((String)value).length() > 0) {
								add = true;
							}
							else if(uniqueField.checkEmpty) {
								add = true;
							}
						}
						else {
							add = true;
						}
					}
				}
				// During loading, every key, even an uncounted one, is registered at once if still
				// free, so the first loaded object wins it and the later check sees its own ID.
				if(Phase.loading == phase) {
					synchronized(uniques) {
						// With trim on, class a.B, field code and value " k1 " give "a.B.code=k1";
						// null becomes the text "null".
						key = uniqueField.className+'.'+uniqueField.name+'='+(value == null ? "null" : (uniqueField.trim ? value.toString().trim() : value.toString()));
						if(!uniques.containsKey(key)) {
							uniques.put(key, obj.getObjectStoreID());
						}
					}
				}
				if(add) {
					key = uniqueField.className+'.'+uniqueField.name+'='+(value == null ? "null" : (uniqueField.trim ? value.toString().trim() : value.toString()));
					keys.put(key, uniqueField);
				}
			}
		}
		return keys;
	}
	/**
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}

	static public class DuplicateObjectException extends Exception {
		public DuplicateObjectException(String message) {
			super(message);
		}
	}
	static public class FieldAccessException extends Exception {
		public FieldAccessException(String message, Exception e) {
			super(message,e);
		}
	}
	private void check(final EsObjectStoreID obj, Phase phase) throws DuplicateObjectException, AccessException {
		if (!isInitialized()) {
			GenLog.dumpErrorMessage(getClass().getName()+": check on duplicate object before initializing!");
		}
		if(enabled) {
			// Stack index 1 names the method that called check, such as read or put.
			GenLog.dumpDebugMessage(getClass().getName()+": "+phase.name()+": "+obj.getClass().getName()+":"+obj.getObjectStoreID()+':'+new Exception().getStackTrace()[1].getClassName()+'.'+new Exception().getStackTrace()[1].getMethodName());
			try {
				synchronized(uniques) {
					Integer objectStoreID;
					List<String> addedKeys = new ArrayList<String>();
					for(Map.Entry<String,UniqueField> entry : getKeys(obj,phase).entrySet()) {
						String key = entry.getKey();
						objectStoreID = uniques.get(key);
						if(objectStoreID == null) {
							// New keys are recorded so they can be taken back if a later key in
							// this loop turns out to be a duplicate.
							uniques.put(key, obj.getObjectStoreID());
							addedKeys.add(key);
						}
						else {
							// A key already held by this same object is not a duplicate, so
							// putting the same object again is accepted.
							if(objectStoreID != obj.getObjectStoreID()) {
								// Keys this call registered for this object are taken back out
								// before the throw.
								for(String addedKey : addedKeys) {
									uniques.remove(addedKey);
								}
								throw new DuplicateObjectException(entry.getValue().name);
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
				throw new AccessException("can't access unique fields",e);
			} catch (IllegalAccessException e) {
				throw new AccessException("can't access unique fields",e);
			} catch (InvocationTargetException e) {
				throw new AccessException("can't access unique fields",e);
			}
			catch(DuplicateObjectException e) {
				// The handler turns the field name into the message the caller receives; init must
				// have supplied one.
				throw new DuplicateObjectException(duplicateExceptionHandler.getMessage(e.getMessage()));
			}

		}
	}
	public void read(final EsObjectStoreID obj) throws DuplicateObjectException, AccessException {
		if(enabled && uniqueClasses.contains(obj.getClass().getName())) {
			check(obj, Phase.loading);
		}
	}
	public void put(final EsObjectStoreID obj) throws DuplicateObjectException, AccessException {
		if(enabled && uniqueClasses.contains(obj.getClass().getName())) {
			check(obj, Phase.adding);
		}
	}
	public void replace(final EsObjectStoreID obj) throws DuplicateObjectException, AccessException {
		if(enabled && uniqueClasses.contains(obj.getClass().getName())) {
			// Holding the lock over the removal, the check and any restore means no other thread
			// sees the object with its keys missing; check takes the same lock again, which Java
			// allows.
			synchronized(uniques) {
				List<String> currentDuplicateKeys = new ArrayList<String>();
				// Collects every key held by this object's ID, whatever field made it, so the new
				// values are checked as if the object were fresh.
				for(Map.Entry<String,Integer> entry : uniques.entrySet()) {
					if(entry.getValue().intValue() == obj.getObjectStoreID()) {
						currentDuplicateKeys.add(entry.getKey());
					}
				}
				for(String key : currentDuplicateKeys) {
					uniques.remove(key);
				}
				try {
					check(obj, Phase.updating);
				}
				catch(DuplicateObjectException e) {
					// On failure the old keys are restored; check has already taken back any new
					// keys it added before failing.
					for(String key : currentDuplicateKeys) {
						uniques.put(key, obj.getObjectStoreID());
					}
					throw e;
				}
				catch(AccessException e) {
					for(String key : currentDuplicateKeys) {
						uniques.put(key, obj.getObjectStoreID());
					}
					throw e;
				}
			}
		}
	}
	public void remove(final EsObjectStoreID obj) throws AccessException {
		// Unlike check, remove only logs when not initialized and then does nothing.
		if (enabled && !isInitialized()) {
			GenLog.dumpErrorMessage(getClass().getName()+": check on duplicate object before initializing!");
		}
		if(enabled && isInitialized()) {
			GenLog.dumpDebugMessage(getClass().getName()+": "+obj.getClass().getName()+":"+obj.getObjectStoreID()+':'+new Exception().getStackTrace()[1].getClassName()+'.'+new Exception().getStackTrace()[1].getMethodName());
			try {
				synchronized(uniques) {
					// Keys come from obj's current getter values under the same rules as adding,
					// and each is removed whichever ID holds it.
					for(Map.Entry<String,UniqueField> entry : getKeys(obj,Phase.removing).entrySet()) {
						String key = entry.getKey();
						uniques.remove(key);
					}
				}
			} catch (IllegalArgumentException e) {
				throw new AccessException("can't access unique fields",e);
			} catch (IllegalAccessException e) {
				throw new AccessException("can't access unique fields",e);
			} catch (InvocationTargetException e) {
				throw new AccessException("can't access unique fields",e);
			}
		}
	}
}
