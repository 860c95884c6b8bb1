/*
 * Adds no members: all behaviour comes from MD5Loader unchanged.
 */
package net.brarara.util;

public class MD5 extends MD5Loader {

}
