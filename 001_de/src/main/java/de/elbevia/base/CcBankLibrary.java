package de.elbevia.base;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.ResourceBundle;

import net.brarara.util.GenLog;

/**
 * Information:
 * 
 * Dient zum prüfen der Prüfsumme von Bankkontonummern verschiedener Länder und stellt zu jeder Bankleitzahl zugehörige Bankdaten wie z.B. Bic bereit(soweit verfügbar). 
 * Es unterstützt außerdem die Generierung von IBAN Nummern.
 * <p> 
 * Hinweis:
 * Die Implementierung wird über den Klassennamen geladen (System-Property "CcBankLibraryImplClassName"). Ist sie nicht vorhanden,
 * wirft {@link #getInstance()} eine {@link BankLibraryNotInstalledException}.
 * 
 * Interface Beschreibung
 * <p>
 * BankLibrary: {@link de.elbevia.base.CcBankLibrary.BankLibrary}
 * <p>
 * BankAccoutChecker: {@link de.elbevia.base.CcBankLibrary.BankAccoutChecker}
 * <p>
 * 
 * BankLibrary Beispiele:
 * <p>
 * <code>
 * //initialisiere Instanz<br>
 * CcBankLibrary.{@link #getInstance()}<br>
 * <p>
 * //führe Prüfung durch für den deutschen Kontonummerbereich: 12345678 für die Bankleitzahl: 9050302<br>
 * {@link CcBankLibrary.BankLibrary}.{@link CcBankLibrary.BankLibrary#checkAccount(String, String, String)}<br>
 * <p>
 * </code>
 */

public abstract class CcBankLibrary {

	/**
	 * Resolved through the nested Res classes by simple class name, so a German default locale
	 * picks Res_de and any other locale falls back to Res.
	 */
	private static transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.base.CcBankLibrary$Res");

	private static String implementationClassName = "de.elbevia.banklibrary.CcBankLibraryImpl";
	private static boolean isInitialized = false;

	private static BankLibrary bankLibrary = null;

	/**
	 * A null bundle is ignored and the current one is kept.
	 */
	public static void setExternalResourceBundle(ResourceBundle resourceBundle) {
		if (resourceBundle != null) {
			res = resourceBundle;
		}
	}

	/**
	 * dient zur Initialisierung der BankLibrary
	 * 
	 * @throws BankLibraryNotInstalledException
	 */
	public static BankLibrary getInstance() throws BankLibraryNotInstalledException {
		// Only the first call tries to load the implementation. isInitialized is set before
		// loading, so after a failed load bankLibrary stays null and every later call throws
		// without trying again.
		try {
			if (!isInitialized) {
				isInitialized = true;
				// The system property is read only on that first call, and the previous class name
				// is its default.
				implementationClassName = System.getProperty("CcBankLibraryImplClassName", implementationClassName);
				if (GenLog.isTracelevel(GenLog.TRACE_INFO))
					GenLog.dumpInfoMessage("CcBankLibrary.getInstanceClassName=" + implementationClassName);
				// The class needs a no-argument constructor and must implement BankLibrary. A
				// missing class, a failed construction or a wrong type surfaces as an Exception
				// and is rewrapped below.
				bankLibrary = (CcBankLibrary.BankLibrary) Class.forName(implementationClassName).newInstance();
			}
			if (bankLibrary == null) {
				throw new CcBankLibrary.BankLibraryNotInstalledException(implementationClassName + " could not be loaded.");
			} else {
				return bankLibrary;
			}
		} catch (Exception ex) {
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				GenLog.dumpException(ex);
			// This also catches the exception thrown for a null bankLibrary above, so that one is
			// wrapped again with its already localized text as the message.
			throw new CcBankLibrary.BankLibraryNotInstalledException(ex.getLocalizedMessage());
		}
	}

	public static class BankLibraryException extends Exception {

		private Map infoMap = null;

		public BankLibraryException(String message) {
			super(message);
		}

		public Map getInfoMap() {
			return infoMap;
		}

		public boolean hasInfoMap() {
			return infoMap != null;
		}

		public void setInfoMap(Map map) {
			infoMap = map;
		}

		/**
		 * The message is localized by looking up the simple class name in res, with the raw
		 * message as {0}.
		 */
		public String getLocalizedMessage() {
			try {
				int idxLast;
				String msg;

				// The name is cut after the last '.' or '$'. For example,
				// "de.elbevia.base.CcBankLibrary$BankCodeNotFoundException" gives the key
				// "BankCodeNotFoundException".
				idxLast = Math.max(getClass().getName().lastIndexOf('.'), getClass().getName().lastIndexOf('$'));
				msg = getClass().getName().substring(idxLast + 1);
				// A subclass without a key in the bundle throws MissingResourceException here,
				// which falls through to the raw message.
				return MessageFormat.format(res.getString(msg), (Object[]) new String[] { super.getMessage() });
			} catch (Exception ex) {
			}

			return super.getMessage();
		}
	}

	public static class BankLibraryNotInstalledException extends BankLibraryException {

