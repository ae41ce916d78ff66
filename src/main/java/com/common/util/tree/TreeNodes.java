/*
 * Holds one tree node as a plain bean with no logic: id, display text, checked state, url, code,
 * ordering value, a leaf flag and a list of children, each behind a getter and setter.
 */
package com.common.util.tree;

import java.util.List;

/**
 * 树节点
 */
public class TreeNodes {

	private String id;

	private String text;

	private String checked;

	private String url;

	private String code;

	private String ordered;

	private boolean leaf;

	/**
	 * A raw List whose element type is not fixed here; it stays null until setChildren is called.
	 */
	private List children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrdered() {
		return ordered;
	}

	public void setOrdered(String ordered) {
		this.ordered = ordered;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}
}
