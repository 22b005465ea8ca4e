/*
 * Serializable named group of UserInfo entries. getList and setList read and write the
 * staffInfoViewModel field, storing the list by reference as given.
 */
package com.valvadex.hitcc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a group succeeds only if the stored list and every UserInfo in it are themselves
 * serializable.
 */
public class ConnactGroup implements Serializable{
	private String group_name;
	private List<UserInfo> staffInfoViewModel;
	
	public ConnactGroup(List<UserInfo> list, String group_name) {
		super();
		this.staffInfoViewModel = list;
		this.group_name = group_name;
	}
	public ConnactGroup() {
		super();
		
	}
	
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public List<UserInfo> getList() {
		return staffInfoViewModel;
	}
	public void setList(List<UserInfo> list) {
		this.staffInfoViewModel = list;
	}
	
}
