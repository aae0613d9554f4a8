/*
 * Builds the {exception:"message" string that failure callbacks send, with the error text inserted
 * verbatim.
 */
package com.nearme.instant.game.sdk;

public class ErrorJson {

	public static String formatException(String error){
		return  new StringBuilder(30).
				append("{exception:").append("\"").append(error).append("\"").
				toString();
	}
}
