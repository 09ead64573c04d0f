/*
 * Serializes to a fixed body whose pamphlet object is created at field initialization, so no
 * constructor arguments are needed.
 */
package sinal.br.com.sinal.apiservices.requestmodels.pamphlets;

import com.google.gson.annotations.SerializedName;

public class RemovePamphletModel {

	@SerializedName("pamphlet")
	RemovePamphletRemovedModel pamphlet = new RemovePamphletRemovedModel();
}
