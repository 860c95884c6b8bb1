/*
 * Keeps the classes and procedures of one library in two case-insensitive sorted maps: classes
 * under their package name, procedures under their folder relative to the library. The add methods
 * replace or keep an entry of the same name and set the modified flag, and removeEntries drops
 * entries by path prefix and prunes empty groups. Lookups and finders read under the object's
 * lock. Package and ProcedureFolder are views built anew on each call that read their map entry
 * under the same lock. accept walks the library, then packages with their types, then folders with
 * their procedures.
 */
package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.ICacheableElement;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.IProcedureFolderInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A library of the code model: the classes of a propath folder or procedure library (.pl) by
 * package ("packagesMap", package name to types) and its procedures by folder
 * ("procedureRelativePathsMap", folder relative to the library to procedures). Names compare
 * without regard to case. Kept in an index file between sessions.
 */
public class LibraryInfo extends CodeElementInfo implements ILibraryInfo, ICacheableElement {
    private final LibraryType libraryType;
    private final IPath fullIPath;
    /**
     * CASE_INSENSITIVE_ORDER makes com.Foo and COM.foo one key and keeps the keys sorted, which is
     * the order getPackages and getAllTypes return.
     */
    private final Map<String, List<ITypeInfo>> packagesMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * The key "" holds procedures at the root of the library.
     */
    private final Map<String, List<IProcedureInfo>> procedureRelativePathsMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Zero until set or updated; File.lastModified also gives 0 for a missing file.
     */
    private long modificationStamp;
    /**
     * Set by each add that stores an entry and by a removal that took something out; only
     * setModified clears it.
     */
    private boolean modified;
    private boolean completelyBuilt;

    public LibraryInfo(LibraryType libraryType, IPath fullIPath, String name) {
        // Passes null where Package and ProcedureFolder pass their library.
        super(null);
        this.libraryType = libraryType;
        this.fullIPath = fullIPath;
        setName(name);
    }

    @Override
    public int getType() {
        return LIBRARY;
    }

    @Override
    public LibraryType getLibraryType() {
        return libraryType;
    }

    @Override
    public IPath getFullIPath() {
        return fullIPath;
    }

    @Override
    public String getFullPath() {
        return fullIPath.toString();
    }

    /** Adds a class to its package; with updateIfExists a class of the same name is replaced, else kept. */
    public synchronized boolean addClassEntry(ITypeInfo type, boolean updateIfExists) {
        // The list is created on first use. The loop then removes every entry whose full name
        // equals the new one ignoring case, before adding it. Example: with pkg.Foo stored, adding
        // PKG.foo with updateIfExists true leaves only PKG.foo; with false it returns false and
        // changes nothing.
        List<ITypeInfo> types = packagesMap.computeIfAbsent(type.getPackageName(), p -> new ArrayList<>());
        for (Iterator<ITypeInfo> it = types.iterator(); it.hasNext();) {
            if (it.next().getFullName().equalsIgnoreCase(type.getFullName())) {
                if (!updateIfExists) {
                    return false;
                }
                it.remove();
            }
        }
        types.add(type);
        modified = true;
        return true;
    }

    /**
     * Replaces an entry of the same name by default.
     */
    public boolean addClassEntry(ITypeInfo type) {
        return addClassEntry(type, true);
    }

    /** Adds a procedure to its folder (its relative path); with updateIfExists one of the same name is replaced. */
    public synchronized boolean addProcedureEntry(IProcedureInfo procedure, boolean updateIfExists) {
        // A null relative path means the root folder.
        String folder = procedure.getRelativePath() == null ? "" : procedure.getRelativePath();
        return addProcedure(folder, procedure, updateIfExists);
    }

    public boolean addProcedureEntry(IProcedureInfo procedure) {
        return addProcedureEntry(procedure, true);
    }

    /** Adds a procedure to the given folder, replacing one of the same name. */
    public synchronized boolean addProcedureEntry(String relativePath, IProcedureInfo procedure) {
        return addProcedure(relativePath == null ? "" : relativePath, procedure, true);
    }

