package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.project.OEProjectPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * Validations for the connection for Name
 */

public class ConnectionValidation {

	/**
	 * Validates the name. The name must fulfill the following conditions: - The name
	 * should start with a letter. - Only letters or digits or symbols like # $ % -
	 * _ &amp; are allowed.
	 */
	public String validateName(String input) {

		// A null result means the input is acceptable; a non-null result is the message to show.
		String errorMessage = null;

		// if input is blank, do not display any message.
		if (input.equals(""))
			return errorMessage;

		/*
		 * The only strings accepted must contain alphanumeric characters and
		 * _,#,$,%,&amp; and - . It should start with a letter.
		 */

		String regexpStr = "[\\w[#$%&-]]*";

		// Startswithalpha
		String startsWith = "^[a-zA-Z]";

		// find() with a "^" anchor tests only the first character, so "9abc" fails here before the
		// character-set check runs.
		Pattern pattern = Pattern.compile(startsWith);
		Matcher matcher = pattern.matcher(input);
		if (!matcher.find())
			errorMessage = "The value must start with a letter.";
		else {
			// matches() must cover the whole string, so "ab c" fails on the space, while
			// "a#$%&-_1" passes because \w covers letters, digits and underscore.
			pattern = Pattern.compile(regexpStr);
			matcher = pattern.matcher(input);
			if (!matcher.matches())
				errorMessage = "The value contains at least one invalid character.\n Please enter another name containing only a letter, digit or symbol #$%-_&.";

		}

		return errorMessage;
	}

	/**
	 * Validates the Alias Names. The aliases must have the following conditions: -
	 * Should be a list of names separated by commas. - Each name should fulfill all
	 * the conditions the names must fulfill.
	 */
	public String validateAliases(String aliases) {
		String errorMessage = null;
		// split drops trailing empty strings, so "a,b," passes, but "a,,b" yields an empty element
		// that validateName accepts silently, and " b" fails on its leading space.
		String[] aliasSplit = aliases.split(",");
		for (int i = 0; i < aliasSplit.length; i++) {
			String alias = aliasSplit[i];
			// Each alias is checked in turn and the first failing one decides the message.
			errorMessage = validateName(alias);
			if (errorMessage != null) {
				return errorMessage;
			}
		}
		return errorMessage;
	}

	/**
	 * Checks if the connection with the given new name and old name is unique.
	 * 
	 * If old name is "" its not considered. Checks the unique ness of new name, if
	 * old name is not equal to new name. (for edit connection) Old Name is passed
	 * only for edit connection. Checks the unique ness of new name. (for new
	 * connection)
	 */
	public boolean isUnique(String originalName, String newName) {
		// Names are compared case-insensitively and trimmed on the input side only, so "Sports "
		// clashes with an existing "sports".
		DatabaseConnectionProfile[] dbConnectionProfile = OEProjectPlugin.getDefault()
				.getDatabaseConnectionManager().getDatabaseConnectionProfiles();

		if (dbConnectionProfile != null) {

			for (int i = 0; i < dbConnectionProfile.length; i++) {
				DatabaseConnectionProfile profile = dbConnectionProfile[i];

				// newName should be different from all existing names.
				if (profile.getName().equalsIgnoreCase(newName.trim()) && !profile.getName().equalsIgnoreCase(originalName.trim()))
					return false;
			}
		} else
			return true;

		return true;
	}

	/**
	 * Same rule as isUnique, applied to SQL Explorer aliases instead of connection profiles.
	 */
	public boolean isSQLUnique(String originalName, String newName) {
		AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();
		Object[] aliases = aliasModel.getElements();
		if (aliases != null) {
			// newName should be different from all existing names.
			for (int i = 0; i < aliases.length; i++) {
				ISQLAlias aliasNew = (ISQLAlias) aliases[i];

				if (aliasNew.getName().equalsIgnoreCase(newName.trim())
						&& !aliasNew.getName().equalsIgnoreCase(originalName.trim()))
					return false;
			}
			return true;

		}

		else
			return true;

	}

}
