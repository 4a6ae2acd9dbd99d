/*
 * Replacement of the maker's library class com.app.tanklib.model.ChoiceItem: one entry of a picker
 * list, a code and the name shown for it.
 */
package com.app.tanklib.model;

import java.io.Serializable;

public class ChoiceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String index;
	public String itemName;

	public ChoiceItem(String index, String itemName) {
		this.index = index;
		this.itemName = itemName;
	}
}
