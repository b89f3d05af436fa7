/*
 * Changes the password of the logged-in user, gated by an SMS code sent to the phone number passed
 * in the launch intent. The code button first checks that both new-password entries are non-empty,
 * equal and 6 to 12 characters long, then duanxin starts the countdown and requests the SMS. The
 * commit button checks only the first new password against isPasswordNO, locks itself for three
 * seconds and calls commit. commit posts the old, new and repeated passwords with the code and
 * ids; processData1 parses the reply into common, and codes 0 and 2 both send the user to
 * LoginActivity.
 */
package com.cybeno.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.bean.Common;
import com.cybeno.util.CacheUtils;
import com.cybeno.woxin.LoginActivity;

/*
 * 修改密码的Activity
 */
public class PasswordActivity extends Activity {
	private EditText person_edit_new;
	private EditText person_edit_newagain;
	private EditText  person_edit_old;
	private EditText et_mima_duanxin;
	private Button btn_mima_duanxin;
	private Button person_edit_commitpwd;
	private MyCountDownTimer mc;
	/**
	 * Filled by processData1 from the update reply and read by commit's switch.
	 */
	private Common common;
	private String userId;
	private String deviceId;
	private ProgressDialog pd;
	/**
	 * Its "phone" extra is the target of the SMS and is sent again with the update; this screen
	 * has no phone field.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_password);
		//实现沉浸式状态栏的关键
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		intent=getIntent();
		//获取唯一标识标识符
		userId=CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
		deviceId=CacheUtils.getDeviceid(getApplicationContext(), LoginActivity.DEVICEID, null);
		//实例化UI
		init();
	}
	//实例化UI以及按钮的监听
	private void init(){
		person_edit_old=(EditText) findViewById(R.id.person_edit_old);
		person_edit_new=(EditText) findViewById(R.id.person_edit_new);
		person_edit_newagain=(EditText) findViewById(R.id.person_edit_newagain);
		et_mima_duanxin=(EditText) findViewById(R.id.et_mima_duanxin);
		person_edit_commitpwd=(Button) findViewById(R.id.person_edit_commitpwd);
		btn_mima_duanxin=(Button) findViewById(R.id.btn_mima_duanxin);
		this.btn_mima_duanxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mima1=person_edit_new.getText().toString().trim();
				String mima2=person_edit_newagain.getText().toString().trim();
				// "abc123" against "abc124" is rejected here, as is either entry left blank.
				if (TextUtils.isEmpty(mima2) || TextUtils.isEmpty(mima1) ||
						!mima1.equals(mima2)) {
					// 判断用户输入的两次密码是否相同
					Toast.makeText(getApplicationContext(), "请输入正确的密码！",
							Toast.LENGTH_SHORT).show();
				}else if (mima1.length()<6 | mima1.length()>12 | 
						mima2.length()<6 | mima2.length()>12) {
					// 判断密码的长度是否合法
					Toast.makeText(getApplicationContext(), "请输入正确的密码！",
							Toast.LENGTH_SHORT).show();
				}else {
					pd = ProgressDialog.show(PasswordActivity.this,
							null, "请稍候", true, false);
					duanxin();					
				}
			}
		});
		this.person_edit_commitpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the first new password is checked here; the code, the old password and the
				// repeat go to the server unchecked.
				boolean result1 = isPasswordNO(person_edit_new.getText().toString().trim());
				if (result1) {// 判断密码是否合法，符合规范
					// Locks the button for 3000 ms no matter how fast the reply arrives; the
					// Handler posts the unlock on the main thread.
					person_edit_commitpwd.setClickable(false);
					pd = ProgressDialog.show(PasswordActivity.this,
							null, "请稍候", true, false);
					commit();//提交修改的信息
					new Handler().postDelayed(new Runnable() {	
						@Override
						public void run() {
							person_edit_commitpwd.setClickable(true);
						}
					}, 3000);							
				}else {
					Toast.makeText(getApplicationContext(), "密码只能是6-12位长度且只能包含数字和字母！",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//返回
	public void Back(View v){
		this.finish();
	}
	// 提交信息
	private void commit() {				
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String old=person_edit_old.getText().toString().trim();
		String new1=person_edit_new.getText().toString().trim();
		String url = "https://app.example/users/updatePwd";// 服务器地址
		params.addBodyParameter("phoneCode", et_mima_duanxin.getText().toString().trim());//验证码
		params.addBodyParameter("userPass", old);
		params.addBodyParameter("phone", intent.getStringExtra("phone"));
		params.addBodyParameter("memberId", userId); // 用户id
		params.addBodyParameter("login", userId + "@@" + deviceId); //验证多次的登录
		params.addBodyParameter("userPassNew",new1);//修改的密码
		// Sends the repeat as well, so the server gets both entries to compare.
		params.addBodyParameter("userPassReNew",person_edit_newagain.getText().toString().trim());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				processData1(arg0.result);								
				// Codes outside 0 to 2 do nothing beyond the dialog already closed.
				switch (common.code) {					
				case 0:											
						// After a success the user is sent to log in again with the new password.
						Toast.makeText(getApplicationContext(), "修改成功！请重新登录！",Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						finish();
					break;
				case 1:// 发送错误信息
					Toast.makeText(getApplicationContext(), common.errorDescription,Toast.LENGTH_SHORT).show();
					break;
				case 2:// 不能完成登陆，再次请求登陆
					Toast.makeText(getApplicationContext(), "登录超时，请重新登录!",Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					finish();
					break;
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败！请检查网络状态！",Toast.LENGTH_SHORT).show();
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
	// 关闭界面时停止倒计时
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mc != null) {
			// mc is null if no code was ever requested on this screen.
			mc.cancel();
		}
	}
	// 设置获取验证码按钮倒计时
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_mima_duanxin.setText("点击获取验证码");
			btn_mima_duanxin.setBackgroundColor(Color.parseColor("#c21326"));
			btn_mima_duanxin.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 119999 ms left shows "119秒后再次发送" and keeps the button gray and
			// unclickable.
			btn_mima_duanxin.setText(millisUntilFinished / 1000 + "秒后再次发送");
			btn_mima_duanxin.setBackgroundColor(Color.GRAY);
			btn_mima_duanxin.setClickable(false);
		}
	}
	// 获取验证码
	private void duanxin() {
		// Same two-minute lock as the edit screen, started before the request, so it runs even if
		// sending fails.
		mc = new MyCountDownTimer(120000, 1000);
		mc.start();
		HttpUtils http = new HttpUtils();
		String url = "https://app.example/msg/send";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", intent.getStringExtra("phone"));// 手机号
		params.addBodyParameter("code", "5");// 短信验证码类型
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "验证码已发送到您的手机上，请注意查收！",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "获取失败!请重试或者检查网络连接！",Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void processData1(String json) {
		// Parses with fastjson into the same Common type that EditActivity fills with Gson.
		common=JSON.parseObject(json, Common.class);
	}
	// 验证密码
	public static boolean isPasswordNO(String mobiles) {
		// "a12345" matches: a letter, then five letters or digits. "123456" fails on its first
		// character, "abc_123" fails on the underscore, and 13 characters is one too many.
		String telRegex = "^[a-zA-Z][a-zA-Z0-9]{5,11}$";// 长度为6-12位，首字母必须是字母
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
