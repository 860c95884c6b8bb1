package net.brarara.util;

/**
 * Hilfen rund um die Laufzeit.
 */
public class GenUtil {

	private GenUtil() {
	}

	/**
	 * Liefert Eintraege des Aufrufstapels eines Throwable in der Form
	 * "paket.Klasse.methode(Datei.java:Zeile)".
	 */
	public static class CallStackHandler {

		public CallStackHandler() {
			super();
		}

		/**
		 * @param t     Throwable, dessen Stapel gelesen wird (meist new Exception() beim Aufrufer)
		 * @param index 0 ist die Stelle, an der t erzeugt wurde
		 * @return der Eintrag, oder "" wenn der Stapel so tief nicht reicht
		 */
		public String getCallStackElement(Throwable t, int index) {
			StackTraceElement[] st = t.getStackTrace();
			// An index outside the stack, including a negative one, gives "" instead of an
			// exception.
			if (index < 0 || index >= st.length) {
				return "";
			}
			// Index 1 is the caller of the method in which t was created.
			return st[index].toString();
		}
	}
}
