/*
 * Two-string record pairing file_id with file_content, with plain accessors and no validation.
 */
package com.valvadex.hitcc.model;

public class ObjJobFAQFolder {

	private String file_content;
	private String file_id;

	public String getFile_content() {
		return file_content;
	}

	public void setFile_content(String file_content) {
		this.file_content = file_content;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

}
