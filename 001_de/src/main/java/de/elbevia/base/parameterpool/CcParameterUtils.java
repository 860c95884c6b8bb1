/*
 * Compares two parameter property files against one parameter description and reports each
 * described parameter whose values differ. The description is parsed to get the parameter names.
 * Both property files are then checked name by name, and each differing pair is collected.
 */
package de.elbevia.base.parameterpool;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.brarara.util.GenParameterProperties;

/**
 * <p>
 * Title: CcParameterUtils
 * </p>
 * <p>
 * Description: Hilfsmethoden für Parameter.
 * </p>
 */
public class CcParameterUtils {

    /**
     * Vergleicht 2 Parameter Dateien mit dem gleichen Parameterbeschreibungsfile
     * und liest alle Parameter aus, die sich unterscheiden.
     * @param pdfPath
     * @param inputBasePath
     * @param inputOptionPath
     * @return Prop.Path and its different Props
     * @throws Exception
     */
    public static final Map<String, Object> computeDiff(File pdfPath, File inputBasePath,
        File inputOptionPath) throws Exception {
        // Keys are the values from the definition's names map, not the property names; values are
        // CcPropertiesContainer pairs holding the base value, then the option value.
        Map result = new HashMap<String, Object>();
        FileInputStream fis = new FileInputStream(pdfPath);
        CcParameterVarpool varpool = new CcParameterVarpool();
        CcParameterDefinition def =
            CcParamDescHandler.getRootElement(pdfPath.getParentFile(), fis);
        GenParameterProperties properties = new GenParameterProperties();
        properties.loadFromFile(inputBasePath);
        GenParameterProperties runtimeProperties = new GenParameterProperties();
        runtimeProperties.loadFromFile(inputOptionPath);

        GenParameterProperties restProperties = new GenParameterProperties();
        def.setVarpool(varpool);
        // The definition gets a fresh varpool and an empty property set; the two input files are
        // used only in the loop below.
        def.setProperties(restProperties, null);
        def.fillVarpool(null);
        Map names = def.getNames();

        for (Iterator iter = names.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            // Example: base a=1 and option a=2 give the pair (1, 2); base a=1 with a missing from
            // the option file also counts as a difference, since equals(null) is false, giving (1,
            // empty string).
            if (properties.getProperty(name) != null) {
                if (!properties.getProperty(name).equals(
                    runtimeProperties.getProperty(name))) {
                    CcPropertiesContainer c =
                        new CcPropertiesContainer(properties
                            .getProperty(name, ""), runtimeProperties
                                .getProperty(name, ""));
                    result.put(names.get(name), c);
                }
            } else if (runtimeProperties.getProperty(name) != null) {
                CcPropertiesContainer c =
                    new CcPropertiesContainer(properties
                        .getProperty(name, ""), runtimeProperties
                            .getProperty(name, ""));
                result.put(names.get(name), c);
            }
        }

        return result;
    }

}
