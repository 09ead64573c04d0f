/*
 * Holds an advertisement decoded by Gson: title, message, redirect link and an Image with its size
 * variants. Fields are set once, by Gson or the constructor, and read through getters; no setters
 * exist.
 */
package sinal.br.com.sinal.apiservices.responsemodels.pamphlet;

import com.google.gson.annotations.SerializedName;

public class Advertisement {

	@SerializedName("title")
	String title;

	@SerializedName("message")
	String message;

	@SerializedName("redirection_link")
	String redirectionLink;

	@SerializedName("image")
	Image image;

	public Advertisement(String title, String message, String redirectionLink, Image image) {
		this.title = title;
		this.message = message;
		this.redirectionLink = redirectionLink;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getRedirectionLink() {
		return redirectionLink;
	}

	public Image getImage() {
		return image;
	}
}