    /**
     * Not synchronized itself: each caller holds the lock. It runs the same replace-or-keep loop
     * as addClassEntry, but on the procedure name within its folder.
     */
    private boolean addProcedure(String folder, IProcedureInfo procedure, boolean updateIfExists) {
        List<IProcedureInfo> procedures = procedureRelativePathsMap.computeIfAbsent(folder, f -> new ArrayList<>());
        for (Iterator<IProcedureInfo> it = procedures.iterator(); it.hasNext();) {
            if (it.next().getName().equalsIgnoreCase(procedure.getName())) {
                if (!updateIfExists) {
                    return false;
                }
                it.remove();
            }
        }
        procedures.add(procedure);
        modified = true;
        return true;
    }

    @Override
    public synchronized List<IPackageInfo> getPackages() {
        // A new Package view is built per key on each call, in sorted key order; views of the same
        // name compare equal.
        List<IPackageInfo> packages = new ArrayList<>();
        for (String packageName : packagesMap.keySet()) {
            packages.add(new Package(packageName));
        }
        return packages;
    }

    @Override
    public synchronized List<IProcedureFolderInfo> getProcedureFolders() {
        List<IProcedureFolderInfo> folders = new ArrayList<>();
        for (String folder : procedureRelativePathsMap.keySet()) {
            folders.add(new ProcedureFolder(folder));
        }
        return folders;
    }

    @Override
    public synchronized List<ITypeInfo> getAllTypes() {
        List<ITypeInfo> types = new ArrayList<>();
        // A new list of all types, package by package; later changes to the maps do not change it,
        // though the elements are shared.
        packagesMap.values().forEach(types::addAll);
        return types;
    }

    @Override
    public synchronized List<IProcedureInfo> getAllProcedures() {
        List<IProcedureInfo> procedures = new ArrayList<>();
        procedureRelativePathsMap.values().forEach(procedures::addAll);
        return procedures;
    }

    @Override
    public synchronized IProcedureInfo getProcedure(String relativePath, String name) {
        // getOrDefault with an empty list keeps a lookup from creating map entries; names compare
        // ignoring case.
        for (IProcedureInfo procedure : procedureRelativePathsMap.getOrDefault(relativePath == null ? "" : relativePath, List.of())) {
            if (procedure.getName().equalsIgnoreCase(name)) {
                return procedure;
            }
        }
        return null;
    }

    /** The class of the full name ("pkg.Class"), or null. */
    public ITypeInfo getType(String qualifiedName) {
        int dot = qualifiedName.lastIndexOf('.');
        // Splits at the last dot: a.b.Foo gives package a.b and class Foo. Foo without a dot gives
        // lastIndexOf -1, package "" and substring(0), the whole name.
        return getType(dot < 0 ? "" : qualifiedName.substring(0, dot), qualifiedName.substring(dot + 1));
    }

    /** The class of the package ("" for none) and name, or null. */
    public synchronized ITypeInfo getType(String packageName, String className) {
        for (ITypeInfo type : packagesMap.getOrDefault(packageName, List.of())) {
            String fullName = type.getFullName();
            // Only the part of the full name after its last dot is compared, because the map key
            // already chose the package.
            if (fullName.substring(fullName.lastIndexOf('.') + 1).equalsIgnoreCase(className)) {
                return type;
            }
        }
        return null;
    }

    /** The procedure of the library-relative path ("folder/name.p"), or null. */
    public IProcedureInfo getProcedure(String procedurePath) {
        String path = procedurePath.replace('\\', '/');
        int slash = path.lastIndexOf('/');
        return getProcedure(slash < 0 ? "" : path.substring(0, slash), path.substring(slash + 1));
    }

