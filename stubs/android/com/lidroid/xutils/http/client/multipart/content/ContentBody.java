// Stand-in for com.lidroid.xutils.http.client.multipart.content.ContentBody (xUtils 2.x, not served as
// a usable jar): a part of a MultipartEntity, i.e. an httpmime ContentBody.
package com.lidroid.xutils.http.client.multipart.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
