/*
 * Static helpers: a short Toast, AES encryption through CacheUtils with this class's fixed key and
 * IV, and conversion of a Bitmap to PNG bytes.
 */
package com.cybeno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class MyTooLs {
	// 与签到接口相同的密钥和16位向量
	private static final String KEY = "YOUR_AES_KEY_16B";
	private static final String IV = "YOUR_AES_IV_HERE";

	/** 显示文字提示 */
	public static void showTextToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** AES加密（CacheUtils.encrypt），失败时返回null */
	public static String encrypt(String src) {
		// Any exception from CacheUtils.encrypt is printed and turned into null, so callers must
		// check for null.
		try {
			return CacheUtils.encrypt(src, KEY, IV);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图片转为PNG字节，needRecycle为true时回收原图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress has written all bytes into output, so the returned
			// array is complete. The caller must not use bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
