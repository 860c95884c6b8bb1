/*
 * Describes one library by type, path and .NET version, with its types left null until setTypes is
 * given their full names. setTypes splits each name at its last dot into a shared Package and a
 * Type_ bound to it. getPackages and both getTypes methods derive fresh arrays from that one list
 * on every call. Two libraries are equal when type and version match and their paths differ at
 * most in case.
 */
package com.daltelin.core.otm;

import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.IPackageInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A library of the object browser: an assembly, a PROPATH folder or a procedure library, with the
 * types read from it (none until they are loaded), grouped by package.
 */
public class OBLibraryInfo implements ILibraryInfo
{
    private final Type type;

    private final String fullPathName;

    private final DotNetVersion dotNetVersion;

    /**
     * Volatile so a list published by setTypes on one thread is seen by readers on others; null
     * means not read yet, which is not the same as an empty list.
     */
    private volatile List<ITypeInfo> types;

    private boolean available = true;

    private boolean internalResource;

    private boolean externalResource;

    private String referenceName;

    public OBLibraryInfo(Type type, String fullPathName, DotNetVersion dotNetVersion)
    {
        this.type = type;
        this.fullPathName = fullPathName;
        this.dotNetVersion = dotNetVersion;
    }

    public String getName()
    {
        // Backslashes become slashes so either separator works: "C:\libs\app.pl" gives "app.pl"; a
        // path with no separator gives lastIndexOf -1 and so the whole string.
        String name = fullPathName.replace('\\', '/');
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public Type getLibraryType()
    {
        return type;
    }

    public String getFullPathName()
    {
        return fullPathName;
    }

    public String getFullPath()
    {
        return fullPathName;
    }

    public DotNetVersion getDotNetVersion()
    {
        return dotNetVersion;
    }

    /** The types read so far, or null when the library has not been read. */
    public List<ITypeInfo> getListTypes()
    {
        return types;
    }

    /** Sets the library's types: classes and interfaces by full name. */
    void setTypes(List<String> typeNames)
    {
        List<ITypeInfo> list = new ArrayList<ITypeInfo>();
        // One Package per package name, kept in the order first met; a type name given twice
        // becomes two separate Type_ entries.
        Map<String, Package> packages = new LinkedHashMap<String, Package>();
        for (String typeName : typeNames)
        {
            // For "Acme.Util.Strings" the last dot is at 9, so the package is "Acme.Util" and the
            // type "Strings"; for "Main" dot is -1, the package is "" and substring(0) keeps the
            // whole name.
            int dot = typeName.lastIndexOf('.');
            String packageName = dot < 0 ? "" : typeName.substring(0, dot);
            Package pkg = packages.get(packageName);
            if (pkg == null)
            {
                pkg = new Package(packageName);
                packages.put(packageName, pkg);
            }
            Type_ typeInfo = new Type_(pkg, typeName.substring(dot + 1));
            pkg.types.add(typeInfo);
            list.add(typeInfo);
        }
        // The list is built locally and assigned once, so readers see either the old list or the
        // whole new one, never a half-filled list.
        types = list;
    }

    public IPackageInfo[] getPackages()
    {
        List<IPackageInfo> packages = new ArrayList<IPackageInfo>();
        if (types != null)
        {
            for (ITypeInfo typeInfo : types)
            {
                // Package does not override equals, so this is an identity check; each package
                // appears once, in the order of its first type.
                if (!packages.contains(typeInfo.getPackageInfo()))
                    packages.add(typeInfo.getPackageInfo());
            }
        }
        return packages.toArray(new IPackageInfo[packages.size()]);
    }

    public ITypeInfo[] getTypes()
    {
        // An unread library yields an empty array rather than null, and every call copies into a
        // new array.
        return types == null ? new ITypeInfo[0] : types.toArray(new ITypeInfo[types.size()]);
    }

    public ITypeInfo[] getTypes(String packageName)
    {
        // Package names match ignoring case; the result is null when none matches, which includes
        // a library whose types are not read yet and a null packageName.
        for (IPackageInfo packageInfo : getPackages())
        {
            if (packageInfo.getFullName().equalsIgnoreCase(packageName))
                return packageInfo.getTypes();
        }
        return null;
    }

    public boolean isAssembly()
    {
        return type == Type.ASSEMBLY;
    }

    public boolean isPath()
    {
        return type == Type.PATH_ENTRY;
    }

    public boolean isProcedureLibrary()
    {
        return type == Type.PROCEDURE_LIBRARY;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setIsAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean isInternalResource()
    {
        return internalResource;
    }

    public void setIsInternalResource(boolean internal)
    {
        this.internalResource = internal;
    }

    public boolean isExternalResource()
    {
        return externalResource;
    }

    public void setIsExternalResource(boolean external)
    {
        this.externalResource = external;
    }

    public String getReferenceName()
    {
        return referenceName;
    }

    public void setReferenceName(String referenceName)
    {
        this.referenceName = referenceName;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Case is ignored only for the path: type and .NET version must match exactly.
        return obj instanceof OBLibraryInfo && ((OBLibraryInfo) obj).type == type
                && ((OBLibraryInfo) obj).fullPathName.equalsIgnoreCase(fullPathName)
                && ((OBLibraryInfo) obj).dotNetVersion == dotNetVersion;
    }

    @Override
    public int hashCode()
    {
        // Hashes on the lower-cased path alone, so equal libraries hash alike; libraries differing
        // only by type or version collide, and equals then tells them apart.
        return fullPathName.toLowerCase().hashCode();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Not static, so getLibraryInfo can return the enclosing library; name holds the full dotted
     * package name, so getName and getFullName agree, and the default package is "".
     */
    private class Package implements IPackageInfo
    {
        private final String name;

        private final List<ITypeInfo> types = new ArrayList<ITypeInfo>();

        Package(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public String getFullName()
        {
            return name;
        }

        public ILibraryInfo getLibraryInfo()
        {
            return OBLibraryInfo.this;
        }

        public ITypeInfo[] getTypes()
        {
            return types.toArray(new ITypeInfo[types.size()]);
        }
    }

    /**
     * Static and bound to its Package, through which it reaches the library.
     */
    private static class Type_ implements ITypeInfo
    {
        private final Package pkg;

        private final String name;

        Type_(Package pkg, String name)
        {
            this.pkg = pkg;
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public String getShortName()
        {
            return name;
        }

        public String getPackageName()
        {
            return pkg.getFullName();
        }

        public String getFullName()
        {
            // Rebuilds the full name from its parts: package "Acme.Util" and "Strings" give
            // "Acme.Util.Strings", while the default package gives just "Strings".
            return pkg.getFullName().length() == 0 ? name : pkg.getFullName() + "." + name;
        }

        public IPackageInfo getPackageInfo()
        {
            return pkg;
        }
    }
}
