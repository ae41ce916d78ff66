/*
 * Stand-in for net.mlw.vlh.ValueList of the ValueList Handler library, which no registry serves.
 * Only what MapToStringArray uses: the rows of one page, iterated, and their ValueListInfo.
 */
package net.mlw.vlh;

import java.util.Iterator;
import java.util.List;

public class ValueList implements Iterator {

	private final Iterator rows;

	private final ValueListInfo valueListInfo;

	public ValueList(List list, ValueListInfo valueListInfo) {
		this.rows = list.iterator();
		this.valueListInfo = valueListInfo;
	}

	public ValueListInfo getValueListInfo() {
		return valueListInfo;
	}

	public boolean hasNext() {
		return rows.hasNext();
	}

	public Object next() {
		return rows.next();
	}
}
