/*
 * Stand-in for com.googlecode.jsonplugin.JSONUtil of the old jsonplugin, which no registry
 * serves. It hands on to org.apache.struts2.json.JSONUtil of struts2-json-plugin, its successor.
 */
package com.googlecode.jsonplugin;

public class JSONUtil {

	/**
	 * JSON text to Maps, Lists, Strings, Numbers and Booleans.
	 */
	public static Object deserialize(String json) throws JSONException {
		try {
			return org.apache.struts2.json.JSONUtil.deserialize(json);
		} catch (org.apache.struts2.json.JSONException e) {
			throw new JSONException(e);
		}
	}
}
