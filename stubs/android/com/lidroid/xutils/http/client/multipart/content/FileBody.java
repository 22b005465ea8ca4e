// Stand-in for com.lidroid.xutils.http.client.multipart.content.FileBody (xUtils 2.x, not served as a
// usable jar): a file part, handed on to httpmime's FileBody.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	@SuppressWarnings("deprecation")
	public FileBody(File file, String mimeType) {
		super(file, mimeType);
	}
}
