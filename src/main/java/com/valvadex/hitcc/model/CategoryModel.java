package com.valvadex.hitcc.model;

/**
 * One system code (e.g. a job order or staff status) as the SystemCode api returns it.
 */
public class CategoryModel {
	private String code_id;
	private String code;
	private String description;

	public void setCode_id(String code_id) {
		this.code_id = code_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
