package de.elbevia.ccuser2.authorization.permission;

import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;

import de.elbevia.ccuser2.CcUser2ConfigProperties;
import de.elbevia.ccuser2.authorization.IPermission;
import de.elbevia.ccuser2.exceptions.CcUser2IllegalArgumentException;
import de.elbevia.ccuser2.util.CcUser2Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds a set of permission strings. Each string is split into parts (the char[] rows) and keyed
 * by those parts joined with ':'. Tokens, case handling and whitespace handling all come from
 * CcUser2ConfigProperties. Every constructor calls init first, because createPermissionMap reads
 * the configured tokens.
 */
public class CcUser2Permission implements IPermission {
  private CcUser2ConfigProperties props = null;
  /**
   * Key: the normalized permission text. Value: its parts in order, one char[] per part.
   */
  private Map<String, char[][]> permission_map = Maps.newHashMap();
  private char wildcard_token;
  private String part_divider_token;
  private String sub_part_divider_token;
  private char[] ignore_tokens;
  private boolean case_sensitive;
  private boolean remove_white_spaces;
  private boolean permission_full_length;

  /**
   * Erstellt ein neues Permission-Objekt.
   * Es muss kein gueltiges Rechte-String uebergeben werden, da ein
   * neues leeres Objekt in der Methode erstellt wird.
   * 
   * @param map Map mit Rechten.
   */
  protected CcUser2Permission(CcUser2ConfigProperties props, Map<String, char[][]> map) {
    init(props);
    // Copies the entries into a new map; the char[][] values stay shared with the given map.
    permission_map = Maps.newHashMap(map);
  }

  private void init(CcUser2ConfigProperties props) {
    this.props = props;
    wildcard_token = this.props.getPermissionTokenWildcard();
    part_divider_token = Character.toString(this.props.getPermissionTokenPartDivider());
    sub_part_divider_token = Character.toString(this.props.getPermissionTokenSubpartDivider());
    ignore_tokens = this.props.getPermissionIgnoreTokens().toCharArray();
    case_sensitive = this.props.isPermissionCaseSensitive();
    remove_white_spaces = this.props.isPermissionRemoveWhiteSpaces();
    permission_full_length = this.props.isPermissionFullLength();
  }

  /**
   * Erstellt ein neues Permission-Objekt aus einer Liste von char-Arrays.
   * Es muss kein gueltiges Rechte-String uebergeben werden, da ein
   * neues leeres Objekt in der Methode erstellt wird.
   * 
   * @param rightList Liste mit Zeichenketten, welche die Rechte repraesentiert.
   */
  public CcUser2Permission(CcUser2ConfigProperties props, List<char[][]> rightList) {
    init(props);
    // Rebuilds each key by joining the parts with ':'. This is fixed and does not use the
    // configured part divider, matching the keys built by createPermissionMap.
    for (char[][] arrays : rightList) {
      int count = 0;
      StringBuilder sb = new StringBuilder();
      for (char[] array : arrays) {
        for (char c : array) {
          sb.append(c);
        }
        if (count + 1 < arrays.length) {
          sb.append(':');
        }
        count++;
      }
      permission_map.put(sb.toString(), arrays);
    }
  }

  /**
   * Erstellt ein neues Permission-Objekt.
   * 
   * @param permissions Collection mit Strings, welchen die Rechte repraesentieren.
   */
  public CcUser2Permission(CcUser2ConfigProperties props, Collection<String> permissions) throws CcUser2IllegalArgumentException {
    init(props);
    for (String permission : permissions) {
      this.setPermission(permission);
    }
  }

  /**
   * Erstellt ein neues Permission-Objekt.
   * 
   * @param permission String, welchen die Rechte repraesentiert.
   */
  public CcUser2Permission(CcUser2ConfigProperties props, String permission) throws CcUser2IllegalArgumentException {
    init(props);
    this.setPermission(permission);
  }

  /**
   * Erstellt ein neues Permission-Objekt, ohne das Rechte-String.
   * 
   */
  public CcUser2Permission(CcUser2ConfigProperties props) {
    init(props);
  }

  /**
   * Erstellt ein neues Permission-Objekt.
   * 
   * @param permission String, welchen die Rechte repraesentiert
   * @param caseSensitive Gibt an, ob die Gross/Kleinschreibung der Zeichen beachtet werden soll.
   */
  public CcUser2Permission(CcUser2ConfigProperties props, String permission, boolean caseSensitive) throws CcUser2IllegalArgumentException {
    init(props);
    this.setPermission(permission, caseSensitive);
  }

