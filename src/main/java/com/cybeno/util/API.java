package com.cybeno.util;

public class API {
	// 接口
	public static final String BASEAPI = "http://ib.service.example";
	
	// 图片接口
	public static final String IMGAPI = "http://img.service.example/";
}