		public BankLibraryNotInstalledException(String message) {
			super(message);
		}
	}

	public static class CountryNotImplementedException extends BankLibraryException {

		public CountryNotImplementedException(String message) {
			super(message);
		}
	}

	public static class BankCodeNotFoundException extends BankLibraryException {

		private String technicalMessage;
		private String bankCode;

		public BankCodeNotFoundException(String bankCode) {
			this(bankCode, "");
		}

		public BankCodeNotFoundException(String bankCode, String technicalMessage) {
			// At trace level 4 the technical message becomes the message, otherwise the bank code
			// does. The one-argument constructor passes "", so at level 4 its message is empty.
			super(GenLog.isTracelevel(GenLog.TRACE_DEBUG) ? technicalMessage : bankCode);
			this.bankCode = bankCode;

			this.technicalMessage = technicalMessage;
		}

		public String getTechnicalMessage() {
			return technicalMessage;
		}

		public String getBankCode() {
			return bankCode;
		}
	}

	public static class InvalidAccoutNumberException extends BankLibraryException {

		private String technicalMessage;
		private String accountNumber;

		public InvalidAccoutNumberException(String accountNumber) {
			this(accountNumber, "");
		}

		public InvalidAccoutNumberException(String accountNumber, String technicalMessage) {
			// Same rule as for the bank code: at trace level 4 the technical message is used,
			// otherwise the account number.
			super(GenLog.isTracelevel(GenLog.TRACE_DEBUG) ? technicalMessage : accountNumber);
			this.technicalMessage = technicalMessage;
			this.accountNumber = accountNumber;
		}

		public String getTechnicalMessage() {
			return technicalMessage;
		}

		public String getAccountNumber() {
			return accountNumber;
		}
	}

	public static class ChecksumAlgorithmNotImplementedException extends BankLibraryException {

		public ChecksumAlgorithmNotImplementedException(String message) {
			super(message);
		}
	}

	public static class InvalidIBANFormatException extends BankLibraryException {

		public InvalidIBANFormatException(String message) {
			super(message);
		}
	}

	public static class IBANNotImplementedException extends BankLibraryException {

		public IBANNotImplementedException(String message) {
			super(message);
		}
	}

	public static class BankInfoNotImplementedException extends BankLibraryException {

		public BankInfoNotImplementedException(String message) {
			super(message);
		}
	}

	/**
	 * A checker bound to one country and bank code, returned by BankLibrary.getChecker and usable
	 * for any number of account checks.
	 */
	public interface BankAccoutChecker {
		public abstract void doCheck(String accountNumber)
				throws CcBankLibrary.InvalidAccoutNumberException, CcBankLibrary.ChecksumAlgorithmNotImplementedException;
	}

	public static class Res extends ListResourceBundle {

		public Object[][] getContents() {
			return contents;
		}

		/**
		 * Each key must equal an exception's simple class name, or getLocalizedMessage returns the
		 * raw message.
		 */
		static final Object contents[][] = {
				{ "BankLibraryNotInstalledException", "CcBankLibrary: Bank library not installed: {0}"},
				{ "CountryNotImplementedException", "CcBankLibrary: Country not implemented: {0}"},
				{ "BankCodeNotFoundException", "CcBankLibrary: Bank code not found: {0}"},
				{ "InvalidAccoutNumberException", "CcBankLibrary: Invalid account number: {0}"},
				{ "ChecksumAlgorithmNotImplementedException", "CcBankLibrary: Checksum not implemented: {0}"},
				{ "InvalidIBANFormatException", "CcBankLibrary: Invalid IBAN: {0}"},
				{ "IBANNotImplementedException", "CcBankLibrary: IBAN not implemented: {0}"},
				{ "BankInfoNotImplementedException", "CcBankLibrary: Bank info not implemented: {0}"}, };
	}

	public static class Res_de extends ListResourceBundle {

		public Object[][] getContents() {
			return contents;
		}

		/**
		 * The same keys as Res. ResourceBundle chooses this class for German locales.
		 */
		static final Object contents[][] = {
				{ "BankLibraryNotInstalledException", "Kontonummer-Prüfung: Modul ist nicht verfügbar: {0}"},
				{ "CountryNotImplementedException", "Kontonummer-Prüfung: Land ist nicht verfügbar: {0}"},
				{ "BankCodeNotFoundException", "Kontonummer-Prüfung: Bankleitzahl unbekannt: {0}"},
				{ "InvalidAccoutNumberException", "Kontonummer-Prüfung: Ungültige Kontonummer: {0}"},
				{ "ChecksumAlgorithmNotImplementedException", "Kontonummer-Prüfung: Prüfsumme nicht verfügbar: {0}"},
				{ "InvalidIBANFormatException", "Kontonummer-Prüfung: Ungültige IBAN: {0}"},
				{ "IBANNotImplementedException", "Kontonummer-Prüfung: IBAN Modul nicht verfügbar: {0}"},
				{ "BankInfoNotImplementedException", "Kontonummer-Prüfung: Bank-Info Modul nicht verfügbar: {0}"}, };
	}