  /**
   * Fuegt einem bestehendem Objekt Permissions hinzu.
   * 
   * @param permissions Menge von Permission-Strings.
   */
  public void addPermissions(Set<String> permissions) throws CcUser2IllegalArgumentException {
    for (String permission : permissions) {
      this.setPermission(permission);
    }
  }

  /**
   * Einem neuen Permission-Objekt wird ein Permission-String zugewiesen.
   * 
   * @param permission String, welchen die Rechte repraesentiert
   * @throws CcUser2IllegalArgumentException
   */
  protected void setPermission(String permission) throws CcUser2IllegalArgumentException {
    setPermission(permission, case_sensitive);
  }

  /**
   * Einem neuen Permission-Objekt wird ein Permission-String zugewiesen, mit
   * optionaler Nichtberuecksichtigung von Gross/Kleinschreibung.
   * 
   * @param permission String, welchen die Rechte repraesentiert
   * @param caseSensitive Gibt an , ob die Gross/Kleinschreibung der Zeichen beachtet werden soll.
   * @throws CcUser2IllegalArgumentException
   */
  protected void setPermission(String permission, boolean caseSensitive) throws CcUser2IllegalArgumentException {
    // Null or blank strings are rejected instead of being stored as an empty permission.
    if (permission != null && permission.trim().length() != 0) {
      Map<String, char[][]> permissionMap = createPermissionMap(permission, caseSensitive);
      permission_map.putAll(permissionMap);
    } else {
      throw new CcUser2IllegalArgumentException("Permission string cannot be null or empty.");
    }
  }

  /**
   * Einem Permission-Objekt wird ein Permission-String hinzugefuegt.
   * 
   * @param permission String, welchen die Rechte repraesentiert
   * @throws CcUser2IllegalArgumentException
   */
  protected void addPermission(String permission) throws CcUser2IllegalArgumentException {
    addPermission(permission, case_sensitive);
  }

  /**
   * Einem Permission-Objekt wird ein Permission-String hinzugefuegt, mit
   * optionaler Nichtberuecksichtigung von Gross/Kleinschreibung.
   * 
   * @param permission String, welchen die Rechte repraesentiert
   * @param caseSensitive Gibt an , ob die Gross/Kleinschreibung der Zeichen beachtet werden soll.
   * @throws CcUser2IllegalArgumentException
   */
  protected void addPermission(String permission, boolean caseSensitive) throws CcUser2IllegalArgumentException {
    if (permission != null && permission.trim().length() != 0) {
      Map<String, char[][]> permissionMap = createPermissionMap(permission, caseSensitive);
      permission_map.putAll(permissionMap);
    } else {
      throw new CcUser2IllegalArgumentException("Permission string cannot be null or empty.");
    }
  }

  /**
   * Entfernt die uebergebenen Rechtezeichenketten aus dem Rechte-Objekt.
   * 
   * @throws CcUser2IllegalArgumentException
   */
  protected void removePermission(String permission) throws CcUser2IllegalArgumentException {
    removePermission(permission, case_sensitive);
  }

  /**
   * Entfernt die uebergebenen Rechtezeichenketten aus dem Rechte-Objekt, mit
   * optionaler Nichtberuecksichtigung von Gross/Kleinschreibung.
   * 
   * @param caseSensitive Gib an ob die Gross/Kleinschreibung der Zeichen beachtet werden soll.
   * @throws CcUser2IllegalArgumentException
   */
  protected void removePermission(String permission, boolean caseSensitive) throws CcUser2IllegalArgumentException {
    // First tries the raw string as an exact key. Only if that misses is it normalized and
    // expanded, and every resulting key removed. Removing an unknown permission does nothing.
    char[][] permChars = permission_map.get(permission);
    if (permChars != null) {
      permission_map.remove(permission);
    } else {
      Map<String, char[][]> rights = createPermissionMap(permission, caseSensitive);
      for (String right : rights.keySet()) {
        permission_map.remove(right);
      }
    }
  }

