/*
 * Image name and path with getters only; both read null unless filled without setters.
 */
package com.valvadex.hitcc.model;

public class ObjJobFAQImage {
	private String image_name;
	private String image_path;

	public String getImage_name() {
		return image_name;
	}

	public String getImage_path() {
		return image_path;
	}
}
