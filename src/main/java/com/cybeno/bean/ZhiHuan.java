/*
 * Response whose dataObject is a single int rather than an object.
 */
package com.cybeno.bean;

public class ZhiHuan {
	public int code;
	public int dataObject;
	public String errorDescription;
}
