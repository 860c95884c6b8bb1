/*
 * Parses a connections XML document with SAX into DatabaseConnectionProfile objects, optionally
 * creating a SQL Explorer alias for each connection. startElement opens a new profile on each
 * databaseConnection element, remembers the current element name and clears the text buffer.
 * characters only buffers text until endElement replays the whole buffered text through characters
 * with applyingText set, which dispatches on the element name to the profile and alias setters.
 * endElement then links the alias to the profile and, on a closing databaseConnection, appends the
 * profile to the list that getEntries returns. Child elements therefore expect a
 * databaseConnection element to have opened a profile first.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.ProversionImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.IdentifierFactory;
import net.sourceforge.sqlexplorer.Messages;
import net.sourceforge.sqlexplorer.plugin.SQLExplorerPlugin;
import net.sourceforge.sqlexplorer.sessiontree.model.utility.SecurityCipher;
import net.sourceforge.squirrel_sql.fw.id.IIdentifier;
import net.sourceforge.squirrel_sql.fw.id.UidIdentifier;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to read the Connections from the connections XML.
 */

class DBConnectionHandler extends DefaultHandler {
	//A Security Key used for encoding Data.
	static String key = "ENCRYPTION_KEY_PLACEHOLDER";
	//To hold the Connection Entries
	List dbConnectionEntries = new ArrayList();
	//To hold the Current Connection Entry
	DatabaseConnectionProfile entry = null;

	//To hold the SQL Alias Objects
	ISQLAlias alias = null;

	//Whether SQL aliases are imported along with the connections.
	boolean isSQLAliasImport = false;

	//To hold temporarily the elementName in the XML
	String elementName = "";

	//Object for ALiasModel()
	AliasModel aliasModel = SQLExplorerPlugin.getDefault().getAliasModel();

	//Object for Identifiers.
	IdentifierFactory factory = IdentifierFactory.getInstance();

	//Objec For Driver Model
	DriverModel driverModel = SQLExplorerPlugin.getDefault().getDriverModel();

	//SQL alias identifier read from the XML
	String identifier = null;

	//Text of the current element, collected across chunks
	StringBuffer text = new StringBuffer();

	//Set while the collected text of an element is being applied
	boolean applyingText = false;

	/**
	 * @param isSQLAliasImport
	 * 
	 * Constructor initialising the SQL Import Parameter.
	 */
	DBConnectionHandler(boolean isSQLAliasImport) {
		this.isSQLAliasImport = isSQLAliasImport;
	}

