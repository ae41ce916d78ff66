/*
 * Stand-in for com.googlecode.jsonplugin.JSONException of the old jsonplugin, which no registry
 * serves: thrown by JSONUtil on text that isn't JSON.
 */
package com.googlecode.jsonplugin;

public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(Throwable cause) {
		super(cause);
	}
}
