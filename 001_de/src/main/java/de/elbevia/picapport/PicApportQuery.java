package de.elbevia.picapport;

import de.elbevia.base.CcPrimkeyGenerator;
import de.elbevia.picapport.userservices.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import net.brarara.util.GenLog;
import net.brarara.util.GenSaxDescriptor;
import net.brarara.util.GenSaxEnabled;
import net.brarara.util.GenSaxObjectFactory;
import net.brarara.util.StringUtil;
import net.brarara.util.XMLUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Data class for queries.
 *
 */
public class PicApportQuery implements GenSaxEnabled, Comparable<PicApportQuery> {

   private static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");

   public final static int TYPE_GLOBAL_QUERY = 0;
   public final static int TYPE_USER_QUERY = 1;
   public final static int TYPE_GROUP_QUERY = 2;
   //
   private static GenSaxObjectFactory genSaxObjectFactory = null;
   //
   private String id = null;
   private String name = null;
   private String description = null;
   private String query = null;
   private String sort = null;
   private String view = null;
   private int viewtime = 0;
   private int type = TYPE_GLOBAL_QUERY;
   private String userOrGroupId = null;

   public PicApportQuery() {
   }

   public PicApportQuery(String query, String name, String description, String sort, String view, int vtime) {
      // The id is a random long in hex; the query text starts empty in the delegated constructor
      // and is set afterwards.
      this(Long.toHexString(CcPrimkeyGenerator.generateLongPrimkey()), name, description, sort, view, Integer.toString(vtime));
      setQuery(query);
   }

   /**
    * All string arguments except sort must be non-null. A null vtime throws at trim.
    */
   public PicApportQuery(String id, String name, String description, String sort, String view, String vtime) {
      super();
      if (id == null) {
         throw new NullPointerException("id");
      }
      if (name == null) {
         throw new NullPointerException("name");
      }
      if (description == null) {
         throw new NullPointerException("description");
      }
      if (view == null) {
         throw new NullPointerException("view");
      }
      if (sort == null) {
         sort = "datetimeascending";
      }
      if (view == null) {
         sort = "slideshow";
      }
      // A view time below 1 falls back to 7.
      int vt = StringUtil.string2int(vtime.trim());
      if (vt < 1) {
         vt = 7;
      }

      // Name, description, sort and view are trimmed by their setters.
      this.id = id.trim();
      this.setName(name);
      this.setDescription(description);
      this.query = "";
      this.setSort(sort);
      this.setView(view);
      this.setViewtime(vt);
   }

   /**
    * Create a PicApportQuery object by parsing an XML file.
    *
    * @param queryFile the XML file containing the definition of the query.
    * @throws SecurityException
    * @throws NoSuchMethodException
    * @throws SAXException
    * @throws IOException
    */
   public PicApportQuery(File queryFile) throws SecurityException, NoSuchMethodException, SAXException, IOException {
      super();
      // Only the first parsed element is used.
      PicApportQuery parsedQuery = (PicApportQuery) getGenSaxObjectFactory().parse(queryFile).get(0);
      copyFrom(parsedQuery);
   }

   /**
    * Copy the content of another query object to this query.
    *
    * @param anotherQuery the query from which the content has to be copied.
    */
   private void copyFrom(PicApportQuery anotherQuery) {
      // Type and owner id are not copied, so they keep their defaults here.
      this.id = anotherQuery.id;
      this.name = anotherQuery.name;
      this.description = anotherQuery.description;
      this.query = anotherQuery.query;
      this.sort = anotherQuery.sort;
      this.view = anotherQuery.view;
      this.viewtime = anotherQuery.viewtime;
   }

   /**
    * Get the default filename where the query is stored.
    *
    * @return name of file to store the query
    */
   public String getDefaultFileName() {
      return getId() + ".xml";
   }

