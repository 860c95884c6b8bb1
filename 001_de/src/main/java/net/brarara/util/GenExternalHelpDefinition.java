/*
 * Builds a help menu from a properties file. The constructor loads numbered Help.N entries into an
 * ordered list of help definitions, named submenus and null separators, and addToMenu turns that
 * list into Swing actions inside a JMenu. Each HelpActionDefinition keeps its own protocol, host
 * and port, and falls back to the host and port given to addToMenu only when it lacks them.
 * Choosing an entry runs a HelpAction, which opens its URL through GenBrowser.
 */
package net.brarara.util;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

public class GenExternalHelpDefinition implements Serializable {
  
  /**
   * Ordered top-level entries: a HelpActionDefinition, a SubMenu, or null for a separator, kept in
   * the Help.N order of the file.
   */
  private ArrayList menuItems = new ArrayList(10);
  /**
   * Maps a submenu name to its SubMenu, so later entries with the same SubMenuName join the one
   * already placed in menuItems.
   */
  private HashMap subMenuMap = new HashMap();
  
  private String host = null;
  private String protocol = "http";
  private int port = 0;

  /**
   * Parallel arrays handed to StringUtil.substString for Document and Host values; substitution
   * runs only when both are non-null.
   */
  String[] substitutionKeys = null;
  String[] substitutionValues = null;
  
  public GenExternalHelpDefinition(String helpDefinitionsFileName, String[] substitutionKeys, String[] substitutionValues) {
    this(null,0,"http",helpDefinitionsFileName,substitutionKeys, substitutionValues);
  }

  // the first argument is not used
  public GenExternalHelpDefinition(String name, String helpDefinitionsFileName) {
    this(null,0,"http",helpDefinitionsFileName, null,null);
  }
  public GenExternalHelpDefinition(String host, int port, String protocol, String helpDefinitionsFileName, String[] substitutionKeys, String[] substitutionValues) {
    this.host = host;
    this.port = port;
    this.protocol = protocol;
    this.substitutionKeys = substitutionKeys;
    this.substitutionValues = substitutionValues;
    
    // Loading runs inside the constructor, so the defaults and substitution arrays must be
    // assigned first, because loading reads them.
    loadFromFile(helpDefinitionsFileName);
    
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("GenExternalHelpDefinition loaded from "+helpDefinitionsFileName+" with "+menuItems.size()+" items.");
  }
  
  private void loadFromFile(String fileName) {
    FileInputStream in = null;
    try {
      Properties props = new Properties();
      in = new FileInputStream(fileName);
      props.load(in);
      loadFromProperties(props);
    } catch (Exception ex) {
      if (GenLog.isTracelevel(GenLog.TRACE_WARNING)) GenLog.dumpExceptionError("", ex);
      if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpException(ex);
    } finally {
      if (in != null) try { in.close(); } catch (Exception ex) {}
    }
  }
  private void loadFromProperties(Properties props) {
    // Reads Help.0, Help.1 and so on, and stops at the first index without a Name, so a gap ends
    // loading: with Help.0 and Help.2 defined, only Help.0 is read.
    int i = -1;
    while (true) {
      i++;
      try {
        String pprefix = "Help." + i + ".";
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("try to load "+ pprefix + "Name");
        String name = props.getProperty(pprefix + "Name", null);
              
        if (name == null) break;
        if (name.equalsIgnoreCase("separator")) {
          // A null entry marks a separator; addToMenu passes over it because null is no instance
          // of either entry type.
          menuItems.add(null);
          continue;
        }
        String submenuName = props.getProperty(pprefix + "SubMenuName");
        // A missing Document makes trim throw; the per-item catch below logs it and the loop goes
        // on with the next index.
        String document = props.getProperty(pprefix + "Document").trim();
        String protocol = props.getProperty(pprefix+"Protocol",this.protocol);
        String host = props.getProperty(pprefix+"Host");
        String type = props.getProperty(pprefix+"Type");
        
        // Port defaults to the constructor port as text, for example "0", which getAction later
        // replaces with the port passed to addToMenu.
        int port = StringUtil.string2int(props.getProperty(pprefix+"Port", Integer.toString(this.port)));
        
        if (document != null) {
        
          if ( (substitutionKeys != null) && (substitutionValues != null) ) {
            document = StringUtil.substString(document,substitutionKeys, substitutionValues).trim();
            if (host != null) {
              host = StringUtil.substString(host,substitutionKeys, substitutionValues).trim();
            }
          }
        
          HelpActionDefinition helpActionDef = new HelpActionDefinition(name, document,protocol,host, port,type);
          // The first entry naming a submenu creates it and fixes its place in menuItems; later
          // entries with that name are appended inside it.
          if (submenuName != null) {
              SubMenu submenu = (SubMenu) subMenuMap.get(submenuName);
              if (submenu == null) {
                submenu = new SubMenu(submenuName);
                subMenuMap.put(submenuName,submenu);
                menuItems.add(submenu);
              }
              submenu.add(helpActionDef);
          } else {
            menuItems.add(helpActionDef);
          }
        }
      } catch (Exception ex) {
        GenLog.dumpExceptionError("Help.LoadFromProperties Item " +i, ex);
      }
    }
    
  }
  
