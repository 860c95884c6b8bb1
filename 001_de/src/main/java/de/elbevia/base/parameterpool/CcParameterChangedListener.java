/*
 * Declares a callback receiving the group, name and new value of a changed parameter.
 */
package de.elbevia.base.parameterpool;

public interface CcParameterChangedListener {

    public void parameterChanged(String group, String name, String value);

}
