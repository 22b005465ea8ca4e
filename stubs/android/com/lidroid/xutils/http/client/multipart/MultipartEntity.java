// Stand-in for com.lidroid.xutils.http.client.multipart.MultipartEntity (xUtils 2.x, not served as a
// usable jar): httpmime's multipart/form-data entity, so it is a real org.apache.http.HttpEntity;
// addPart(String, ContentBody) takes the content bodies of the package content.
package com.lidroid.xutils.http.client.multipart;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity() {
		super();
	}
}