  /**
   * Transformiert einen Berechtigungsstring in eine Map aus Zeichenketten mit dem Rechte-String als Key und
   * der Zeichenketten in einem 2d CharArray als Wert.
   * 
   * @param permission Rechtestring
   * @param caseSensitive Soll gross/kleinschreibung beachtet werden
   * @return Map aus Zeichenketten
   * @throws CcUser2IllegalArgumentException
   */
  private Map<String, char[][]> createPermissionMap(String permission, boolean caseSensitive) throws CcUser2IllegalArgumentException {
    // Normalizes and expands one permission string. The steps run in order: strip ignore tokens,
    // strip whitespace, lower-case, then split. For example, with ':' as part divider and ',' as
    // sub-part divider, "a:b,c:d" gives two entries, "a:b:d" and "a:c:d".
    int longest = 0;

    // Remove unwanted chars.
    for (char c : ignore_tokens) {
      permission = permission.replace(String.valueOf(c), "");
    }

    // Remove whitespaces.
    if (remove_white_spaces) permission = permission.replaceAll("\\s", "");

    // Lower-casing uses the default locale, so the stored keys can differ between locales.
    if (!caseSensitive) permission = permission.toLowerCase(Locale.getDefault());

    if (permission.contains(part_divider_token) || permission.contains(sub_part_divider_token)) {
      char[][] innerArray;
      List<ArrayList<char[]>> mainList = new ArrayList<ArrayList<char[]>>();
      Set<List<ArrayList<char[]>>> set = new HashSet<List<ArrayList<char[]>>>();
      ArrayList<char[]> al = new ArrayList<char[]>();
      mainList.add(al);
      // The divider is prefixed with a backslash so split treats it as a literal character rather
      // than a regex symbol. Trailing empty pieces are dropped by split, so "a:" yields only "a",
      // while a leading or doubled divider yields an empty part and is rejected below.
      List<String> permParts = CcUser2Utils.asList(permission.split("\\" + part_divider_token));
      for (String part : permParts) {
        String[] subParts = part.split("\\" + sub_part_divider_token);

        // Happens when a part consists only of sub-part dividers, e.g. ",,".
        if (subParts.length < 1) {
          throw new CcUser2IllegalArgumentException("Permission string cannot contain parts with only dividers.");
        }

        for (String sub : subParts) {
          if (sub.length() < 1) {
            throw new CcUser2IllegalArgumentException("Permission string cannot contain empty parts.");
          }
          if (longest > sub.length()) {
            longest = longest;
          } else {
            longest = sub.length();
          }

          // A part with alternatives multiplies the combinations. Each alternative appends to its
          // own copy of every combination built so far. A part without alternatives is appended to
          // all combinations in place.
          if (subParts.length > 1) {
            List<ArrayList<char[]>> cloneList = cloneList((ArrayList<ArrayList<char[]>>) mainList);
            for (ArrayList<char[]> aL : cloneList) {
              aL.add(sub.toCharArray());
            }
            set.add(cloneList);
          } else {
            for (ArrayList<char[]> aL : mainList) {
              aL.add(sub.toCharArray());
            }
          }
        }
        // Replaces the combinations with the expanded copies collected for this part.
        if (subParts.length > 1) {
          mainList.clear();
          for (List<ArrayList<char[]>> arl : set) {
            Iterators.addAll(mainList, arl.iterator());
          }
          set.clear();
        }
      }

      if (mainList.size() < 1) {
        throw new CcUser2IllegalArgumentException("Permission string cannot contain only dividers.");
      }

      Map<String, char[][]> permList = new HashMap<String, char[][]>();
      StringBuilder sb = new StringBuilder();
      for (ArrayList<char[]> barl : mainList) {
        int count = 0;
        // The rows are allocated with the longest part length but then replaced by the part arrays
        // themselves. So each row keeps its own length, which implies(char[][]) relies on.
        innerArray = new char[barl.size()][longest];
        for (char[] carra : barl) {
          sb.append(carra);
          if (barl.size() > count + 1) {
            sb.append(":");
          }
          innerArray[count] = carra;
          count++;
        }
        permList.put(sb.toString(), innerArray);
        sb = new StringBuilder();
      }
      return permList;
    } else {
      // No divider present: the whole string is a single one-part permission.
      Map<String, char[][]> permList = Maps.newHashMap();
      char[][] innerArray = new char[1][];
      innerArray[0] = permission.toCharArray();
      permList.put(permission, innerArray);
      return permList;
    }
  }

  /**
   * Prueft, ob ein bestimmtes Recht erlaubt ist.
   * Dabei werden auch Wildcards beruecksichtigt. Es wird ermittelt ob ein Recht innerhalb
   * einer Menge von Rechten enthalten ist.
   * 
   * @param permission Permission-Objekt, welche geprueft werden soll.
   * @return true, wenn das Recht automatisch gegeben ist.
   */