    /** Takes out the classes and procedures read from the file, or from files inside the folder. */
    public synchronized List<ICodeContainerInfo> removeEntries(IPath path) {
        List<ICodeContainerInfo> removed = new ArrayList<>();
        // The outer list is a copy, but the lists in it are the maps' own, so it.remove removes
        // from the library itself.
        List<List<? extends ICodeContainerInfo>> lists = new ArrayList<>(packagesMap.values());
        lists.addAll(procedureRelativePathsMap.values());
        for (List<? extends ICodeContainerInfo> entries : lists) {
            for (Iterator<? extends ICodeContainerInfo> it = entries.iterator(); it.hasNext();) {
                ICodeContainerInfo entry = it.next();
                // IPath.isPrefixOf compares whole segments: /lib/src matches /lib/src/A.cls and
                // that path itself, but not /lib/srcx/A.cls. Entries without a full path are never
                // removed.
                if (entry.getFullPath() != null && path.isPrefixOf(new Path(entry.getFullPath()))) {
                    removed.add(entry);
                    it.remove();
                }
            }
        }
        // Packages and folders left empty are dropped, so getPackages and getProcedureFolders no
        // longer list them.
        packagesMap.values().removeIf(List::isEmpty);
        procedureRelativePathsMap.values().removeIf(List::isEmpty);
        if (!removed.isEmpty()) {
            modified = true;
        }
        return removed;
    }

