/*
 * Captures a java.io.File's absolute path, path, name, parent, timestamp, length and directory
 * flag once, at construction. It then serves them through File-like getters without touching the
 * file system again. writeExternal and readExternal move these fields in one fixed order, and
 * substPath can rewrite the path strings afterwards. Because every field is a String or a
 * primitive, the shallow clone gives an independent copy.
 */
package de.elbevia.base.net;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import net.brarara.util.StringUtil;

public class CcRemoteFileDesc implements Externalizable, Cloneable{
	public static final long serialVersionUID = 200210010502001L;
    
    private String fabsolutePath;
    private String fPath;
    private String fName;
    private String fParent;
    private long   lastModified;
    private long   length;
    private boolean directory;

    
    public CcRemoteFileDesc(){
    }
    
    /**
     * A null file leaves the strings null and the numbers zero. Later changes on disk are not
     * reflected in these values.
     */
    public CcRemoteFileDesc(File file){
        if (file != null){
            this.fabsolutePath = file.getAbsolutePath();
            this.fPath = file.getPath();
            this.fName = file.getName();
            this.fParent = file.getParent();
            this.lastModified = file.lastModified();
            this.length = file.length();
            this.directory = file.isDirectory();
        }
    }

    /**
     * A null array gives an empty array rather than null; a null element gives a descriptor with
     * all fields empty.
     */
    public static final CcRemoteFileDesc[] createArray(File[] src){
        if (src == null)  return new CcRemoteFileDesc[0];
        
        final CcRemoteFileDesc[] dest = new CcRemoteFileDesc[src.length];
        for (int ii=0;ii<dest.length;ii++){
            dest[ii] = new CcRemoteFileDesc(src[ii]);
        }
        return dest;
        
    }
    /**
     * Joins the hash codes of absolute path, path, name and parent with "-", writing "null" for a
     * missing string, e.g. "h1-h2-null-h4". Timestamp, length and directory flag are not included.
     */
    public String getHashCode(){
        StringBuffer buf = new StringBuffer(128);
        if (fabsolutePath != null){
            buf.append(fabsolutePath.hashCode());
        }else{
            buf.append("null");
        }
        buf.append("-");
        if (fPath != null){
            buf.append(fPath.hashCode());
        }else{
            buf.append("null");
        }
        buf.append("-");
        if (fName != null){
            buf.append(fName.hashCode());
        }else{
            buf.append("null");
        }
        buf.append("-");
        if (fParent != null){
            buf.append(fParent.hashCode());
        }else{
            buf.append("null");
        }
        return buf.toString();
    }
    
    public String dump(){
        StringBuffer buf = new StringBuffer(128);
        buf.append(" CcRemoteFileDesc");
        buf.append(" absolutePath=").append(this.fabsolutePath);
        buf.append(" path=").append(this.fPath);
        buf.append(" name=").append(this.fName);
        buf.append(" parent=").append(this.fParent);
        return buf.toString();
    }
    
    /**
     * Replaces the text in the absolute path, path and parent but not in the name, then returns
     * this for chaining.
     */
    public CcRemoteFileDesc substPath(String toReplace, String replacement){
        fabsolutePath = StringUtil.substString(fabsolutePath, toReplace, replacement);
        fPath = StringUtil.substString(fPath, toReplace, replacement);
        fParent = StringUtil.substString(fParent, toReplace, replacement);
        return this;
    }

    public String getAbsolutePath(){
        return this.fabsolutePath;        
    }

    public boolean isDirectory(){
        return this.directory;        
    }
    
    public String getPath(){
        return this.fPath;        
    }

    public String getName(){
        return this.fName;        
    }

    public String getParent(){
        return this.fParent;        
    }

    public long lastModified(){
        return this.lastModified;        
    }

    public long length(){
        return this.length;        
    }

    
    /**
     * A shallow copy is enough because the fields are immutable strings and primitives.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    /**
     * The version long comes first, then the four strings with null markers, then timestamp,
     * length and flag; readExternal reads them back in exactly this order and skips the version.
     */
    public void writeExternal(ObjectOutput out) throws IOException{
    	out.writeLong(serialVersionUID);
        StringUtil.writeExternalizeStringWithNullIndicator(this.fabsolutePath, out);
        StringUtil.writeExternalizeStringWithNullIndicator(this.fPath, out);
        StringUtil.writeExternalizeStringWithNullIndicator(this.fName, out);
        StringUtil.writeExternalizeStringWithNullIndicator(this.fParent, out);
        out.writeLong(this.lastModified);
        out.writeLong(this.length);
        out.writeBoolean(this.directory);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
    	in.readLong();
        this.fabsolutePath = StringUtil.readExternalizeStringWithNullIndicator(in);
        this.fPath = StringUtil.readExternalizeStringWithNullIndicator(in);
        this.fName = StringUtil.readExternalizeStringWithNullIndicator(in);
        this.fParent = StringUtil.readExternalizeStringWithNullIndicator(in);
        this.lastModified = in.readLong();
        this.length = in.readLong();
        this.directory = in.readBoolean();
    }    
}
