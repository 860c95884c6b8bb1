/*
 * Supplies the string id under which the recursion controller keys an object's status and
 * generated objects.
 */
package de.elbevia.base;

/**
 * Objects with equal ids share one controller entry.
 */
public interface CcRecursionControllerEnabled {
// ===========================================================================
// Methoden
// ===========================================================================
    /** get recursionControllerId */
    String getRecursionControllerId();
}