  @Override
  public boolean implies(IPermission permission) {
    // Permissions of any other implementation are never implied.
    if (permission instanceof CcUser2Permission) {
      CcUser2Permission perm = (CcUser2Permission) permission;
      return implies(perm.getPermissionMap());
    }
    return false;
  }

  /**
   * An exact key hit returns true without normalization. Otherwise the string is normalized and
   * expanded, and every resulting combination must be implied.
   */
  public boolean implies(String permString) throws CcUser2IllegalArgumentException {
    char[][] permChar = permission_map.get(permString);

    if (permChar != null) {
      return true;
    } else {
      Map<String, char[][]> permission = createPermissionMap(permString, case_sensitive);
      return implies(permission);
    }
  }

  public boolean implies(String permString, boolean caseSensitive) throws CcUser2IllegalArgumentException {
    char[][] permChar = permission_map.get(permString);

    if (permChar != null) {
      return true;
    } else {
      Map<String, char[][]> permission = createPermissionMap(permString, caseSensitive);
      return implies(permission);
    }
  }

  /**
   * All entries must be implied; an empty map therefore returns true.
   */
  public boolean implies(Map<String, char[][]> permission) {
    for (java.util.Map.Entry<String, char[][]> entry : permission.entrySet()) {
      char[][] permChar = entry.getValue();

      if (!implies(permChar)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True if any held permission matches the requested parts position by position. A requested part
   * must have the same length as the held part and equal chars, except where a wildcard in the
   * requested part ends the comparison for that part as a match. If the requested permission has
   * more parts than the held one, the extra parts are ignored, so held "a:b" matches "a:b:c". If
   * it has fewer, it matches only when permission_full_length is off. An empty object implies
   * nothing.
   */
  public boolean implies(char[][] permChar) {
    for (java.util.Map.Entry<String, char[][]> entry : permission_map.entrySet()) {
      boolean match = true;
      char[][] charArr = entry.getValue();
      int count = 0;

      for (char[] carra : charArr) {
        if (permChar.length > count) {
          if (permChar[count].length > carra.length) {
            match = false;
            break;
          }
          for (int i = 0; i < carra.length; i++) {
            if (permChar[count].length - 1 < i) {
              match = false;
              break;
            }
            if (permChar[count][i] == wildcard_token) {
              break;
            }
            if (carra[i] != permChar[count][i]) {
              match = false;
              break;
            }
          }
        } else {
          // Check if the whole permission is checked?
          if (permission_full_length) {
            match = false;
            break;
          }
        }
        count++;
      }

      if (match == true) {
        return true;
      }
    }
    return false;
  }

  protected Map<String, char[][]> getPermissionMap() {
    return permission_map;
  }

  public Set<String> getPermissionsAsSet() {
    // Returns the live key view: removing from it removes permissions from this object.
    return this.permission_map.keySet();
  }

  /**
   * If the string contains a sub-part divider, it is added to this object and all keys of this
   * object are returned, not only the expanded ones. Otherwise, or if parsing fails, a one-element
   * set with the raw string is returned.
   */
  public Set<String> getThisPermissionsAsSet(String permString) {
    Set<String> set = new HashSet<String>();
    if (permString.contains(this.sub_part_divider_token)) {
      try {
        this.setPermission(permString);
        return this.getPermissionsAsSet();
      } catch (CcUser2IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    set.add(permString);
    return set;
  }

  public List<char[][]> getPermissionAsList() {
    // New list, but the char[][] values are shared with this object.
    return new ArrayList<char[][]>(permission_map.values());
  }

  /**
   * Copies the outer and inner lists so appends in createPermissionMap don't affect other
   * combinations; the char[] parts stay shared.
   */
  private static ArrayList<ArrayList<char[]>> cloneList(ArrayList<ArrayList<char[]>> list) {
    ArrayList<ArrayList<char[]>> clone = new ArrayList<ArrayList<char[]>>(list.size());
    for (ArrayList<char[]> item : list) {
      ArrayList<char[]> newArrayList = new ArrayList<char[]>();
      for (char[] carra : item) {
        newArrayList.add(carra);
      }
      clone.add(newArrayList);
    }
    return clone;
  }

  private String[] lowercase(String strings[]) {
    for (int i = 0; i < strings.length; ++i) {
      strings[i] = strings[i].toLowerCase();
    }
    return strings;
  }
}
