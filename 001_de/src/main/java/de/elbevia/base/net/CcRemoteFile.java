/*
 * Represents one remote file, directory, drive or ".." entry as a row of a table-based file
 * chooser, and the same object also acts as the chooser. editTheDataObject builds a modal dialog
 * around a data store bound to this object. The data store calls getAllAsArray to fill the table
 * from the remote listing. The Select action copies the chosen row's descriptor into this object's
 * file. The Eigenschaften action moves into the chosen row and reloads the listing. A static root
 * directory cache and a system property together limit browsing to paths under that root unless
 * deeper access is allowed.
 */
package de.elbevia.base.net;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.brarara.guicontrols.EsBorderFactory;
import net.brarara.guicontrols.EsDialog;
import net.brarara.guicontrols.EsPanelDataStore;
import net.brarara.guicontrols.EsPanelFieldInput;
import net.brarara.util.DefaultDataStore;
import net.brarara.util.GenAction;
import net.brarara.util.GenDataStore;
import net.brarara.util.GenDataStoreComponent;
import net.brarara.util.GenDataStoreEnabledAbstract;
import net.brarara.util.GenLog;
import net.brarara.util.GenObjectArrayEnabled;
import net.brarara.util.GuiUtil;
import net.brarara.util.TableLayout;

public class CcRemoteFile extends GenDataStoreEnabledAbstract implements GenObjectArrayEnabled, Externalizable{

    /**
     * Texts for the dialog title, the action labels and the table columns come from this bundle.
     */
    private static transient ResourceBundle res =
        ResourceBundle.getBundle("de.elbevia.base.net.Res");
    public static final long serialVersionUID = 200206010500001L;

    /**
     * Static, so one value is shared by all instances of this class and its subclasses. It is
     * filled lazily by the first getRootDir call that finds it null, and stays null after a failed
     * lookup so the next call retries.
     */
    protected static transient CcRemoteFileDesc rootDir = null;

    private static transient boolean allowDeeperThanRoot = false;

    static{
        // Read once at class load: only the text "true", in any case and with surrounding
        // whitespace ignored, enables deeper access. An absent property or any Throwable during
        // the read leaves the flag false.
        try{
            String    value = System.getProperty("CcNetUtilServer.AllowDeeperThanRoot");
            if (value != null && value.trim().equalsIgnoreCase("true")){
                allowDeeperThanRoot = true;
            }
        }catch (Throwable t) {
        }
    }


    /**
     * A null descriptor means nothing is chosen yet; getAllAsArray then starts at the root
     * directory.
     */
    private CcRemoteFileDesc     file = null;

    /**
     * Marks the first row of a listing, which shows ".."; unlike the other flags it is written by
     * writeExternal.
     */
    private boolean     parentDir = false;

    /**
     * On a chooser this makes getAllAsArray list drives; on the first row it marks a directory
     * without a parent. Transient, so it is lost when serialized.
     */
    private transient boolean     rootListDir = false;

    private transient boolean     drive = false;


    /**
     * Row index of the entry equal to the current file in the last listing, or -1; returned by
     * getSelectionIndex.
     */
    private transient int selectIndex = -1;

    /**
     * True only from the start of editTheDataObject until the first listing consumes it, so the
     * dialog opens on the folder that contains the current file.
     */
    private transient boolean     duringOpen = false;

    /**
     * One label per instance; getAllAsArray writes the listed directory into it, and
     * editTheDataObject places it at the top of the dialog.
     */
    private final transient LabelManager    labelManager = new LabelManager();

    /**
     * Hook that subclasses override; this class returns the system property value.
     */
    protected boolean isDeeperThanRootAllowed(){
        return allowDeeperThanRoot;
    }

