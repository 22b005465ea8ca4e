/*
 * Holds a list of File objects, which is stored and returned by reference. The class is not
 * Serializable, unlike most neighbouring models.
 */
package com.valvadex.hitcc.model;

import java.io.File;
import java.util.List;

public class ImagesFileList {
	private List<File> ImagesFile;
	
	public List<File> getImagesFile() {
		return ImagesFile;
	}
	
	public void setImagesFile(List<File> imagesFile) {
		ImagesFile = imagesFile;
	}
	
}
