/*
 * Places a metadata IPackageInfo in the CodeFolderInfoWrapper hierarchy, so its types come back as
 * TypeInfoWrapper objects that share this wrapper's context and name it as their parent; the
 * visitor walk covers the package, then its types.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPackageInfo;
import com.daltelin.core.metadata.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Enhances the PackageInfo object forwarding to an initial implementation
 */
public class PackageInfoWrapper extends CodeFolderInfoWrapper implements IPackageInfo {

	private static final long serialVersionUID = 1L;
	
	private IPackageInfo packageInfo;
	
	public PackageInfoWrapper(IPackageInfo packageInfo, ICodeElementInfo parent, ICodeModelContext context) {
		super(packageInfo, parent, context);
		this.packageInfo  = packageInfo;
	}

	@Override
	public List<ITypeInfo> getTypes() {
		// A new list of new wrappers is built on every call, in the wrapped package's order.
		List<ITypeInfo> types = this.packageInfo.getTypes();
		List<ITypeInfo> returnedTypes = new ArrayList<ITypeInfo>();
		for (ITypeInfo info : types) {
			returnedTypes.add(new TypeInfoWrapper(info, getContext(), this));
		}
		return returnedTypes;
	}

	@Override
	public boolean isClassPackage() {
		return true;
	}

	@Override
	public void accept(IOpenEdgeElementVisitor visitor) {
		if (visitor.isDone()) 
			return;
		
		boolean visitChildren = visitor.visit(this);
		// The types are visited only when visit returned true and the visitor is not yet done, and
		// done is rechecked before each type.
		if (visitChildren && !visitor.isDone()) {
			List<ITypeInfo> typeList = getTypes();
			for (ITypeInfo info : typeList) {
				if (visitor.isDone()) 
					return;
				info.accept(visitor);
			}
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality is delegated to the wrapped package, so its own equals rules decide the result.
		return packageInfo.equals(obj);
	}
}