    /**
     * A prefix test alone is not enough, so the character after the root must be a separator.
     * Example: root "C:\DATA" and path "C:\DATA2" share the prefix but the next char is '2', so
     * the result is false. "C:\DATA\X" gives '\\', so it is true. A root ending in a separator
     * accepts any path with that prefix. Callers upper-case both strings first.
     */
    private static boolean isWithinRoot(String aktPath, String rootPath){
        if (!aktPath.startsWith(rootPath)){
            return false;
        }
        if (aktPath.length() == rootPath.length() || rootPath.endsWith("/") || rootPath.endsWith("\\")){
            return true;
        }
        char next = aktPath.charAt(rootPath.length());
        return next == '/' || next == '\\';
    }



    public CcRemoteFile(){
        this(null);
    }

    public CcRemoteFile(CcRemoteFileDesc file){
        this(file, false);
    }

    public CcRemoteFile(CcRemoteFileDesc file, boolean parentDir){
        this(file, parentDir, false);
    }

    public CcRemoteFile(CcRemoteFileDesc file, boolean  parentDir, boolean rootListDir){
        this(file, parentDir, rootListDir, false);
    }

    /**
     * The shorter constructors chain here with false for each omitted flag.
     */
    public CcRemoteFile(CcRemoteFileDesc file, boolean  parentDir, boolean rootListDir, boolean drive){
        this.file = file;
        this.parentDir = parentDir;
        this.rootListDir = rootListDir;
        this.drive = drive;
    }

    /**
     * getAllAsArray builds rows only through these factories, so a subclass that overrides them
     * gets rows of its own type.
     */
    public CcRemoteFile[] createArray(int lg){
        return new CcRemoteFile[lg];
    }

    public CcRemoteFile createInstance(){
        return new CcRemoteFile();
    }

    public CcRemoteFile createInstance(final CcRemoteFileDesc file){
        return new CcRemoteFile(file);
    }

    public CcRemoteFile createInstance(final CcRemoteFileDesc file, final boolean  parentDir){
        return new CcRemoteFile(file, parentDir);
    }

    public CcRemoteFile createInstance(final CcRemoteFileDesc file, final boolean  parentDir, final boolean  rootListDir){
        return new CcRemoteFile(file, parentDir, rootListDir);
    }

    public CcRemoteFile createInstance(final CcRemoteFileDesc file, final boolean  parentDir, final boolean  rootListDir, final boolean  drive){
        return new CcRemoteFile(file, parentDir, rootListDir, drive);
    }


    /**
     * Deep copy through clone, which also clones each descriptor. A null array gives null; a null
     * element throws NullPointerException.
     */
    public static final CcRemoteFile[] cloneArray(CcRemoteFile[] src) throws CloneNotSupportedException{
        if (src == null){
            return null;
        }

        final CcRemoteFile[] dest = new CcRemoteFile[src.length];
        for (int ii=0; ii < src.length; ii++){
            dest[ii] = (CcRemoteFile)src[ii].clone();
        }

        return dest;
    }

    /**
     * Calls file.dump() directly, so file must not be null here.
     */
    public String dump(){
        StringBuffer buf = new StringBuffer(256);
        buf.append(" CcRemoteFile id=").append(getHashCode());
        buf.append(" file=").append(file.dump());
        buf.append(" parentDir=").append(parentDir);
        return buf.toString();
    }

    /**
     * Rewrites the shared descriptor in place and returns this for chaining; does nothing when
     * file is null.
     */
    public CcRemoteFile substPath(String toReplace, String replacement){
        if (file != null){
            file.substPath(toReplace, replacement);
        }

        return this;
    }
    
    /**
     * Rows without a descriptor fall back to "null-" plus the identity hash code.
     */
    public String    getHashCode(){
        if (file != null){
            return file.getHashCode();
        }
        return    "null-" + hashCode();
    }

    /**
     * Any exception from the lookup yields null; because the cache stays null, the next call tries
     * again.
     */
    public CcRemoteFileDesc getRootDir(){
        if (rootDir == null){
            try{
                rootDir = CcNetUtilConnection.getRootDirectory();
            }catch (Exception ex){
                rootDir = null;
            }
        }
        return rootDir;
    }