   /**
    * Write this query to a default file.
    *
    * @throws UnsupportedEncodingException
    * @throws IllegalArgumentException
    * @throws FileNotFoundException
    * @throws SecurityException
    * @throws IllegalAccessException
    * @throws InvocationTargetException
    * @throws NoSuchMethodException
    */
   public void writeToFile() throws UnsupportedEncodingException, IllegalArgumentException, FileNotFoundException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      // Icon creation runs only after the XML file is written.
      writeToFile(PicApportQueryManager.getInstance().getQueryFile(this));
      PicApportQueryManager.getInstance().createQueryIconIfRequired(this);
   }

   /**
    * Write this query to file.
    *
    * @param outputfile the file to write this query to
    * @throws java.io.UnsupportedEncodingException
    * @throws IllegalArgumentException
    * @throws java.io.FileNotFoundException
    * @throws SecurityException
    * @throws IllegalAccessException
    * @throws InvocationTargetException
    * @throws NoSuchMethodException
    */
   public void writeToFile(File outputfile) throws UnsupportedEncodingException, IllegalArgumentException, FileNotFoundException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      outputfile.getParentFile().mkdirs();
      getGenSaxObjectFactory().toXml(
            outputfile, null,
            this,
            "picapport-query",
            new XMLUtil.Attribut[]{
                new XMLUtil.Attribut("xmlns:pa", "http://www.picapport.de/2012/Query/V1")
            },
            true
      );
   }

   /**
    * Get the GenSaxObjectFactory belonging to this class (singleton).
    *
    * @return the factory.
    * @throws SecurityException
    * @throws NoSuchMethodException
    */
   private synchronized GenSaxObjectFactory getGenSaxObjectFactory() throws SecurityException, NoSuchMethodException {
      // The factory is static, so it is built once from the first instance that asks and then
      // shared.
      if (genSaxObjectFactory == null) {
         genSaxObjectFactory = new GenSaxObjectFactory(this);
      }

      return genSaxObjectFactory;
   }

   @Override
   public synchronized GenSaxDescriptor getGenSaxDescriptor() throws SecurityException, NoSuchMethodException {
      // Attribute names map by position to the getter names. Viewtime is written through its
      // string getter.
      GenSaxDescriptor genSaxDescriptor = new GenSaxDescriptor(
            "pa:query",
            this.getClass(),
            new String[]{"id", "name", "description", "sort", "view", "viewtime"},
            new String[]{"getId", "getName", "getDescription", "getSort", "getView", "getViewtimeString"}
      );
      // add select query as subelement
      genSaxDescriptor.addElement("pa:select", "setQuery", "getQuery");
      //
      return genSaxDescriptor;
   }

   /**
    * Get the name of this query.
    *
    * @return name
    */
   public String getName() {
      return name;
   }

   /**
    * Set the name of this query.
    *
    * @param name the name to use for this query
    */
   public void setName(String name) {
      if (name == null) {
         throw new NullPointerException("name");
      }
      this.name = name.trim();
   }

   /**
    * Get the detailed description of this query.
    *
    * @return the description
    */
   public String getDescription() {
      return description;
   }

   /**
    * Set the detailed description of this query.
    *
    * @param description the description to be set
    */
   public void setDescription(String description) {
      if (description == null) {
         throw new NullPointerException("description");
      }
      this.description = description.trim();
   }

   /**
    * Get the actual query that is used by PicApport (without sort parameter)
    *
    * @return the actual query
    */
   public String getQuery() {
      return query;
   }

   /**
    * Get the actual query with sort parameter that is used by PicApport.
    * 
    * @return the actual query with sort
    */
   public String getQueryWithSort() {
      // Example: query "tag:cat" with sort "datetimeascending" gives "tag:cat
      // sort:datetimeascending".
      return query + (sort != null ? " sort:" + sort : "");
   }

   /**
    * Set the actual query to be used by PicApport.
    *
    * @param query the query to be used
    */
   public void setQuery(String query) {
      if (query == null) {
         throw new NullPointerException("query");
      }
      this.query = query.trim();
   }

   /**
    * Get the sort criteria that will be used by PicApport when query
    * is executed.
    * @return sort criteria
    */
   public String getSort() {
      return sort;
   }

   /**
    * Set the sort criteria that should be used when the query is
    * executed by PicApport.
    */
   public void setSort(String sort) {
      if (sort == null) {
         throw new NullPointerException("sort");
      }
      this.sort = sort.trim();
   }

   /**
    * Get the view that should be used when PicApport shows the
    * result of the query.
    * @return view
    */
   public String getView() {
      return view;
   }

   /**
    * Set the view that should be used when PicApport shows the
    * result of the query
    */
   public void setView(String view) {
      if (view == null) {
         throw new NullPointerException("view");
      }
      this.view = view.trim();
   }

   /**
    * Get the time that should be used when the slideshow
    * is selected as view.
    * @return the viewtime
    */
   public int getViewtime() {
      return viewtime;
   }

   public String getViewtimeString() {
      return Integer.toString(viewtime);
   }

   /**
    * Set the time that should be used for slideshow when
    * the query is shown by PicApport.
    * @param viewtime viewtime that be used.
    */
   public void setViewtime(int viewtime) {
      this.viewtime = viewtime;
   }

   /**
    * Get the id of this query (random generated)
    * @return id
    */
   public String getId() {
      return id;
   }

   public void setUserId(String userId) {
      this.userOrGroupId = userId;
      // A null id returns the query to global type. User and group share one field, so the last
      // setter called wins.
      this.type = (userId == null) ? TYPE_GLOBAL_QUERY : TYPE_USER_QUERY;
   }

   public void setGroupId(String groupId) {
      this.userOrGroupId = groupId;
      this.type = (groupId == null) ? TYPE_GLOBAL_QUERY : TYPE_GROUP_QUERY;
   }

   public int getType() {
      return type;
   }

   /**
    * Maps the type to a display class; any unknown type falls back to the global class.
    */
   public String getDisplayClass() {
      String displayClass = "pa-disp-query-global";
      switch (getType()) {
         case PicApportQuery.TYPE_USER_QUERY:
            displayClass = "pa-disp-query-user";
            break;
         case PicApportQuery.TYPE_GROUP_QUERY:
            displayClass = "pa-disp-query-group";
            break;
      }
      return displayClass;
   }

   public String getUserOrGroupId() {
      return userOrGroupId;
   }

   /**
    * me selects the short "only for me" text for the current user's own queries. Any failure is
    * logged and the text falls back to empty.
    */
   public String getDisplayContext(boolean me) {
      String context = "";
      try {
         switch (getType()) {
            case PicApportQuery.TYPE_USER_QUERY:
               context = me
                     ? res.getString("OnlyForMe")
                     : res.getString("OnlyForUser") + UserManager.getInstance().getCcum().getNameFromId(userOrGroupId);
               break;
            case PicApportQuery.TYPE_GROUP_QUERY:
               context = res.getString("OnlyForGroup") + UserManager.getInstance().getCcum().getNameFromId(userOrGroupId);
               break;
         }
      } catch (Exception ex) {
         if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpException(ex);
         } else {
            GenLog.dumpExceptionError("PicApportQuery.getDisplayContext", ex);
         }
      }
      return context;
   }

   public File getThumbFile(File thumbDir) {
      File thumbfile = null;
      switch (getType()) {
         case PicApportQuery.TYPE_USER_QUERY:
            // Example: user query with owner u1 and id ab gives <thumbDir>/user/u1/ab.jpg. Groups
            // use "roles" and global queries sit directly in thumbDir.
            thumbfile = new File(thumbDir.getAbsolutePath() + File.separator + "user" + File.separator + getUserOrGroupId() + File.separator + getId() + ".jpg");
            break;
         case PicApportQuery.TYPE_GROUP_QUERY:
            thumbfile = new File(thumbDir.getAbsolutePath() + File.separator + "roles" + File.separator + getUserOrGroupId() + File.separator + getId() + ".jpg");
            break;
         default:
            thumbfile = new File(thumbDir.getAbsolutePath() + File.separator + getId() + ".jpg");
            break;
      }
      return thumbfile;
   }

   public File getQueryFile(File queryDir) {
      File thumbfile = null;
      switch (getType()) {
         case PicApportQuery.TYPE_USER_QUERY:
            // Same layout as the thumbnail path, but with the .xml extension.
            thumbfile = new File(queryDir.getAbsolutePath() + File.separator + "user" + File.separator + getUserOrGroupId() + File.separator + getId() + ".xml");
            break;
         case PicApportQuery.TYPE_GROUP_QUERY:
            thumbfile = new File(queryDir.getAbsolutePath() + File.separator + "roles" + File.separator + getUserOrGroupId() + File.separator + getId() + ".xml");
            break;
         default:
            thumbfile = new File(queryDir.getAbsolutePath() + File.separator + getId() + ".xml");
            break;
      }
      return thumbfile;
   }

   public JSONObject toJSON(boolean me) throws JSONException {
      JSONObject qjo = new JSONObject()
            .put("status", "OK")
            .put("id", getId())
            .put("name", getName())
            .put("description", getDescription())
            .put("sort", getSort())
            .put("view", getView())
            .put("viewtime", getViewtime())
            .put("viewtimestring", getViewtimeString())
            .put("query", getQuery())
            .put("displayClass", getDisplayClass())
            .put("displayContext", getDisplayContext(me))
            .put("type", getType());
      return qjo;
   }

   @Override
   public int compareTo(PicApportQuery o) {
      // Orders by name, case-sensitive; names are non-null once set through the setters.
      return this.getName().compareTo(o.getName());
   }

}
