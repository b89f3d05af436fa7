/*
 * Drives a two-step account recovery screen. A tap on the SMS button checks the phone format and
 * that an ID was entered. It then has net() fetch the member's record, and processData33 compares
 * the record's bound phone with the typed one. On a match, duanxin() starts a 120-second cooldown
 * on that button and asks the server to send a code. A tap on the commit button posts the ID,
 * phone and code to the validation endpoint, and on code 0 hands the ID to FoundsetActivity. The
 * field found carries the latest parsed response from the parse helpers to the callbacks.
 */
package com.cybeno.woxin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.woxin.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.bean.Common;
import com.cybeno.bean.Person;
import com.cybeno.bean.Person.Userinfo;

public class FoundActivity extends Activity implements OnClickListener {
	private EditText et_found_userid;// 用户id
	private EditText et_found_telephone;// 电话
	private EditText et_found_duanxin;// 短信
	private Button btn_found_commit;
	private Button btn_found_duanxin;
	private String userid;
	private String phone;
	/**
	 * Latest parsed response envelope, written by processData33 and processData; the commit
	 * callback reads it right after processData to choose the next screen.
	 */
	private Common found;
	private Person person;
	private Userinfo userinfo;
	/**
	 * Cooldown timer from the most recent duanxin() call, kept so onDestroy can cancel it.
	 */
	private MyCountDownTimer mc;
	/**
	 * Shared wait dialog: shown before each request is posted, and dismissed in both the success
	 * and failure callbacks of every request below.
	 */
	private ProgressDialog pd;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag only takes effect from API 19, which is why the
		// InlinedApi lint warning is suppressed on this method.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_found);
		pd = new ProgressDialog(this);
		pd.setMessage("请稍候");
		// init() looks its views up in the inflated layout, so it must run after setContentView.
		init();

	}

	private void net() {
		String url = "https://api.example/users/member_message";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Only the member ID is sent; the record that comes back supplies the phone compared in
		// processData33.
		params.addBodyParameter("memberId", et_found_userid.getText()
				.toString().trim());
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
						processData33(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "请检查网络状态！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 校验输入的手机号与ID绑定的手机号是否一致，一致则发送验证码
	public void processData33(String json) {
		// The body is parsed twice: first as Common to read code and errorDescription, then, only
		// when code is 0, as Person to reach dataObject.
		found = JSON.parseObject(json, Common.class);
		if (found.code == 0) {
			person = JSON.parseObject(json, Person.class);
			userinfo = person.dataObject;
			String mm = et_found_telephone.getText().toString().trim();
			// Exact string match after trimming; e.g. typing 13812345678 passes only if the
			// record's phone is exactly that string.
			if (mm.equals(userinfo.phone)) {
				duanxin();
				Toast.makeText(getApplicationContext(), "短信验证码已发送到您的手机上，请注意查收！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "手机号与ID绑定的手机号不匹配！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), found.errorDescription,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		et_found_userid = (EditText) findViewById(R.id.et_found_userid);
		et_found_telephone = (EditText) findViewById(R.id.et_found_telephone);
		btn_found_commit = (Button) findViewById(R.id.btn_found_commit);
		et_found_duanxin = (EditText) findViewById(R.id.et_found_duanxin);
		btn_found_duanxin = (Button) findViewById(R.id.btn_found_duanxin);
		btn_found_commit.setOnClickListener(this);
		btn_found_duanxin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Handler mainHandler;
		switch (v.getId()) {
		case R.id.btn_found_duanxin:
			// The phone format is checked before the ID, so when both are bad the user sees the
			// phone message first.
			boolean b = isMobileNO(et_found_telephone.getText().toString()
					.trim());
			if (b) {
				if (et_found_userid.getText().toString().trim().length() > 0) {
					pd.show();
					// The Handler is created on the UI thread inside onClick, so net() runs on a
					// later pass of the main loop, after pd.show() has been issued.
					mainHandler = new Handler();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							net();
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "请输入ID！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_found_commit:
			String hm = et_found_userid.getText().toString().trim();
			String hn = et_found_telephone.getText().toString().trim();
			if (hm.length() > 0) {
				if (hn.length() > 0) {
					// The code must be exactly 6 characters; e.g. 12345 or 1234567 both show the
					// wrong-code toast.
					if (et_found_duanxin.getText().toString().length() == 6) {
						pd.show();
						mainHandler = new Handler();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								commit();
							}
						});
					} else {
						Toast.makeText(getApplicationContext(), "请输入正确的验证码！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请输入手机号码！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入ID！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Phone, ID and code are re-read from the views at send time rather than taken from the checks
	 * done at click time.
	 */
	private void commit() {
		userid = et_found_userid.getText().toString().trim();// 用户Id
		phone = et_found_telephone.getText().toString().trim();// 电话号码
		String msg = et_found_duanxin.getText().toString().trim();// 验证码
		HttpUtils http = new HttpUtils();
		String url = "https://api.example/users/validateCode";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("memberId", userid);
		params.addBodyParameter("phoneCode", msg);
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
						// processData only fills found; the switch below then acts on found.code.
						processData(responseInfo.result);
						switch (found.code) {
						case 0:
							Intent i = new Intent(getApplicationContext(),
									FoundsetActivity.class);
							// The member ID, not the phone number, goes under the extra key phone;
							// FoundsetActivity reads that key back and posts it as memberId.
							i.putExtra("phone", userid);
							startActivity(i);
							finish();
							break;
						// Code 2 shows a timeout message and opens the login screen; any code
						// other than 0, 1 or 2 does nothing beyond closing the dialog.
						case 2:
							Toast.makeText(getApplicationContext(),
									"登录超时，请重新登录!", Toast.LENGTH_SHORT)
									.show();
							startActivity(new Intent(getApplicationContext(),
									LoginActivity.class));
							finish();
							break;
						case 1:
							Toast.makeText(getApplicationContext(),
									found.errorDescription, Toast.LENGTH_SHORT)
									.show();
							break;

						default:
							break;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "请检查网络状态！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 判断手机格式是否正确
	public static boolean isMobileNO(String mobiles) {
		// Worked example: 13812345678 has 11 digits, starts with 1 and has 3 second, so it
		// matches; 12812345678 fails on the second digit, and a 10-digit number fails the count.
		// matches() requires the whole string to fit, so no anchors are needed.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 短信
	 */
	private void duanxin() {
		// 120000 ms in total with a tick every 1000 ms gives about two minutes during which the
		// SMS button is grey and not clickable.
		mc = new MyCountDownTimer(120000, 1000);
		mc.start();
		String phoneNumber = et_found_telephone.getText().toString().trim();
		HttpUtils http = new HttpUtils();
		String url = "https://api.example/msg/send";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("code", "2");
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pd.dismiss();
						Toast.makeText(getApplicationContext(),
								"获取失败!请重试或者检查网络连接！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void processData(String json) {
		found = JSON.parseObject(json, Common.class);
	}

	/**
	 * Has the public (View) signature that a layout's android:onClick attribute calls; nothing in
	 * this class calls it.
	 */
	public void Back(View v) {
		finish();
	}

	// 倒计时
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 倒计时完成
		@Override
		public void onFinish() {
			// Restores the label, colour and clickability that onTick changed, so a new code can
			// be requested.
			btn_found_duanxin.setText("点击获取验证码");
			btn_found_duanxin.setBackgroundColor(Color.parseColor("#0097d1"));
			btn_found_duanxin.setClickable(true);
		}

		// 在倒计时
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down: e.g. 119400 ms shows 119. Every tick also
			// disables the button again.
			btn_found_duanxin.setText((millisUntilFinished / 1000) + "秒后再次发送");
			btn_found_duanxin.setBackgroundColor(Color.GRAY);
			btn_found_duanxin.setClickable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; the onResume and onPause calls are paired for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// 关闭界面时停止倒计时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mc is null until the first SMS send. Cancelling it keeps onTick and onFinish from
		// touching the button after the screen is closed.
		if (mc != null) {
			mc.cancel();
		}
	}
}