    public CcRemoteFileDesc getFile(){
        return (file);
    }


    /**
     * Drive and root-list rows show the plain path, and other rows show the absolute path; a
     * missing descriptor shows "???".
     */
    public String    getNameWithFullPath(){
        if (parentDir){
            return "..";
        }else{
            if (file != null){
                if (drive){
                    return file.getPath();
                }else if (rootListDir){
                    return file.getPath();
                }else{
                    return file.getAbsolutePath();
                }
            }else{
                return "???";
            }
        }
    }


    /**
     * For files the text after the last dot is cut off: "report.tar.gz" gives "report.tar", and
     * ".profile" gives "" because the dot is at index 0. Directories keep their full name.
     */
    public String    getName(){
        if (parentDir){
            return "..";
        }else{

            if (file != null){
                if (drive){
                    return file.getPath();
                }else if (rootListDir){
                    return file.getPath();
                }else if (file.isDirectory()){
                    return file.getName();
                }else{
                  String    nameWithSuffix = file.getName();
                  int       index;
                  if ((index=nameWithSuffix.lastIndexOf('.')) > -1){
                    return nameWithSuffix.substring(0, index);
                  }else{
                    return nameWithSuffix;
                  }
                }
            }else{
                return "???";
            }
        }
    }

    /**
     * Returns the text after the last dot, e.g. "gz" for "report.tar.gz" and "" for "name.".
     * Parent, drive and directory rows return "", and a missing descriptor gives "???".
     */
    public String    getSuffix(){
        if (parentDir){
            return "";
        }else if (drive){
            return "";
        }else if (file != null){
            if (file.isDirectory()){
                return "";
            }else{
              String    nameWithSuffix = file.getName();
              int       index;
              if ((index=nameWithSuffix.lastIndexOf('.')) > -1){
                return nameWithSuffix.substring(index+1);
              }else{
                return "";
              }
            }
        }

        return "???";
    }


    /**
     * Formats the descriptor's epoch milliseconds with the default locale's date-time format.
     */
    public String    getLastModified(){
        if (drive){
            return "";
        }else if (file != null){
            Date    date = new Date(file.lastModified());
            DateFormat fmt = DateFormat.getDateTimeInstance();
            return fmt.format(date);
        }else{
            return "???";
        }
    }

    /**
     * Directories show "<DIR>", and files show their byte length in decimal.
     */
    public String    getSize(){
        if (drive){
            return "";
        }else if (file != null){ 
            if (file.isDirectory()){
                return "<DIR>";
            }else{
                return new Long(file.length()).toString();
            }
        }else{    
            return "???";
        }
    }


    /**
     * Codes are 0 for the parent row, 3 for a drive, 1 for a directory, 2 for a file and 4 for a
     * missing descriptor. The tests run in that order, so a parent row wins over the drive flag.
     */
    public String    getFileTypeForIcon(){
        if (parentDir){
            return "0";
        }else if (drive){
            return "3";
        }else if (file != null){
            if (file.isDirectory()){
                return "1";
            }else{
                return "2";
            }
        }else{
          return "4";
        }
    }


    public boolean hasOwnEditPanel(Object id){
        return true;
    }

