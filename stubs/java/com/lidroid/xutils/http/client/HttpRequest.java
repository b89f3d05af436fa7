package com.lidroid.xutils.http.client;

// Stand-in for xUtils 2.x: the request methods HttpUtils.send takes.

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
