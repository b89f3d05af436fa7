/*
 * Read first to check code, before the same JSON is parsed again into a typed class.
 */
package com.cybeno.bean;

/**
 * 服务器返回基本信息
 */
public class Common {
	public int code;
	public String errorDescription;
	public Object dataObject;
}