    /**
     * Returns this when Select marked the dialog as saved, and null after Abbrechen or closing.
     * The finally block clears duringOpen even when building or running the dialog throws.
     */
    public GenObjectArrayEnabled editTheDataObject(Object id) throws Exception{
        try{
            duringOpen = true;
            GenDataStoreComponent  dataStoreComponent = null;
            EsDialog    dialog = null;
            // The data store is bound to this object, so the table is filled from this object's
            // getAllAsArray.
            final DefaultDataStore    dataStore = new DefaultDataStore(this, id);
            EsPanelDataStore    contentPanel = new EsPanelDataStore(null,
                res, EsBorderFactory.H2_BORDER, dataStore);
            contentPanel.add(labelManager.getLabel(), BorderLayout.NORTH);
            dataStoreComponent = contentPanel.getDataStoreComponent();
            dialog = new EsDialog("Titel-Dateiauswahl", res,
                GuiUtil.getAppRootFrame(), true, contentPanel);
            // Final copies are needed so the anonymous actions below can reach the component and
            // dialog.
            final GenDataStoreComponent   dataStoreComponent01 = dataStoreComponent;
            final EsDialog    dialog01 = dialog;

            // Select takes whatever row the cursor is on, including ".." or drive rows, and sets
            // the saved flag so editTheDataObject returns this. An exception is only logged and
            // the dialog stays open.
            GenAction[] actions = { new GenAction("Select", res) {

                public void actionPerformed(ActionEvent event) {
                    try {
                        CcRemoteFile    aktFile = (CcRemoteFile)
                            dataStoreComponent01.getCurrentCursor();
                        file = aktFile.file;
                        dialog01.setDataSaved();
                        dialog01.dispose();
                    }catch (Exception ex) {
                        GenLog.dumpException(ex, "", false, true);
                    }
                }
             },
             new GenAction("Eigenschaften", res) {

                // Eigenschaften navigates: it takes the cursor row's descriptor and root-list
                // flag, then reloads the table. A directory row lists its contents, a file row
                // lists its parent, and a root-list row lists drives. The root check asks the row,
                // not this object.
                public void actionPerformed(ActionEvent event) {
                    try {
                        CcRemoteFile    aktFile = (CcRemoteFile)
                            dataStoreComponent01.getCurrentCursor();
                        if (!aktFile.isDeeperThanRootAllowed()){
                          String    aktPath = aktFile.file.getAbsolutePath().toUpperCase();
                          String    rootPath = getRootDir().getAbsolutePath().toUpperCase();
                          GenLog.dumpInfoMessage("editTheDataObject: aktPath=" + aktPath + " rootPath=" + rootPath);
                          // A path outside the root folder is refused.
                          if (!isWithinRoot(aktPath, rootPath)){
                            CcMsg.getInstance().show(JOptionPane.WARNING_MESSAGE,"NOT_DEEPER_THAN_ROOT_DIR");
                            return;
                          }
                        }
                        file = aktFile.file;
                        rootListDir = aktFile.rootListDir;
                        dataStore.reloadModel(true);
                    }catch (Exception ex) {
                        GenLog.dumpException(ex, "", false, true);
                    }
                }
             },
             new GenAction("Abbrechen", res) {
                // Closes without setDataSaved, so dataSaved() is false and null is returned.
                public void actionPerformed(ActionEvent event) {
                    dialog01.dispose();
                }
             }
            };
            // The same actions are offered on both the dialog and the table component.
            dialog.addActions(actions, 1);
            dataStoreComponent.addActions(actions, 1);
            // Blocks here until an action or the window closes the modal dialog.
            dialog.processDialog(true);
            if (dialog.dataSaved()){
                return this;
            }else{
                return null;
            }
        }finally{
            duringOpen = false;
        }

    }

    /**
     * The descriptor is cloned separately so the copy can be changed without affecting this row's
     * file.
     */
    public Object clone()  throws CloneNotSupportedException{
        CcRemoteFile clone = (CcRemoteFile)super.clone();
        clone.file = (this.file == null) ? null: (CcRemoteFileDesc)this.file.clone();
        return clone;
    }

    /**
     * The column names match the getters getFileTypeForIcon, getName, getSuffix, getSize and
     * getLastModified.
     */
    public TableLayout getTableLayout(final Object filter){
        return new TableLayout(this.getClass(), res, new String[] { "FileTypeForIcon", "Name",
                                                 "Suffix", "Size", "LastModified" }, 10, 25);
    }


