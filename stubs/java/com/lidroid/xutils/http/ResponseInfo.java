package com.lidroid.xutils.http;

// Stand-in for xUtils 2.x: the answer handed to RequestCallBack.onSuccess.

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
