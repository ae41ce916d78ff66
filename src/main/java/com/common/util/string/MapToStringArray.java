/*
 * Splits delimited text into trimmed tokens, parses "key=value" lists into a map, and renders
 * lists of row maps as text. That text has the first row's keys as a header followed by each row's
 * values, with the outer double brackets collapsed. The paged variant also appends entry, page and
 * current-page counts read from a ValueList.
 */
package com.common.util.string;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.mlw.vlh.ValueList;

public class MapToStringArray {
	public static String[] getStringArray(String inputValue,String delim) {
		if (inputValue == null) inputValue = "";
		inputValue = inputValue.trim();
		// Each character of delim separates and empty tokens are skipped, so "a, b,,c" split on
		// "," gives a, b, c; null input gives an empty array.
		StringTokenizer t = new StringTokenizer(inputValue,delim); //按要求分割给定的字符串
		String[] ret = new String[t.countTokens()];
		int index = 0;

		while (t.hasMoreTokens()) {
			String token = t.nextToken().trim();
			ret[index] = token;
			index++;
		}

		return ret;
	}

	public static Map toMap(String str){
		String[] ret=getStringArray(str,",");
		Map p = new HashMap();
		for(int i=0;i<ret.length;i++){
			// Only the first two "=" parts count, so "a=b=c" maps a to b; a pair with no "="
			// throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
			String[] retChild=getStringArray(ret[i],"=");
			p.put(retChild[0],retChild[1]);
		}
		return p;
	}
	
	public static String[] mapToString(Map map) {
		String str = map.toString();
		System.out.println(str);
		return null;
	}
	/**
	 * page list to string
	 */
	public static String pageMapToString(Map map){
		List list=new ArrayList();
		// The same "valuelist" entry is cast to Iterator here and to ValueList below, so it must
		// be both.
		Iterator valuelist = (Iterator) map.get("valuelist");
		int i = 0;
		while (valuelist.hasNext()) {
			Map p = (Map) valuelist.next();
			if (i == 0)
				list.add(i, p.keySet());
			i++;
			list.add(i, p.values());
		}
		ValueList valuelist1 = (ValueList) map.get("valuelist");
		int totalNumberOfEntries=valuelist1.getValueListInfo().getTotalNumberOfEntries();
		int totalNumberOfPages=valuelist1.getValueListInfo().getTotalNumberOfPages();
		int pagingPage=valuelist1.getValueListInfo().getPagingPage();
		System.out.println(list.toString().replace("[[", "[").replace("]]","]")+";"+totalNumberOfEntries+","+totalNumberOfPages+","+pagingPage);
		// Two rows give, for example, "[a, b], [1, 2];total,pages,page".
		return list.toString().replace("[[", "[").replace("]]","]")+";"+totalNumberOfEntries+","+totalNumberOfPages+","+pagingPage;
	}
	
	public static String ListToString(List list){
		List arrayList=new ArrayList();
		if(list==null) return null;
		for(int i=0;i<list.size();i++){
			Map p = (Map)list.get(i);
			if(i==0)
				arrayList.add(i,p.keySet());
			// The header sits at index 0, so row i goes to index i+1.
			arrayList.add(i+1,p.values());
		}
		System.out.println(arrayList.toArray());
		return arrayList.toString().replace("[[", "[").replace("]]","]");
	}
	
	public static void main(String[] args) {
		String str="2,3,4,5,7";
		String[] parts = str.split(";");
		System.out.println(parts.length);
		System.out.println(parts[0]);
		
	}

}
