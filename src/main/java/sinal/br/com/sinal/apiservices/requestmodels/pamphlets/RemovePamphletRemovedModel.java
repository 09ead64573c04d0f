/*
 * Inner pamphlet object whose removed field defaults to the string "true", written quoted rather
 * than as a JSON boolean.
 */
package sinal.br.com.sinal.apiservices.requestmodels.pamphlets;

import com.google.gson.annotations.SerializedName;

public class RemovePamphletRemovedModel {

	@SerializedName("removed")
	String removed = "true";
}
