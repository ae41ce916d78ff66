/*
 * Turns lists, maps, pager results and plain strings into JSON text for pages, mostly wrapped in
 * an envelope with success set to true. It also converts between JSON and XML. The serializing
 * methods share one static JsonConfig, so any java.sql.Date values they meet go through the same
 * bean processor. The parsing and XML methods work without that config.
 */
package com.common.util.xml;

import com.common.util.page.Pager;
import com.googlecode.jsonplugin.JSONException;
import com.googlecode.jsonplugin.JSONUtil;

import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonBeanProcessor;
import net.sf.json.xml.XMLSerializer;

/**
 * 此类是json转换工具类
 */
public class DealJSON {
	/**
	 * Registered once in the static block below; every fromObject call that passes config applies
	 * it to java.sql.Date values.
	 */
	private static JsonBeanProcessor beanProcessor = new JsonBeanDateProcessor();
	private static JsonConfig config = new JsonConfig();

	static {
		config.registerJsonBeanProcessor(Date.class, beanProcessor);
	}
	
	/**
	 * 将LIST封装成只有datalist的json返回到页面
	 * @param list
	 * @return
	 */
	public static String createJSONStr(List list){
		Map p = new HashMap();
		p.put("success", true);
		// A null or empty list becomes an empty string rather than an empty array, so the page
		// sees datalist as "" in that case.
		if(list!=null&&list.size()>0){
			p.put("datalist", list);
		}else{
			p.put("datalist", "");
		}
		JSONObject json = JSONObject.fromObject(p, config);
		return json.toString();
	}
	
	/**
	 * Emits a bare array with no success envelope, unlike createJSONStr.
	 */
	public static String createJSONListToStr(List list){
		JSONArray array = JSONArray.fromObject(list, config);
		return array.toString();
	}
	
	/**
	 * MAP转换JsonString
	 * @param map
	 * @return
	 */
	public static String createJSONMapToStr(Map map){
		JSONObject json = JSONObject.fromObject(map, config);
		return json.toString();
	}
	
	/**
	 * 此方法可以处理分日统计或者总统计JSON字符串
	 * @param list
	 * @param p
	 * @return
	 */
	public static String createTjJSONStr(List list,Map p){
		Map returnMap = new HashMap();
		returnMap.put("success", true);
		if(list!=null&&list.size()>0){
			returnMap.put("datalist", list);
		}else{
			returnMap.put("datalist", "");
		}
		
		// Totals go under dataSum with the same empty-string fallback as datalist, so one response
		// carries both the rows and their sums.
		if(p!=null&&!p.isEmpty()){
			returnMap.put("dataSum", p);
		}else{
			returnMap.put("dataSum", "");
		}
		JSONObject json = JSONObject.fromObject(returnMap, config);
		return json.toString();
	}
	
	/**
	 * 可以封装成只有map单独值的json返回到页面
	 * @param p
	 * @return
	 */
	public static String createJSONStr(Map p){
		Map returnMap = new HashMap();
		returnMap.put("success", true);
		// A null or empty map is replaced by an empty string under datamap.
		if(p!=null&&!p.isEmpty()){
			returnMap.put("datamap", p);
		}else{
			returnMap.put("datamap", "");
		}
		JSONObject json = JSONObject.fromObject(returnMap, config);
		return json.toString();
	}

	/**
	 * 
	 * 此方法用于生成分页基本属性到json返回到页面
	 * @param page
	 * @return
	 */
	public static String createJSONStr(Pager page){
		Map p = new HashMap();
		p.put("success", true);
		// Copies the pager's counters as they stand, and page must not be null. The list from
		// getList is passed through without the empty-string fallback used elsewhere.
		p.put("totalRows", page.getTotalRows());
		p.put("totalPages", page.getTotalPages());
		p.put("currentPage", page.getCurrentPage());
		p.put("startRow", page.getStartRow());
		p.put("datalist", page.getList());
		JSONObject json = JSONObject.fromObject(p, config);
		return json.toString();
	}
	
	/**
	 * 此方法用于直接生成的resultStr的字符串，可任意扩展
	 * @param str
	 * @return
	 */
	public static String createJSONStr(String str){
		Map p = new HashMap();
		p.put("success", true);
		// Whatever text the caller wants shown travels under resultStr next to success.
		p.put("resultStr", str);
		JSONObject json = JSONObject.fromObject(p, config);
		return json.toString();
	}
	
	/**
	 * 此方法可生成常规的多选树json字符串数据
	 * @param nodeList
	 * @return
	 */
	public static String createJSONCCheckTreeStr(List nodeList){
		// Same bare-array output as createJSONListToStr, meant for tree node lists.
		JSONArray jo = JSONArray.fromObject(nodeList, config);
		return jo.toString();
	}
	
	/**
	 * 将字符串转换成xml格式
	 * @param json
	 * @return
	 */
	public static String jsontoXml(String json){
		try
		{
			//将JSON字符串转为XML数据
			XMLSerializer xmlSerializer = new XMLSerializer();
			// Parsing may yield an object or an array. Any failure in parsing or writing is
			// printed, and the method falls through to return null.
			JSON jsonObject = JSONSerializer.toJSON(json);
			String resultString = xmlSerializer.write(jsonObject);
			return resultString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String xmltoJson(String xml){
		XMLSerializer xmlSerializer = new XMLSerializer();
		// No exception is caught here, so a parse failure reaches the caller instead of producing
		// null.
		String json = xmlSerializer.read(xml).toString();
	    return json;
	}
	
	/**
	 * 将字符串转换成JSONObject
	 */
	public static JSONObject strToJson(String jsonStr){
		// Built without config, so no date processing applies, and the input must be a JSON object
		// rather than an array.
		JSONObject jsonObject = JSONObject.fromObject(jsonStr);
		return jsonObject;
	}
	
	//返回json对象
	public static Object jsonToObject(String arrStr) throws JSONException{
			// Uses the jsonplugin parser rather than net.sf.json, so the result is plain Java
			// collections and values. Its declared JSONException is passed on to the caller.
			Object o = JSONUtil.deserialize(arrStr);//解析JSON字符串
			return o ;
	}
	
	/**
	 * Manual demo that parses one object, then an object holding arrays, and prints each top-level
	 * entry to standard output.
	 */
	public static void main(String[] args) {
		String jsonStr="{\"a\":\"b\", \"c\":\"d\"}";
		
		JSONObject jo= strToJson(jsonStr);
		
		System.out.println(jo);
		
		String jsonStr2="{\"D\":[" +jsonStr+"]," +
				"\"A\":[\"a\",\"b\"]," +
				"\"B\":[\"a\",\"b\"]," +
				"\"C\":[\"a\",\"b\"]}";
		
		try {
			Object newObj=jsonToObject(jsonStr2);
			// The instanceof check guards the cast, since a JSON object parses to a Map.
			if(newObj instanceof Map){
				Map map=(Map)newObj;
				Iterator ita=map.entrySet().iterator();
				while(ita.hasNext()){
					Map.Entry entry = (Map.Entry) ita.next();
					System.out.println(entry.getKey() +"="+entry.getValue());
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
