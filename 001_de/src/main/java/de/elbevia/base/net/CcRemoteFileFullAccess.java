/*
 * Variant of the remote file chooser row that takes its root directory from the full-access lookup
 * and never limits browsing to that root. Every factory is overridden, so listings built by the
 * inherited getAllAsArray contain rows of this type, which carry the same unrestricted check into
 * the Eigenschaften action. A test entry point and a two-field bean exercise it in a dialog.
 */
package de.elbevia.base.net;

import java.util.ResourceBundle;

import javax.swing.UIManager;

import net.brarara.guicontrols.EsDialog;
import net.brarara.guicontrols.EsPanelFieldInput;
import net.brarara.util.GenLog;

public class CcRemoteFileFullAccess extends CcRemoteFile{
  public CcRemoteFileFullAccess(){
        this(null);
    }

    public CcRemoteFileFullAccess(CcRemoteFileDesc file){
        this(file, false);
    }

    public CcRemoteFileFullAccess(CcRemoteFileDesc file, boolean parentDir){
        this(file, parentDir, false);
    }

    public CcRemoteFileFullAccess(CcRemoteFileDesc file, boolean  parentDir, boolean rootListDir){
        this(file, parentDir, rootListDir, false);
    }

    public CcRemoteFileFullAccess(CcRemoteFileDesc file, boolean  parentDir, boolean rootListDir, boolean drive){
        super(file, parentDir, rootListDir, drive);
    }

    /**
     * The inherited getAllAsArray builds its arrays and rows only through these overrides, so
     * every row in a listing is of this type.
     */
    @Override
    public CcRemoteFile[] createArray(int lg){
        return new CcRemoteFileFullAccess[lg];
    }

    @Override
    public CcRemoteFile createInstance(){
        return new CcRemoteFileFullAccess();
    }

    @Override
    public CcRemoteFile createInstance(final CcRemoteFileDesc file){
        return new CcRemoteFileFullAccess(file);
    }

    @Override
    public CcRemoteFile createInstance(final CcRemoteFileDesc file, final boolean  parentDir){
        return new CcRemoteFileFullAccess(file, parentDir);
    }

    @Override
    public CcRemoteFile createInstance(final CcRemoteFileDesc file, final boolean  parentDir, final boolean  rootListDir){
        return new CcRemoteFileFullAccess(file, parentDir, rootListDir);
    }

    @Override
    public CcRemoteFile createInstance(final CcRemoteFileDesc file, final boolean  parentDir, final boolean  rootListDir, final boolean  drive){
        return new CcRemoteFileFullAccess(file, parentDir, rootListDir, drive);
    }

    


    /**
     * A null array gives null; each element is deep-copied through clone, and a null element
     * throws NullPointerException.
     */
    public static final CcRemoteFileFullAccess[] cloneArray(CcRemoteFileFullAccess[] src) throws CloneNotSupportedException{
        if (src == null){
            return null;
        }
        final CcRemoteFileFullAccess[] dest = new CcRemoteFileFullAccess[src.length];
        for (int ii=0; ii < src.length; ii++){
            dest[ii] = (CcRemoteFileFullAccess)src[ii].clone();
        }
        return dest;
    }

    
    
    @Override
    public CcRemoteFileDesc getRootDir(){
        if (rootDir == null){
            try{
                rootDir = CcNetUtilConnection.getRootDirectoryForFullAccess();
            }catch (Exception ex){
                rootDir = null;
            }
        }
        return rootDir;
    }

    @Override
    protected boolean isDeeperThanRootAllowed(){
      return true;
    }




    /**
     * Manual test: the dialog edits the "DatasFull" and "Datas" fields; only the full-access
     * result is printed before exiting with 0, or 1 after an exception.
     */
    public static void main(final String[] args){
        try{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            ResourceBundle res = ResourceBundle.getBundle("de.elbevia.base.net.Res");

            final DataContainer orgV = new DataContainer();
            final DataContainer copyV = (DataContainer)orgV.clone();

            EsDialog.runModalDialog("CcRemoteFileFullAccess-Tester",res,
                 new EsPanelFieldInput(null,res,null,orgV,copyV,null).
                 addComponentsFromRes(res,new String[]{"DatasFull","Datas"}),true);
            final CcRemoteFileFullAccess[] datas = copyV.datasFullAccess;
            for(int ii=0;datas != null && ii<datas.length;ii++){
              GenLog.dumpMessage(ii+". Ergebnis: "+((CcRemoteFileFullAccess)datas[ii]).toString());
            }

            System.exit(0);
        }catch (Exception ex){
            GenLog.dumpException(ex);
            System.exit(1);
        }
    }

   /**
    * Bean backing the test dialog, with one property per row type; clone is shallow, so both
    * containers share the arrays.
    */
   public static final class DataContainer implements Cloneable
   {
       private CcRemoteFileFullAccess[] datasFullAccess;
       private CcRemoteFile[] datas;


       public void setDatasFull(CcRemoteFileFullAccess[] datasFullAccess) {this.datasFullAccess = datasFullAccess;}
       public CcRemoteFileFullAccess[] getDatasFull() {return datasFullAccess;}

       public CcRemoteFile[] getDatas() {return datas;}
       public void setDatas(CcRemoteFile[] datas) {this.datas = datas;}


       public Object clone()
       {
           try{ return super.clone(); }catch(Exception ex) { return null; }
       }
   }

}
