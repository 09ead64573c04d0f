/*
 * Top-level list response: Gson fills items with Pamphlet entries and count from the count key.
 */
package sinal.br.com.sinal.apiservices.responsemodels.pamphlet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PamphletsArray {
	@SerializedName("items")
	List<Pamphlet> items;

	/**
	 * Read from the JSON rather than computed from items, and it has no getter.
	 */
	@SerializedName("count")
	int count;

	public PamphletsArray(List<Pamphlet> items, int count) {
		this.items = items;
		this.count = count;
	}

	public List<Pamphlet> getItems() {
		return items;
	}
}
