/*
 * Converts parsed declarations into code model values: access tokens become modifier flags, and
 * parsed parameters become ParameterInfo objects with name, mode, kind and data type.
 * getParameterInfos walks a parameter list in order and passes each one, with its zero-based
 * position, to getParameterInfo. That method resolves built-in type names through DataTypes and
 * creates a new type for any other name.
 */
package com.daltelin.core.metadata;

import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IParameter;

import java.util.List;
import java.util.Locale;

/**
 * Turns declarations read from source into code model elements.
 */
public final class OOABLUtil {
    /**
     * Each flag is a distinct power of two, so flags can be OR-ed together without clashing.
     */
    private static final int MODIFIER_PUBLIC = 1;
    private static final int MODIFIER_PRIVATE = 2;
    private static final int MODIFIER_PROTECTED = 4;
    private static final int MODIFIER_PACKAGE_PROTECTED = 8;
    private static final int MODIFIER_PACKAGE_PRIVATE = 16;

    private OOABLUtil() {
    }

    /**
     * The modifier flag of an access token; 0 when the token gives no access.
     */
    public static int getAccessModifier(int accessToken) {
        switch (accessToken) {
        case ASTNode.PUBLIC:
            return MODIFIER_PUBLIC;
        case ASTNode.PRIVATE:
            return MODIFIER_PRIVATE;
        case ASTNode.PROTECTED:
            return MODIFIER_PROTECTED;
        case ASTNode.PACKAGE_PROTECTED:
            return MODIFIER_PACKAGE_PROTECTED;
        case ASTNode.PACKAGE_PRIVATE:
            return MODIFIER_PACKAGE_PRIVATE;
        default:
            return 0;
        }
    }

    /**
     * A parameter with its name, mode, kind and type. A TABLE, DATASET or BUFFER parameter has no
     * data type. The context is not needed when the type names were read with one.
     */
    public static IParameterInfo getParameterInfo(IParameter parameter, ICodeElementInfo parent, int paramNumber,
            IASTContext context) {
        ParameterInfo info = new ParameterInfo(parent);
        // An unnamed or blank parameter is named after its position: the third parameter passed
        // through getParameterInfos (index 2) becomes p2.
        info.setName(parameter.getName() == null || parameter.getName().isBlank() ? "p" + paramNumber
                : parameter.getName());
        // Hyphens become underscores, so INPUT-OUTPUT maps to INPUT_OUTPUT; a mode matching no
        // constant makes valueOf throw IllegalArgumentException.
        info.setParameterMode(ParameterMode.valueOf(parameter.getMode().replace('-', '_')));
        TypeName typeName = parameter.getDataType();
        String type = typeName == null ? "" : typeName.getName().toUpperCase(Locale.ROOT);
        // TABLE and DATASET are matched as prefixes, so longer names starting with them count too,
        // while BUFFER must match whole; a missing type name gives an empty string and falls
        // through to VARIABLE.
        if (type.startsWith("TABLE")) {
            info.setParameterType(ParameterType.TABLE);
        } else if (type.startsWith("DATASET")) {
            info.setParameterType(ParameterType.DATASET);
        } else if (type.equals("BUFFER")) {
            info.setParameterType(ParameterType.BUFFER);
        } else {
            info.setParameterType(ParameterType.VARIABLE);
            String qualifiedName = typeName == null ? null : typeName.getQualifiedName();
            IDataType dataType = DataTypes.getDataType(qualifiedName);
            // Built-in names and abbreviations resolve to the shared constants (int gives
            // INTEGER); any other name gets a new DataType; with no type name the data type stays
            // null.
            info.setDataType(dataType != null || qualifiedName == null ? dataType : DataTypes.createDataType(qualifiedName));
        }
        return info;
    }

    public static IParameterInfo[] getParameterInfos(List<? extends IParameter> parameters, ICodeElementInfo parent,
            IASTContext context) {
        IParameterInfo[] infos = new IParameterInfo[parameters.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = getParameterInfo(parameters.get(i), parent, i, context);
        }
        return infos;
    }
}
