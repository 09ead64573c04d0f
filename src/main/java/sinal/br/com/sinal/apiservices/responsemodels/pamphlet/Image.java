/*
 * Holds three string variants Gson reads from the medium, thumb and original keys; a key absent
 * from the JSON leaves its getter returning null.
 */
package sinal.br.com.sinal.apiservices.responsemodels.pamphlet;

import com.google.gson.annotations.SerializedName;

public class Image {

	@SerializedName("medium")
	String medium;

	@SerializedName("thumb")
	String thumb;

	@SerializedName("original")
	String original;

	public Image(String medium, String thumb, String original) {
		this.medium = medium;
		this.thumb = thumb;
		this.original = original;
	}

	public String getMedium() {
		return medium;
	}

	public String getThumb() {
		return thumb;
	}

	public String getOriginal() {
		return original;
	}
}