    @Override
    public GenDataStore[] getAllAsArray(final Object filter) throws Exception{
        CcRemoteFileDesc[]    fileList=null;
        CcRemoteFileDesc      dir = null;
        
        if (rootListDir){
            duringOpen = false;
            // A null drive list is treated as empty; duringOpen is cleared above so it cannot
            // affect a later listing.
            CcRemoteFileDesc[]  driveList = CcNetUtilConnection.getRootDriveList();
            if (driveList == null){
              driveList = new CcRemoteFileDesc[0];
            }            
            GenLog.dumpDebugMessage("Anz Drives="+driveList.length);
            final CcRemoteFile[]    result = createArray(driveList.length);
            for (int ii = 0; ii < result.length; ii++){
              GenLog.dumpDebugMessage("Drive="+driveList[ii].getAbsolutePath());
              result[ii] = createInstance(driveList[ii], false, false, true);
            }
            return result;
        }

        // No file means start at the root. While opening, the parent of the current file is used,
        // falling back to the file itself. Later listings use a directory as it is and the parent
        // of a file.
        if (file == null){
            dir = getRootDir();
            duringOpen = false;
        }else if (duringOpen){
            duringOpen = false;
            dir=CcNetUtilConnection.getParentFileDesc(file);
            if (dir == null){
              dir = file;
            }
        }else{
            if (!file.isDirectory()){
              dir=CcNetUtilConnection.getParentFileDesc(file);
              if (dir == null){
                dir = file;
              }
            }else{
              dir = file;
            }
        }
        

        if (!isDeeperThanRootAllowed()){
          String    aktPath = dir.getAbsolutePath().toUpperCase();
          String    rootPath = getRootDir().getAbsolutePath().toUpperCase();
          GenLog.dumpInfoMessage("getAllAsArray: aktPath=" + aktPath + " rootPath=" + rootPath);
          // On refusal the label keeps its previous text and the table becomes empty.
          if (!isWithinRoot(aktPath, rootPath)){
            CcMsg.getInstance().show(JOptionPane.WARNING_MESSAGE,"NOT_DEEPER_THAN_ROOT_DIR");
            return new CcRemoteFile[0];
          }
        }

          
        labelManager.getLabel().setText(dir.getAbsolutePath());

        // Only a String filter is passed on to the listing; any other filter object is ignored.
        if (filter instanceof String){
            fileList = CcNetUtilConnection.getFileListForDir(dir, (String)filter);
        }else{
            fileList = CcNetUtilConnection.getFileListForDir(dir);
        }

        if (fileList == null){
          fileList = new CcRemoteFileDesc[0];
        }

        // one extra slot at index 0 for the parent / root entry
        int fileCapacity = fileList.length + 1;

        int    shift = 1;
        // With a parent, row 0 is ".." pointing to it. Without one, row 0 wraps dir with parentDir
        // and rootListDir set, so Eigenschaften on it switches to the drive list. Example: 3
        // entries give an array of 4, with entries at indexes 1 to 3.
        CcRemoteFileDesc    parentName = CcNetUtilConnection.getParentDirectory(dir);
        CcRemoteFile[]    result;
        if (parentName!=null){
            result = createArray(fileCapacity);
            result[0] = createInstance(parentName, true);
        }else{
            result = createArray(fileCapacity);
            result[0] = createInstance(dir, true, true);
        }
            
        // equals compares absolute paths, so for file "/a/b.txt" listed in "/a" as [x, b.txt],
        // selectIndex becomes 2. If file is the listed directory itself, no entry matches and the
        // value stays -1.
        selectIndex = -1;
        for (int ii = shift; ii <  fileCapacity; ii++){
          result[ii] = createInstance(fileList[ii-shift]);
          if ((file != null) && (equals(result[ii]))){
              selectIndex = ii;
          }
        }
        return result;
    }

    @Override
    public int getSelectionIndex(final Object searchName){
        return selectIndex;
    }

    /**
     * Rows can be opened but never deleted or created from the table.
     */
    public boolean isDeleteAllowed(final Object searchName){
      return false;
    }

