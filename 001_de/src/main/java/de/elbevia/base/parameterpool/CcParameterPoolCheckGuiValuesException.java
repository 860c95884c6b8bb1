package de.elbevia.base.parameterpool;

/**
 * Fuer Checkup-Errors, zur Ermittlung der Member <br>
 * und damit das Setzen des Fokus.
 */
public class CcParameterPoolCheckGuiValuesException extends Exception {

	private final String vpMemberName;

	private final String id;

	private final String memberName;

	/**
	 * Kontruktor. Parameter sind null.
	 */
	public CcParameterPoolCheckGuiValuesException() {
		vpMemberName = null;
		id = null;
		memberName = null;
	}//Kontruktor.

	/**
	 * Kontruktor mit Meldung, Varpool-Member, ID der <br>
	 * GUI-Komponente und Member-Namen.
	 */
	public CcParameterPoolCheckGuiValuesException(
			String message, 
			String vpMemberName,
			String id, String memberName) {
		super(message);
		this.vpMemberName = vpMemberName;
		this.id = id;
		this.memberName = memberName;
	}//Kontruktor.

	/**
	 * Getter.
	 * @return String : Name der Variable.
	 */
	public String getVpMemberName() {
		return vpMemberName;
	}//getVpMemberName.

	/**
	 * Getter.
	 * @return String : ID der GUI-Komponente, welche den unzaessigen Wert hatte.
	 */
	public String getId() {
		return id;
	}//getId.

	/**
	 * Getter.
	 * @return String : Name des Varpool-Member-Namens.
	 *                  Fuer variblen-Zugriff per Reflection.
	 */
	public String getMemberName() {
		return memberName;
	}//getMemberName.

}//class CcParameterPoolCheckGuiValuesException
