package com.valvadex.hitcc.http;

/**
 * HTTP helper held by JobB, JobC and ShakeActiviy. They only create it and make their requests
 * through newHttp.HttpUtils, so it has no members of its own.
 */
public class HttpConnectService {

	public HttpConnectService() {
	}
}
