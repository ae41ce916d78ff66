/*
 * Builds nested tree structures from a flat list of Map rows, where each row points to its parent
 * through a key. Each method scans the whole list for rows whose parent key equals the given
 * value, then recurses on each match's own key. A single call with the root's key therefore yields
 * the whole tree. The shared instance has no fields, so callers share no state through it.
 */
package com.common.util.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建树节点类
 */
public class CreateTreeNode {
	
	private static CreateTreeNode ins = null;
	
	public static CreateTreeNode getInstance(){
		if(ins == null){
			ins = new CreateTreeNode();
		}
		return ins;
	}
	
	//此方法只是用于生成树菜单节点封装成List
	public List getTreeNodes(String parentid,List<Map> list){
		
		List mlist = new ArrayList();
		for(Map d : list){
			// Only rows whose parentid equals the argument are taken, so the argument must not be
			// null, or equals would throw.
			if(parentid.equals((String)d.get("parentid"))){
				
				TreeNodes tn = new TreeNodes();
				String id = (String)d.get("id");
				tn.setId(id);
				tn.setText((String)d.get("name"));
				if(d.get("checked") != null){
					tn.setChecked((String)d.get("checked"));
				}
				if(d.get("url") != null ){
					tn.setUrl((String)d.get("url"));
				}
				if(d.get("code") != null){
					tn.setCode((d.get("code")).toString());
				}
				if(d.get("ordered") != null){
					tn.setOrdered((String)d.get("ordered"));
				}
				
				boolean leaf = false;
				// The recursion runs before leaf is set. The child list comes back null, not
				// empty, when no row names this id as its parent, and in that case leaf starts as
				// true.
				List tree = getTreeNodes(id,list);
				if(tree != null && tree.size() > 0){
					leaf = false;
				}else{
					leaf = true;
				}
				// An explicit String type overrides the child check: "1" forces leaf true and "0"
				// forces it false. For example, a row with type "0" and no children gets leaf
				// false and null children.
				if(d.get("type") != null && "1".equals(d.get("type"))){
					leaf = true;
				}else if(d.get("type") != null && "0".equals(d.get("type"))){
					leaf = false;
				}
				tn.setLeaf(leaf);
				tn.setChildren(tree);
				mlist.add(tn);
				
			}
		}
		
		// Returning null instead of an empty list lets a node with no children keep a null
		// children field.
		if(mlist.isEmpty()){
			return null;
		}
		
		return mlist;
		
	}

	//按parentcode字段递归组装树节点Map，子节点以code关联
	public List getTreeNodesForMap(String parentid,List<Map> list,String parentcode){
			
			List mlist = new ArrayList();
			
			for(int i=0;i<list.size();i++){
				Map<String, Object> d = list.get(i);
				Map td = new HashMap();
				if(parentid.equals((String)d.get(parentcode))){
					// Children are found by this row's code, not its id, and parentcode names the
					// key holding each row's parent value. The result is an empty list, never
					// null, when nothing matches.
					List tree = getTreeNodesForMap((d.get("code")).toString(),list,parentcode);
					td.put("id", d.get("id"));
					td.put("text", d.get("name"));
					
					// isexpand and children are put only when children exist, so leaf nodes carry
					// neither key.
					if(tree != null && tree.size() > 0){
						td.put("isexpand", false);
						td.put("children", tree);
					}
					if(d.get("url") != null && !"".equals(d.get("url"))){
						td.put("url", d.get("url"));
					}
					
					
					mlist.add(td);
				}
			}
			
			
			return mlist;
			
		}

	//将Map列表组装成带children和leaf的树
	public List getTreeNodesForMap(String parentid,List list){
		
		List newList = new ArrayList();
		for(int i=0;i<list.size();i++){
			Map gl = (Map)list.get(i);
			if(parentid.equals((String)gl.get("parentid"))){
				
				// Children are matched on the string form of id against each row's parentid. This
				// variant writes leaf and children into the caller's own maps and returns those
				// same maps, so a leaf keeps an empty children list.
				List tm = getTreeNodesForMap((gl.get("id")).toString(),list);
				if(tm != null && tm.size() > 0){
					gl.put("leaf", false);
				}else{
					gl.put("leaf", true);
				}
				gl.put("children", tm);
				newList.add(gl);
			}
		}
		
		return newList;
		
	}
}
