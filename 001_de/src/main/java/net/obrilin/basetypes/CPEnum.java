/*
 * Declares CPEnum as a public class with no fields or methods.
 */
package net.obrilin.basetypes;

public class CPEnum {
}