	/**
	 * Entry point for parsing Connections XML.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		//Creates a new Connection Entry
		if (qName.equalsIgnoreCase("databaseConnection")) {
			entry = new DatabaseConnectionProfile("");
			// The profile identifier comes from this element's attribute, not from a child
			// element.
			entry.setIdentifier(attributes.getValue("identifier"));
			// Resetting the alias keeps one connection's alias from being attached to the next
			// connection's profile.
			alias = null;
		}
		// The element name picks which setter runs when this element ends; clearing the buffer
		// drops any text seen before this tag, so a parent's text that precedes a child element is
		// never applied.
		elementName = qName;
		text.setLength(0);

		// Imports the SQLAlias in case at same time Full SQLAlias Schema is imported.
		if (isSQLAliasImport && qName.equalsIgnoreCase("SQLAlias")) {
			//Create a new SQLAlias
			alias = aliasModel.createAlias(factory.createIdentifier());
			// The identifier field holds the last SQLIdentifier value read and is not cleared
			// between connections, so SQLIdentifier must come before SQLAlias within a connection
			// for its own value to become the new alias's UID.
			if (isSQLAliasImport && alias != null) {
				IIdentifier iIdentifier = alias.getIdentifier();
				if (iIdentifier instanceof UidIdentifier && identifier != null)
					((UidIdentifier) iIdentifier).setString(identifier);
				// The profile's SQL identifier is overwritten with the alias's final identifier,
				// whether the UID was replaced or freshly generated by the factory.
				entry.setSqlIdentifier(alias.getIdentifier().toString());
			}
		}

	}

	/**
	 * Called for each value in the elementName.
	 */
	@Override
	public void characters(char ch[], int start, int length) {

		// SAX may split one element's text across several calls, so while parsing, chunks are only
		// buffered here and applied once, from endElement.
		if (!applyingText) {
			text.append(ch, start, length);
			return;
		}

		// Copies just the requested slice so each setter receives only this element's text.
		char[] val = new char[length];
		int position = 0;

		for (position = 0; position < length; position++)
			val[position] = ch[start + position];

		// The element's collected text comes here whole, from endElement at start 0, so any
		// non-empty text is taken.
		if (elementName.equalsIgnoreCase("name")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setName(new String(val));

		if (elementName.equalsIgnoreCase("description")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setDescription(new String(val));

		if (elementName.equalsIgnoreCase("physicalName")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setPhysicalName(new String(val));

		if (elementName.equalsIgnoreCase("logicalName")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setLogicalName(new String(val));

		if (elementName.equalsIgnoreCase("aliases")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
			// StringTokenizer skips empty tokens and keeps spaces, so "a,,b" yields two aliases
			// and "a, b" yields "a" and " b".
			StringTokenizer st = new StringTokenizer(new String(val), ",");
			String aliases[] = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				aliases[i] = st.nextToken();
				i++;
			}
			entry.setAliases(aliases);
		}

		if (elementName.equalsIgnoreCase("group")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setGroup(new String(val));

		if (elementName.equalsIgnoreCase("host")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setHost(new String(val));

		if (elementName.equalsIgnoreCase("service")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setService(new String(val));

		if (elementName.equalsIgnoreCase("userID")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setUser(new String(val));

		// A non-empty stored password is decrypted with the class's key field before being set on
		// the profile; an empty element leaves the password unset, since empty text never passes
		// the length check.
		if (elementName.equalsIgnoreCase("password")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
			String passwordString = new String(val);
			if (!passwordString.equals("")) {
				entry.setPassword(SecurityCipher.Decrypt(passwordString, key));
			} else
				entry.setPassword(passwordString);

		}

		if (elementName.equalsIgnoreCase("connectionParameters")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setParameters(new String(val));

		if (elementName.equalsIgnoreCase("SQLIdentifier")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
			// Also kept in the identifier field, so a later SQLAlias element in the same
			// connection can reuse it as the alias UID.
			identifier = new String(val);
			entry.setSqlIdentifier(identifier);
		}

		// Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
		// "yes" or "1", gives false.
		if (elementName.equalsIgnoreCase("autoStartServer")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setAutoStartServer(Boolean.valueOf(new String(val)));

		if (elementName.equalsIgnoreCase("serverParameters")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setServerParameters(new String(val));

		if (elementName.equalsIgnoreCase("autoShutdownServer")
				&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)))
			entry.setAutoShutdownServer(Boolean.valueOf(new String(val)));

		if (elementName.equalsIgnoreCase("OEVersion")) {
			// The default version is compared with the one stored in the XML; a compareTo result
			// of 1 is logged as a version conflict, while the stored version is kept on the
			// profile either way.
			ProversionImpl systemVer = new ProversionImpl();
			systemVer.setVersion(CorePdtUtil.getDefaultProgressVersion());
			String ver = null;
			if (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0)) {
				entry.setProVersion(new String(val));

				ver = new String(val);
				ProversionImpl xmlVer = new ProversionImpl();
				xmlVer.setVersion(ver);

				if (systemVer.compareTo(xmlVer) == 1) {

					OECommonServicesPlugin.log(new Exception("Database Connection Profile Version Conflict"),
							"com.daltelin.pdt.core");
				}

			}
		}

		// Alias fields are only applied while an alias exists, which needs alias import enabled
		// and a SQLAlias element already opened in the current connection.
		if (isSQLAliasImport && alias != null) {

			if (elementName.equalsIgnoreCase("autoLogon")
					&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
				alias.setAutoLogon(Boolean.valueOf(new String(val)));
			}

			if (elementName.equalsIgnoreCase("connectAtStartup")
					&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
				alias.setConnectAtStartup(Boolean.valueOf(new String(val)));
			}

			// A ValidationException from an alias setter is logged and ends this call; since each
			// call handles a single element name, other elements are still applied.
			try {
				if (elementName.equalsIgnoreCase("driverIdentifier")
						&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
					// The driver is found by its identifier string; getDriverIdentifier falls back
					// to the first driver when none matches.
					alias.setDriverIdentifier(getDriverIdentifier(new String(val)));
				}

				if (elementName.equalsIgnoreCase("SQLAliasName")
						&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
					alias.setName(new String(val));
				}

				if (elementName.equalsIgnoreCase("SQLAliasPassword")
						&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
					String aliasPasswordString = new String(val);

					// Alias passwords are decrypted with a different key from profile passwords,
					// one looked up from the SQL Explorer message bundle.
					if (!aliasPasswordString.equals(""))
						alias.setPassword(SecurityCipher.Decrypt(aliasPasswordString, Messages.getString("SQLExplorer.Data"))); //$NON-NLS-1$
					else
						alias.setPassword(aliasPasswordString);
				}

				if (elementName.equalsIgnoreCase("url")
						&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
					alias.setUrl(new String(val));
				}

				if (elementName.equalsIgnoreCase("useDriverProperties")
						&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
					alias.setUseDriverProperties(Boolean.valueOf(new String(val)));
				}

				if (elementName.equalsIgnoreCase("userName")
						&& (((start != 0) && (ch[start - 1] == '>')) || (start == 0 && length > 0))) {
					alias.setUserName(new String(val));
				}

			} catch (ValidationException e) {
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
			}
		}

	}

	/**
	 * Called at the end of each XML node.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {

		// applyingText must be set around this call so characters applies the text instead of
		// buffering it again; the buffer is cleared afterwards so the text cannot reach the next
		// element.
		applyingText = true;
		characters(text.toString().toCharArray(), 0, text.length());
		applyingText = false;
		text.setLength(0);

		if (isSQLAliasImport && alias != null) {
			// With auto logon and a blank user name, fall back to the system user name.
			if (alias.isAutoLogon() && (alias.getUserName() == null || alias.getUserName().equals(""))) {
				try {
					// user.name is the operating system account running the JVM.
					String user = System.getProperty("user.name");
					alias.setUserName(user);
				} catch (ValidationException e) {//do nothing
				}
			}

			// Runs after every element end while an alias is open, so the link is repeated, but
			// the profile always ends up pointing at the alias created in its own connection.
			entry.setAsociatedSQLAlias(alias);
		}

		// Only the closing databaseConnection tag adds the profile, so a profile whose element is
		// never closed is not returned.
		if (qName.equalsIgnoreCase("databaseConnection")) {
			dbConnectionEntries.add(entry);

		}
		// With the name cleared, a parent element's closing replays its text against no setter.
		elementName = "";

	}

	/**
	 * Returns the connection entries read from the XML.
	 */
	public DatabaseConnectionProfile[] getEntries() {
		// Copies the list into an array in document order; with no databaseConnection elements the
		// array is empty.
		DatabaseConnectionProfile[] dbProfiles = new DatabaseConnectionProfile[dbConnectionEntries.size()];
		Iterator itr = dbConnectionEntries.iterator();

		int count = 0;
		while (itr.hasNext()) {
			dbProfiles[count] = (DatabaseConnectionProfile) itr.next();
			count++;
		}
		return dbProfiles;
	}

	//Fetches the driver Identifier from the Driver Model
	private IIdentifier getDriverIdentifier(String val) {

		Object[] elementsList = driverModel.getElements();
		// index stays 0 when no driver identifier string equals val, so the first driver's
		// identifier is returned.
		int index = 0;
		for (int i = 0; i < elementsList.length; i++) {
			if ((driverModel.getElement(i)).getIdentifier().toString().equals(val)) {
				index = i;
				break;
			}

		}

		return driverModel.getElement(index).getIdentifier();

	}

}