  /**
   * Only top-level definitions of type applet or all become actions, and separators are dropped.
   * Submenus are added whatever their entries' types. Definitions whose URL cannot be built are
   * left out.
   */
  public void addToMenu(JMenu menu, String host, int port) {
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("Create helpmenu for "+host+":"+port);
    
    Iterator it = menuItems.iterator();
    while (it.hasNext()) {
      Object item = it.next();
      if ( (item instanceof HelpActionDefinition) 
           && ( ( (HelpActionDefinition) item).getType().equals(HelpActionDefinition.HELP_TYPE_APPLET) 
               || ( ( (HelpActionDefinition) item).getType().equals(HelpActionDefinition.HELP_TYPE_ALL) )
              )
         ) {
        Action action = ((HelpActionDefinition) item).getAction(host,port);
        if (action != null) menu.add(action);
      } else
      if (item instanceof SubMenu) {
        ((SubMenu) item).addToMenu(menu, host, port);
      }
    }    
  }
  
  public List getMenuItems() {
    return this.menuItems;
  }

  public class HelpActionDefinition implements Serializable {
    public final static String HELP_TYPE_APPLET = "applet";
    public final static String HELP_TYPE_EASYMODE = "easymode";
    public final static String HELP_TYPE_PORTAL = "portal";
    public final static String HELP_TYPE_ALL = "all";
    
    String name = null;
    String document = null;
    String protocol = null;
    String host = null;
    int port = 0;
    /**
     * Stays all when the properties give no Type or an empty one.
     */
    String type = HELP_TYPE_ALL;
    
    public HelpActionDefinition(String name, String document, String protocol, String host, int port, String type) {
      this.name = name;
      this.document =document;
      this.protocol = protocol;
      this.host = host;
      this.port = port;
      if (type != null && !type.equals("")) this.type = type;
    }
    
    /**
     * Uses the entry's own host when set and its own port when positive, and otherwise the
     * arguments. An entry with port 0 called with port 8080 yields a URL on 8080. Returns null
     * when the URL cannot be built.
     */
    public Action getAction(String host, int port) {
      try {
        URL url = new URL(protocol, this.host!=null?this.host:host, this.port>0?this.port:port, document);
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("getAction("+name+","+url+")");
        return new HelpAction(name, url);
      } catch (Exception ex) {
        GenLog.dumpException(ex);
        return null;
      }
    }
    public String getName() {
      return name;
    }
    public String getType() {
      return type;
    }
    /**
     * Has no outside host to fall back on, and uses port 80 when the entry's port is not positive.
     */
    public URL getURL() throws MalformedURLException {
      return new URL(protocol, host, port>0?port:80, document);
    }
  }
  
  public class SubMenu implements Serializable {
    private String name = null;
    private ArrayList actions = new ArrayList(10);
    
    public SubMenu(String name) {
      this.name = name;
    }
    
    public void add(HelpActionDefinition action) {
      actions.add(action);
    }
    
    /**
     * Creates the submenu even if none of its actions can be built, and adds every action
     * regardless of its type.
     */
    public void addToMenu(JMenu menu, String host, int port) {
      JMenu submenu = new JMenu(name);
      menu.add(submenu);
      Iterator it = actions.iterator();
      while (it.hasNext()) {
        HelpActionDefinition hadef = (HelpActionDefinition) it.next();
        Action action = hadef.getAction(host, port);
        if (action != null) submenu.add(action);
      }
    }
    
    public ArrayList getActions() {
      return this.actions;
    }
  }
  

  public class HelpAction extends AbstractAction implements Serializable {
    private URL url = null;
    
    public HelpAction(String name, URL url) {
      this.url = url;
      putValue(AbstractAction.NAME,name);
    }
        
    /**
     * Hands the URL text to GenBrowser.showBrowser; failures are logged instead of being thrown to
     * the caller.
     */
    public void actionPerformed(ActionEvent e) {
      try {
          GenBrowser.showBrowser(url.toString(),"SafeNet Help");
      } catch (Exception ex) {
        GenLog.dumpException(ex,"HelpAction.Error", false, true);
      }
      
    }
    
  }
  
  
}
