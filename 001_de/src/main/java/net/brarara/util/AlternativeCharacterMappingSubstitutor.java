/*
 * Maps an input string under a rule id to a substituted string.
 */
package net.brarara.util;

public interface AlternativeCharacterMappingSubstitutor {
	public String checkStringForAlternativeCharMapping(String inStr, String ruleId);
}
