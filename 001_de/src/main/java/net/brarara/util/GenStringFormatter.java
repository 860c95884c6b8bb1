package net.brarara.util;

/**
 * Formatiert einen Wert auf eine Mindest- und Hoechstbreite (0 = keine Grenze).
 * Rechtsbuendig wird links mit dem Fuellzeichen aufgefuellt, sonst rechts. Zu lange Werte werden
 * vorn gekuerzt (das Ende bleibt), mit setTruncateFromRight(true) hinten (der Anfang bleibt).
 */
public class GenStringFormatter {
	private String name;
	private int minimumWidth = 0;
	private int maximumWidth = 0;
	private char fillerChar = ' ';
	private boolean rightJustified = false;
	private boolean truncateFromRight = false;

	public GenStringFormatter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMinimumWidth(int minimumWidth) {
		this.minimumWidth = minimumWidth;
	}

	public void setMaximumWidth(int maximumWidth) {
		this.maximumWidth = maximumWidth;
	}

	public void setFillerChar(char fillerChar) {
		this.fillerChar = fillerChar;
	}

	public void setRightJustified(boolean rightJustified) {
		this.rightJustified = rightJustified;
	}

	public void setTruncateFromRight(boolean truncateFromRight) {
		this.truncateFromRight = truncateFromRight;
	}

	public String format(String value) {
		if (value == null) {
			value = "";
		}
		// Truncation happens before padding. Example: with maximum 3, "abcdef" becomes "def", or
		// "abc" with truncateFromRight.
		if (maximumWidth > 0 && value.length() > maximumWidth) {
			value = truncateFromRight ? value.substring(0, maximumWidth)
					: value.substring(value.length() - maximumWidth);
		}
		// A minimumWidth of 0 or below never pads.
		if (value.length() >= minimumWidth) {
			return value;
		}
		StringBuffer fill = new StringBuffer(minimumWidth);
		for (int i = value.length(); i < minimumWidth; i++) {
			fill.append(fillerChar);
		}
		// Example: minimum 5, filler '0' and right-justified turns "42" into "00042".
		return rightJustified ? fill.append(value).toString() : value + fill;
	}
}
