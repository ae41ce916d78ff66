/*
 * Turns a Date bean into a JSON object whose one "date" key holds its yyyy-MM-dd text.
 */
package com.common.util.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonBeanProcessor;

/**
 * 日期转换: a date becomes {"date":"yyyy-MM-dd"}
 */
public class JsonBeanDateProcessor implements JsonBeanProcessor {

	public JSONObject processBean(Object bean, JsonConfig jsonConfig) {
		JSONObject json = new JSONObject();
		// Casting to Date makes any other bean fail; the format is built per call.
		json.element("date", new SimpleDateFormat("yyyy-MM-dd").format((Date) bean));
		return json;
	}
}
