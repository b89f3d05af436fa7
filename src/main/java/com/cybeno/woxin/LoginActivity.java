/*
 * Signs a member in with an account and password. The trimmed inputs and the phone's device id are
 * POSTed to BASEAPI/users/login with xUtils HttpUtils. A progress dialog is shown before the
 * request and dismissed in both callbacks. On code 0, the first record in the answer supplies the
 * user id and phone, which CacheUtils stores along with the device id; then MainActivity starts
 * and this screen finishes. Any other code shows the server's errorDescription. The link below the
 * form opens FoundActivity.
 */
package com.cybeno.woxin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.woxin.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.bean.Common;
import com.cybeno.bean.Person1;
import com.cybeno.util.API;
import com.cybeno.util.CacheUtils;

/**
 * 登录：手机号或ID + 密码，成功后保存用户ID、设备ID、手机号，进入首页
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * These are the CacheUtils keys that other screens read back; PersonActivity reads USERID to
	 * find the member.
	 */
	public static final String USERID = "userId";
	public static final String DEVICEID = "deviceId";

	private EditText et_login_user, et_login_pass;
	private ProgressDialog pd;
	private String deviceId;

	@SuppressLint({ "InlinedApi", "HardwareIds" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		et_login_user = (EditText) findViewById(R.id.et_login_user);
		et_login_pass = (EditText) findViewById(R.id.et_login_pass);
		findViewById(R.id.btn_login_commit).setOnClickListener(this);
		findViewById(R.id.tv_login_found).setOnClickListener(this);
		// Read once when the screen is created, then sent with every login attempt and stored
		// after a success.
		deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_commit:
			String user = et_login_user.getText().toString().trim();
			String pass = et_login_pass.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			if (user.length() == 0 || pass.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入账号和密码！", Toast.LENGTH_SHORT).show();
			} else {
				// Indeterminate and not cancelable, so Back cannot close it; only the request
				// callbacks dismiss it.
				pd = ProgressDialog.show(this, null, "请稍候", true, false);
				login(user, pass);
			}
			break;
		case R.id.tv_login_found:
			startActivity(new Intent(getApplicationContext(), FoundActivity.class));
			break;
		default:
			break;
		}
	}

	private void login(String user, String pass) {
		String url = API.BASEAPI + "/users/login";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", user);
		params.addBodyParameter("userPass", pass);
		params.addBodyParameter("deviceId", deviceId);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.dismiss();
				// The answer is parsed twice: first as Common for the code and errorDescription,
				// then as Person1 only on success.
				Common common = JSON.parseObject(responseInfo.result, Common.class);
				if (common.code == 0) {
					// Takes the first record of dataObject, so a success answer must carry at
					// least one record.
					Person1.Userinfo1 user = JSON.parseObject(responseInfo.result, Person1.class).dataObject.get(0);
					// The numeric id is stored as a string; other screens read it back as a
					// string, as PersonActivity does.
					CacheUtils.putUserid(getApplicationContext(), USERID, String.valueOf(user.id));
					CacheUtils.putDeviceid(getApplicationContext(), DEVICEID, deviceId);
					CacheUtils.putUserPhone(getApplicationContext(), CacheUtils.USER_PHONE, user.phone);
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), common.errorDescription, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is dismissed here too, so a failed connection does not leave the
				// screen blocked.
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "网络连接失败，请更换连接方式！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
