/*
 * Stores login-related ids, the phone number, time strings and flags in SharedPreferences,
 * downloads an APK while advancing a progress dialog, and AES-encrypts a string to Base64. Every
 * accessor shares one static SharedPreferences handle, which is filled lazily by whichever
 * accessor runs first. The file chosen by that first call is then used by all later reads and
 * writes.
 */
package com.cybeno.util;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CacheUtils {

	private static final String NAME = "login";
	public static final String USER_PHONE = "User_Phone";
	
	//捕获墙弹窗状态 
	public static final String WALL_ALERT_STATE = "Wall_Alert_State";

	public static final String API ="https://ib.service.example";
	
	/**
	 * Set once and never reset. The first put or get points it at the "login", User_Phone or
	 * Wall_Alert_State file, and every later call skips the null check, so the file name in its
	 * own branch is not used.
	 */
	private static SharedPreferences sp;


	// 存取布尔值
	public static void putBoolean(Context ctx, String key, boolean value) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		// commit() writes synchronously, so the value is stored when this returns.
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key,
			boolean defult) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defult);
	}
	
	// 存取用户id
	public static void putUserid(Context ctx, String key, String value) {
	    if (sp == null) {
	      sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    }
	    sp.edit().putString(key, value).commit();
	  }

	  public static String getUserid(Context ctx, String key, String defult) {
	    if (sp == null) {
	      sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    }
	    return sp.getString(key, defult);
	  }

	// 存取设备id
	  public static void putDeviceid(Context ctx, String key, String value) {
		    if (sp == null) {
		      sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		    }
		    sp.edit().putString(key, value).commit();
		  }

	  public static String getDeviceid(Context ctx, String key, String defult) {
		    if (sp == null) {
		      sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		    }
		    return sp.getString(key, defult);
		  }
	  
	  // 存取手机号
	  public static void putUserPhone(Context ctx, String key, String value) {
		    if (sp == null) {
		      // This takes effect only if no earlier accessor has set sp; otherwise the phone
		      // number goes into the file sp already points at.
		      sp = ctx.getSharedPreferences(USER_PHONE, Context.MODE_PRIVATE);
		    }
		    sp.edit().putString(key, value).commit();
		  }

		  public static String getUserPhone(Context ctx, String key, String defult) {
		    if (sp == null) {
		      sp = ctx.getSharedPreferences(USER_PHONE, Context.MODE_PRIVATE);
		    }
		    return sp.getString(key, defult);
		  }
		  
		// 存取时间
		  public static void putTime1(Context ctx, String key, String value) {
		    if (sp == null) {
		      sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		    }
		    sp.edit().putString(key, value).commit();
		  }

		  public static String getTime1(Context ctx, String key, String defult) {
		    if (sp == null) {
		      sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		    }
		    return sp.getString(key, defult);
		  }
		  
	// 存取时间相关的标记
	public static void putTime(Context ctx, String key, boolean value) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getTime(Context ctx, String key,
			boolean defult) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defult);
	}
	
	//捕获墙弹框是否弹出
	public static void putWallAlert(Context ctx, String key,
			boolean value) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(WALL_ALERT_STATE, Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getWallAlert(Context ctx, String key,
			boolean defult) {
		if (sp == null) {
			sp = ctx.getSharedPreferences(WALL_ALERT_STATE, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defult);
	}
	
	/**
	 * 下载APK文件的方法
	 */
	public static void downloadApk(String str, File apkFile, ProgressDialog pd)
			throws Exception {
		URL url = new URL(str);
		// 资源需要访问网络
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connecting must finish within 3 seconds and each read within 10 seconds, or a timeout
		// exception reaches the caller.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoInput(true);
		// 连接
		conn.connect();
		// Only an HTTP 200 response is written to disk; any other status throws a
		// RuntimeException. The dialog maximum comes from Content-Length, which is -1 when the
		// server does not send it.
		if (conn.getResponseCode() == 200) {
			// 设置进度条的最大值为APK文件的总长度
			pd.setMax(conn.getContentLength());
			FileOutputStream fos = new FileOutputStream(apkFile);
			// 得到一个读取响应数据的输入流
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[2048];
			int len = 0;
			// Copies in chunks of up to 2048 bytes until read returns -1, advancing the dialog by
			// the bytes actually read; a 5000-byte body advances it by 2048, 2048, then 904.
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				pd.incrementProgressBy(len);
			}
			is.close();
			fos.close();
			conn.disconnect();
		} else {
			throw new RuntimeException("没能正常得到数据!");
		}
	}
   
	/**
	 * Uses AES in CBC mode with zero padding and returns Base64, or null on any failure, because
	 * every exception is caught and printed. The key and IV are the default-charset bytes of the
	 * strings, so init fails unless they come to a 16, 24 or 32-byte key and a 16-byte IV.
	 */
	@SuppressLint("TrulyRandom")
	public static String encrypt(String sSrc, String sKey, String ivParameter)
			throws Exception {
		String result = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipher.getBlockSize();
			byte[] dataBytes = sSrc.getBytes();
			int plaintextLength = dataBytes.length;
			// 补零到块大小的整数倍
			if (plaintextLength % blockSize != 0) {
				plaintextLength = plaintextLength
						+ (blockSize - (plaintextLength % blockSize));
			}

			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

			SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
			IvParameterSpec ivspec = new IvParameterSpec(ivParameter.getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			byte[] encrypted = cipher.doFinal(plaintext);

			result = new BASE64Encoder().encode(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
