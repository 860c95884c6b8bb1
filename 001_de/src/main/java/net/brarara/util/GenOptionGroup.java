/*
 * Holds a named group of options and a flag for single selection; the selection is changed on the
 * options themselves, by index.
 */
package net.brarara.util;

import java.io.Serializable;

/**
 * Benannte Gruppe von Optionen, einfach (Radio) oder mehrfach (Checkbox) auswaehlbar.
 */
public class GenOptionGroup implements Serializable {
	public static final long serialVersionUID = 1L;

	private String name;
	private GenOption[] options;
	private boolean singleSelection;

	public GenOptionGroup(String name, GenOption[] options, boolean singleSelection) {
		this.name = name;
		// The array is kept as given, so changes made through it or through getOptions reach this
		// group.
		this.options = options;
		this.singleSelection = singleSelection;
	}

	public String getName() {
		return name;
	}

	public GenOption[] getOptions() {
		return options;
	}

	public int getOptionCount() {
		return options.length;
	}

	public boolean isSingleSelection() {
		return singleSelection;
	}

	/**
	 * Only the option at index changes, also in single selection; an index outside the array
	 * throws an ArrayIndexOutOfBoundsException.
	 */
	public void setSelectionByIndex(int index, boolean selected) {
		options[index].setSelected(selected);
	}
}
