/*
 * Holds a role's permissions, negative permissions and member ids as hash sets, alongside the
 * attributes and realm id inherited from CcUser2DAO. A role is built from an id, by copying
 * another role without sharing its permission or member sets, or from JSON. Getters hand out
 * copies as lists, sorted when asked, while the RAW getters return the live sets; the add and
 * remove methods change the sets in place.
 */
package de.elbevia.ccuser2.persistence;

import de.elbevia.ccuser2.CcUser2RealmId;
import de.elbevia.ccuser2.comparator.CcUser2Comparator;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidIdException;
import de.elbevia.ccuser2.persistence.dao.CcUser2DAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CcUser2RoleDAO extends CcUser2DAO {

	/**
	 * Both permission sets start empty, so addPermissions and addNegativePermissions work on a
	 * freshly built role without a prior set call.
	 */
	private Set<String> permissions = new HashSet<>();
	private Set<String> negativePermissions = new HashSet<>();

	/**
	 * Member ids are kept as plain strings; hasMember parses them into realm ids only when
	 * comparing.
	 */
	private Set<String> members = new HashSet<>();


	public CcUser2RoleDAO(String id) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		super(id);
	}

	public CcUser2RoleDAO(CcUser2RoleDAO dao) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		super(dao);

		Map<String, String> attributes = dao.getAttributes();
		if (attributes != null) {
		  setAttributes(attributes);
	  }

		// getMembers returns a sorted copy, which setMembers turns back into a new set.
		ArrayList<String> members = dao.getMembers();
		if (members != null) {
	    setMembers(members);
	  }

		// Wrapping the source's live sets in new HashSets keeps the two roles from sharing
		// permission sets, so changing one leaves the other intact.
		this.permissions = new HashSet<>(dao.getPermissionsRAW());
		this.negativePermissions = new HashSet<>(dao.getNegativePermissionsRAW());

	}

	public CcUser2RoleDAO(JSONObject json) throws CcUser2IllegalArgumentException, CcUser2InvalidIdException {
		super(json);
		JSONArray jsonArray;

		// Only permissions and attributes are read here; members and negative permissions stay
		// empty until set later.
		if (json.has("permissions")) {
			permissions = new HashSet<>();
			jsonArray = json.getJSONArray("permissions");
			for (int i=0 ;i < jsonArray.length();i++) {
				permissions.add(jsonArray.getString(i));
			}
		}

		if (json.has("attributes")) {
			this.attributes = new HashMap<>();
			JSONObject jsonAttrs = json.getJSONObject("attributes");
			Iterator iter = jsonAttrs.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				// A value returned by get is never null, so this test passes for every key and
				// each value is stored as its toString form, e.g. the number 5 becomes "5".
				if (jsonAttrs.get(key) instanceof Object) {
					this.attributes.put(key, jsonAttrs.get(key).toString());
				}
			}
		}
	}

	/**
	 * Returns a new list ordered by the id comparator from CcUser2Comparator, or null when the
	 * member set is null; callers may change the list freely.
	 */
	public ArrayList<String> getMembers() {
		if (members == null) {
			return null;
		} else {
		  ArrayList<String> toReturn = new ArrayList<>(members);
      Collections.sort(toReturn,CcUser2Comparator.getSortedByIdComparator());
      return toReturn;
		}
	}

  public void setMembers(List<String> members) {
    this.members = new HashSet<>(members);
  }

  /**
   * Linear scan that parses each stored id into a CcUser2RealmId and compares it with equals;
   * stored ids that fail to parse are skipped rather than ending the search.
   */
  public boolean hasMember(CcUser2RealmId member) {
    // TODO - Use Set
    for (String id : members) {
      try {
        CcUser2RealmId RealmId = new CcUser2RealmId(id);
        if (member.equals(RealmId)) {
          return true;
        }
      } catch (CcUser2IllegalArgumentException | CcUser2InvalidIdException e) {
        // TODO: handle exception?
      }
    }
    return false;
  }

  /**
   * Returns true only when the id was new; a duplicate leaves the set unchanged and returns false,
   * as does any exception from the set.
   */
  public boolean addMember(String id) {
    boolean isOK = false;
    try {
      isOK = members.add(id);
    } catch (Exception e) {
    }
    return isOK;
  }

  /**
   * Returns true only when the id was present; any exception from the set also yields false.
   */
  public boolean removeMember(String id) {
    boolean isOK = false;
    try {
      isOK = members.remove(id);
    } catch (Exception e) {
    }
    return isOK;
  }

	/**
	 * Copy sorted in natural String order; getPermissions returns the same entries unsorted.
	 */
	public ArrayList<String> getPermissionsSorted() {
		if (permissions == null) {
			return null;
		} else {
		  ArrayList<String> toReturn = new ArrayList<>(permissions);
			Collections.sort(toReturn);
			return toReturn;
		}

	}

	public ArrayList<String> getPermissions() {
		if (permissions == null) {
			return null;
		} else {
			return new ArrayList<>(permissions);
		}
	}

	/**
	 * Returns the live set, so changes made through it alter this role; the copy constructor wraps
	 * it in a new set for that reason.
	 */
	public Set<String> getPermissionsRAW() {
		return permissions;
	}

	/**
	 * Replaces the set with a copy of the list; duplicates in the list collapse into one entry.
	 */
	public void setPermissions(List<String> permissions) {
		this.permissions = new HashSet<>(permissions);
	}

	public void addPermissions(List<String> permissions) {
		this.permissions.addAll(permissions);
	}

	public void removePermissions(List<String> permissions) {
		this.permissions.removeAll(permissions);
	}

	// Negative permissions
	public ArrayList<String> getNegativePermissionsSorted() {
		if (negativePermissions == null) {
			return null;
		} else {
		  ArrayList<String> toReturn = new ArrayList<>(negativePermissions);
			Collections.sort(toReturn);
			return toReturn;
		}

	}

	public ArrayList<String> getNegativePermissions() {
		if (negativePermissions == null) {
			return null;
		} else {
			return new ArrayList<>(negativePermissions);
		}
	}

	public Set<String> getNegativePermissionsRAW() {
		return negativePermissions;
	}

	public void setNegativePermissions(List<String> permissions) {
		this.negativePermissions = new HashSet<>(permissions);
	}

	/**
	 * Returns the realm id's key as the role's filesystem name.
	 */
	public String getFileSystemName() {
		return this.realmId.getKey();
	}

	public void addNegativePermissions(List<String> permissions) {
		this.negativePermissions.addAll(permissions);
	}

	public void removeNegativePermissions(List<String> permissions) {
		this.negativePermissions.removeAll(permissions);
	}


  


}
