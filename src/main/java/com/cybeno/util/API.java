/*
 * Holds the base address for server calls and the image host address.
 */
package com.cybeno.util;

public class API {
	// 接口
	public static final String BASEAPI = "https://ib.service.example";
	
	// 图片接口
	public static final String IMGAPI = "https://img.service.example/";
}
