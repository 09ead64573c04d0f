/*
 * Gson serializes this into a JSON body with "message" and "level" keys, both strings taken
 * unchanged from the constructor.
 */
package sinal.br.com.sinal.apiservices.requestmodels.crashs;

import com.google.gson.annotations.SerializedName;

public class CreateCrashReportRequestModel {

	@SerializedName("message")
	String message;

	@SerializedName("level")
	String level;

	public CreateCrashReportRequestModel(String message, String level) {
		this.message = message;
		this.level = level;
	}
}
