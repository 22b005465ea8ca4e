// Stand-in for com.lidroid.xutils.http.client.multipart.content.StringBody (xUtils 2.x, not served as
// a usable jar): a text part, handed on to httpmime's StringBody.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody implements ContentBody {

	@SuppressWarnings("deprecation")
	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, charset);
	}
}