    public boolean isCreateAllowed(final Object param){
      return false;
    }

    public boolean isEditAllowed(final Object param){
      return true;
    }

    public String    toString(){
        if (file != null){
            return file.getAbsolutePath();
        }
        return ("NULL");
    }

    @Override
    public boolean equals(final Object obj){
        try{
          if (obj == null){
            return false;
          }else if (obj instanceof CcRemoteFile){
            final CcRemoteFile    spar = (CcRemoteFile) obj;
            if ((getKey() == null) && (spar.getKey() == null)){
              return true;
            }else{
              return getKey().equals(spar.getKey());
            }
          }else if (obj instanceof CcRemoteFileFullAccess){
            final CcRemoteFileFullAccess    spar = (CcRemoteFileFullAccess) obj;
            if ((getKey() == null) && (spar.getKey() == null)){
              return true;
            }else{
              return getKey().equals(spar.getKey());
            }
          }else{
            return false;
          }
        }catch (Exception ex){
          return false;
        }
    }
    
    public String getKey(){
        if (file == null){
            return null;
        }else {
            return file.getAbsolutePath();
        }
    }

    /**
     * Order: superclass data, version long, presence byte, descriptor, parentDir; readExternal
     * must read in the same order. The transient flags are not written.
     */
    public void writeExternal(final ObjectOutput out) throws IOException{
        super.writeExternal(out);
        out.writeLong(serialVersionUID);
        if (file != null){
            out.writeByte(1);
            out.writeObject(file);
        }else{
            out.writeByte(0);
        }
        out.writeBoolean(parentDir);
    }

    public void readExternal(final ObjectInput in)throws IOException, ClassNotFoundException{
        super.readExternal(in);
        // The stored version is read and discarded, not checked.
        in.readLong();
        file = null;
        // readBoolean reads the single marker byte written above and treats any nonzero value as
        // true.
        if (in.readBoolean()){
            file = (CcRemoteFileDesc)in.readObject();
        }
        parentDir = in.readBoolean();
    }

    /**
     * Manual test: opens a modal input dialog for the "Datas" field of a copied container, prints
     * each chosen entry, and exits with 0, or 1 after an exception.
     */
    public static void main(final String[] args){
        try{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            ResourceBundle res = ResourceBundle.getBundle("de.elbevia.base.net.Res");

            final DataContainer orgV = new DataContainer();
            final DataContainer copyV = (DataContainer)orgV.clone();

            EsDialog.runModalDialog("CcRemoteFile-Tester",res,
                 new EsPanelFieldInput(null,res,null,orgV,copyV,null).
                 addComponentsFromRes(res,new String[]{"Datas"}),true);
            final CcRemoteFile[] datas = copyV.datas;
            for(int ii=0;datas != null && ii<datas.length;ii++){
              GenLog.dumpMessage(ii+". Ergebnis: "+((CcRemoteFile)datas[ii]).toString());
            }
            System.exit(0);
        }catch (Exception ex){
            GenLog.dumpException(ex);
            System.exit(1);
        }
    }


   /**
    * Bean for the test dialog; the "Datas" field maps to the getDatas/setDatas pair. clone is
    * shallow, so both containers share one array.
    */
   public static final class DataContainer implements Cloneable
   {
       private CcRemoteFile[] datas;


       public void setDatas(CcRemoteFile[] datas) {this.datas = datas;}
       public CcRemoteFile[] getDatas() {return datas;}

       public Object clone()
       {
           try{ return super.clone(); }catch(Exception ex) { return null; }
       }
   }


   /**
    * Creates the directory label on first use and then always returns that same instance.
    */
   private class LabelManager
   {
        private JLabel       aktVerzLabel = null;

        public JLabel getLabel()
        {
          if (aktVerzLabel == null){
            aktVerzLabel = new JLabel();
          }
          return aktVerzLabel;
        }
   }
}
