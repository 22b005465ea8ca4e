package com.valvadex.hitcc.model;

/**
 * One row of the FAQ list: indicate is "B" (back), "F" (folder: fileId, fileContent) or "I" (image: imageName,
 * imagePath).
 */
public class ObjJobFAQ {
	private String indicate;
	private String fileId;
	private String fileContent;
	private String imageName;
	private String imagePath;

	public String getIndicate() {
		return indicate;
	}

	public void setIndicate(String indicate) {
		this.indicate = indicate;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