	public interface BankLibrary {

		public abstract String getVersion();

		/**
		 * Der zurückgegebene Bankchecker darf anschließend für beliebige Account-Prüfungen der Bank verwendet werden mittels:
		 * {@link de.elbevia.base.CcBankLibrary.BankAccoutChecker#doCheck(String)}
		 * <p>
		 * 
		 * @param iso3166
		 * Ländercode nach ISO 3166
		 * 
		 * @param bankCode
		 * Bankleitzahl / Bankcode / etc.
		 * 
		 * @throws CcBankLibrary.CountryNotImplementedException
		 * Wenn für das Land nicht implementiert wurde
		 * 
		 * @throws CcBankLibrary.BankCodeNotFoundException
		 * Wenn der Bankcode nicht gefunden wurde
		 * 
		 * @return BankAccoutChecker
		 */
		public abstract BankAccoutChecker getChecker(String iso3166, String bankCode)
				throws CountryNotImplementedException, BankCodeNotFoundException;

		/**
		 * Führt die Validierung gegen die Kontonummer der Bank aus. Dazu wird der Algorithmus der Bank Checksummenprüfung verwendet.
		 * 
		 * @param iso3166
		 * Ländercode nach ISO 3166
		 * 
		 * @param bankCode
		 * Bankleitzahl / Bankcode / etc.
		 * 
		 * @param accountNumber
		 * Bankkontonummer
		 * 
		 * @throws CcBankLibrary.CountryNotImplementedException
		 * Wenn für das Land nicht implementiert wurde
		 * 
		 * @throws CcBankLibrary.BankCodeNotFoundException
		 * Wenn der Bankcode nicht gefunden wurde
		 * 
		 * @throws CcBankLibrary.InvalidAccoutNumberException
		 * Wenn die Kontonummer invalide ist
		 * 
		 * @throws CcBankLibrary.ChecksumAlgorithmNotImplementedException
		 * Wenn für die Bank keine Prüfsummen-Prüfung implementiert wurde
		 */
		public abstract void checkAccount(String iso3166, String bankCode, String accountNumber)
				throws CountryNotImplementedException, BankCodeNotFoundException, InvalidAccoutNumberException,
				ChecksumAlgorithmNotImplementedException;

		/**
		 * Liefert die bekannten Bankdaten zu einer Bankleitzahl.
		 * 
		 * @param iso3166
		 * @param bankCode
		 * @throws CountryNotImplementedException
		 * @throws BankCodeNotFoundException
		 * @throws BankInfoNotImplementedException
		 * @return Karte mit den Bankdaten
		 */
		public abstract Map getBankInfo(String iso3166, String bankCode)
				throws CountryNotImplementedException, BankCodeNotFoundException, BankInfoNotImplementedException;

		/**
		 * Prüft eine IBAN
		 * 
		 * @param iban
		 * 
		 * @throws CountryNotImplementedException
		 * @throws BankCodeNotFoundException
		 * @throws InvalidAccoutNumberException
		 * @throws ChecksumAlgorithmNotImplementedException
		 * @throws InvalidIBANFormatException
		 * @throws IBANNotImplementedException
		 */
		public abstract void checkIBAN(String iban) throws CountryNotImplementedException, BankCodeNotFoundException, InvalidAccoutNumberException,
				ChecksumAlgorithmNotImplementedException, InvalidIBANFormatException,
				IBANNotImplementedException;

		/**
		 * Generiert eine IBAN
		 * 
		 * @param iso3166
		 * @param bankCode
		 * @param accountNumber
		 *
		 * @throws CountryNotImplementedException
		 * @throws BankCodeNotFoundException
		 * @throws InvalidAccoutNumberException
		 * @throws ChecksumAlgorithmNotImplementedException
		 * @throws InvalidIBANFormatException
		 * @throws IBANNotImplementedException
		 */
		public abstract String generateIBAN(String iso3166, String bankCode, String accountNumber) throws CountryNotImplementedException,
				BankCodeNotFoundException,
				InvalidAccoutNumberException, ChecksumAlgorithmNotImplementedException, InvalidIBANFormatException,
				IBANNotImplementedException;

		/**
		 * Gibt die IBAN Kontonnummer sowie alle bekannten Bankinformationen benötigt BankCode und Country Implementierungen
		 * 
		 * @param iban
		 * 
		 * @throws CountryNotImplementedException
		 * @throws BankCodeNotFoundException
		 * @throws BankInfoNotImplementedException
		 * @throws InvalidIBANFormatException
		 * @throws InvalidAccoutNumberException
		 * @throws ChecksumAlgorithmNotImplementedException
		 * @return Karte mit den Bankdaten
		 */
		public abstract Map getBankInfoFromIBAN(String iban) throws CountryNotImplementedException, BankCodeNotFoundException,
				BankInfoNotImplementedException,
				InvalidIBANFormatException,
				InvalidAccoutNumberException, ChecksumAlgorithmNotImplementedException;
	}
}