    private static boolean startsWith(String text, String prefix) {
        // Case is ignored. Null text never matches, an empty prefix matches any other text, and a
        // prefix longer than the text fails.
        return text != null && text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /** The classes whose full name starts with the prefix. */
    public List<ITypeInfo> findAllTypes(String prefix) {
        List<ITypeInfo> found = new ArrayList<>();
        // Filters the copy from getAllTypes, so the lock is held only while copying.
        for (ITypeInfo type : getAllTypes()) {
            if (startsWith(type.getFullName(), prefix)) {
                found.add(type);
            }
        }
        return found;
    }

    /** The classes whose own (unqualified) name starts with the prefix. */
    public List<ITypeInfo> findTypes(String prefix) {
        List<ITypeInfo> found = new ArrayList<>();
        for (ITypeInfo type : getAllTypes()) {
            String fullName = type.getFullName();
            // Same split as getType: the name after the last dot, or the whole name if it has no
            // dot.
            String simpleName = fullName.substring(fullName.lastIndexOf('.') + 1);
            if (startsWith(simpleName, prefix)) {
                found.add(type);
            }
        }
        return found;
    }

    public List<IPackageInfo> findPackages(String prefix) {
        List<IPackageInfo> found = new ArrayList<>();
        for (IPackageInfo packageInfo : getPackages()) {
            // Matched against the full package name, a.b.c, not only its last part.
            if (startsWith(packageInfo.getFullName(), prefix)) {
                found.add(packageInfo);
            }
        }
        return found;
    }

    public List<IProcedureInfo> findProcedures(String prefix) {
        List<IProcedureInfo> found = new ArrayList<>();
        for (IProcedureInfo procedure : getAllProcedures()) {
            if (startsWith(procedure.getName(), prefix)) {
                found.add(procedure);
            }
        }
        return found;
    }

    public List<IProcedureFolderInfo> findProcedureFolders(String prefix) {
        List<IProcedureFolderInfo> found = new ArrayList<>();
        for (IProcedureFolderInfo folder : getProcedureFolders()) {
            // Matched against the folder path relative to the library, such as src/util.
            if (startsWith(folder.getFullName(), prefix)) {
                found.add(folder);
            }
        }
        return found;
    }

    @Override
    public void accept(IOpenEdgeElementVisitor visitor) {
        // A visitor that is done, or whose visit returns false for the library, sees none of its
        // packages or folders. Each child checks isDone again, so a walk can stop in the middle.
        if (visitor.isDone() || !visitor.visit(this)) {
            return;
        }
        for (IPackageInfo packageInfo : getPackages()) {
            packageInfo.accept(visitor);
        }
        for (IProcedureFolderInfo folder : getProcedureFolders()) {
            folder.accept(visitor);
        }
    }

    public long getModificationStamp() {
        return modificationStamp;
    }

    public void setModificationStamp(long modificationStamp) {
        this.modificationStamp = modificationStamp;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isCompletelyBuilt() {
        return completelyBuilt;
    }

    public void setCompletelyBuilt(boolean completelyBuilt) {
        this.completelyBuilt = completelyBuilt;
    }

    /** The stamp is the library's last change on disk. */
    @Override
    public void updateModificationStamp() {
        // The time stamp of the library file or folder on disk, or 0 if it cannot be read.
        modificationStamp = fullIPath.toFile().lastModified();
    }

    @Override
    public String toString() {
        return getName() + " (" + fullIPath + ")";
    }

    /** A package of the library, as a view of its map entry. */
    private final class Package extends CodeElementInfo implements IPackageInfo {
        private final String packageName;

        Package(String packageName) {
            super(LibraryInfo.this);
            this.packageName = packageName;
            // The display name is the last segment: a.b.c gives c, and a name without a dot stays
            // whole.
            setName(packageName.substring(packageName.lastIndexOf('.') + 1));
        }

        @Override
        public int getType() {
            return PACKAGE;
        }

        @Override
        public String getFullName() {
            return packageName;
        }

        @Override
        public ILibraryInfo getLibrary() {
            return LibraryInfo.this;
        }

        @Override
        public boolean isClassPackage() {
            return true;
        }

        @Override
        public List<ITypeInfo> getTypes() {
            // Locks the library, the same monitor the add and remove methods use, and returns a
            // copy so the caller can iterate while the library changes.
            synchronized (LibraryInfo.this) {
                return new ArrayList<>(packagesMap.getOrDefault(packageName, List.of()));
            }
        }

        @Override
        public void accept(IOpenEdgeElementVisitor visitor) {
            if (visitor.isDone() || !visitor.visit(this)) {
                return;
            }
            for (ITypeInfo type : getTypes()) {
                type.accept(visitor);
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Equal only for the same library instance and a package name equal ignoring case;
            // hashCode lower-cases the name to fit that.
            return obj instanceof Package && ((Package) obj).getLibrary() == getLibrary()
                    && ((Package) obj).packageName.equalsIgnoreCase(packageName);
        }

        @Override
        public int hashCode() {
            return packageName.toLowerCase().hashCode();
        }
    }

    /** A folder of procedures of the library, as a view of its map entry. */
    private final class ProcedureFolder extends CodeElementInfo implements IProcedureFolderInfo {
        private final String folder;

        ProcedureFolder(String folder) {
            super(LibraryInfo.this);
            this.folder = folder;
            // The display name is the part after the last slash; the root folder "" gives "".
            setName(folder.substring(folder.lastIndexOf('/') + 1));
        }

        @Override
        public int getType() {
            return PROCEDURE_FOLDER;
        }

        @Override
        public String getFullName() {
            return folder;
        }

        @Override
        public ILibraryInfo getLibrary() {
            return LibraryInfo.this;
        }

        @Override
        public boolean isClassPackage() {
            return false;
        }

        @Override
        public List<IProcedureInfo> getProcedures() {
            synchronized (LibraryInfo.this) {
                // Copied under the library's lock, like Package.getTypes.
                return new ArrayList<>(procedureRelativePathsMap.getOrDefault(folder, List.of()));
            }
        }

        @Override
        public void accept(IOpenEdgeElementVisitor visitor) {
            if (visitor.isDone() || !visitor.visit(this)) {
                return;
            }
            for (IProcedureInfo procedure : getProcedures()) {
                procedure.accept(visitor);
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashCode follow the same rule as in Package, on the folder path.
            return obj instanceof ProcedureFolder && ((ProcedureFolder) obj).getLibrary() == getLibrary()
                    && ((ProcedureFolder) obj).folder.equalsIgnoreCase(folder);
        }

        @Override
        public int hashCode() {
            return folder.toLowerCase().hashCode();
        }
    }
}
