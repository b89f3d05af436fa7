/*
 * Lets the user change nickname, email and phone, proving any phone change with an SMS code before
 * posting the new details. onCreate reads the launching intent and the cached user and device ids,
 * then init fills the fields and wires two buttons. The code button and the commit button each
 * skip the checkphone request when the phone equals the intent's "phone" extra; otherwise they run
 * panduan2 or panduan first and go on only when that reply's code is 0. Every request callback
 * dismisses the shared progress dialog pd, which the click that started the chain shows. Parsed
 * replies land in the shared field tijiao, and the timer mc locks the code button while a code is
 * pending.
 */
package com.cybeno.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.woxin.R;
import com.google.gson.Gson;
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
import com.cybeno.woxin.PersonActivity;

/*
 * 修改个人信息的Activity
 */

public class EditActivity extends Activity {
	private EditText et_edit_name;
	private EditText et_edit_email;
	private EditText et_edit_telephone;
	private EditText et_edit_yanzhengma;
	private Button btn_edit_yanzhengma;
	private Button btn_edit_commit;
	/**
	 * Holds the launch extras; its "phone" value is the number to compare against, so an unchanged
	 * phone skips the checkphone round trip.
	 */
	private Intent intent;
	/**
	 * Last parsed server reply, overwritten by each callback; Tijiao's switch reads it right after
	 * processData2 fills it.
	 */
	private Common tijiao;
	/**
	 * Kept as a field so onDestroy can cancel a countdown still running.
	 */
	private MyCountDownTimer mc;	
	private String phone;
	private String userId;
	private String deviceId;
	/**
	 * Each click that starts a request shows a new non-cancelable dialog here, and each success or
	 * failure callback dismisses it.
	 */
	private ProgressDialog pd;	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_edit);
		//实现沉浸式状态栏的关键
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		//获取数据
		intent=getIntent();
		//实例化UI
		init();
		//获取唯一标识数据
		userId=CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
		// Both ids are null when not cached; Tijiao sends them as memberId and inside the login
		// value.
		deviceId=CacheUtils.getDeviceid(getApplicationContext(), LoginActivity.DEVICEID, null);
		
	}

	// 实例化UI
	private void init() {
		this.btn_edit_yanzhengma=(Button) findViewById(R.id.btn_edit_yanzhengma);
		this.et_edit_name=(EditText) findViewById(R.id.et_edit_name);
		this.et_edit_email=(EditText) findViewById(R.id.et_edit_email);
		this.et_edit_telephone=(EditText) findViewById(R.id.et_edit_telephone);
		this.et_edit_yanzhengma=(EditText) findViewById(R.id.et_edit_yanzhengma);
		this.btn_edit_commit=(Button) findViewById(R.id.btn_edit_commit);
		//填充固定的信息
		this.et_edit_name.setText(intent.getStringExtra("nick"));
		this.et_edit_email.setText(intent.getStringExtra("email"));
		this.et_edit_telephone.setText(intent.getStringExtra("phone"));
		//按钮初始化
		this.btn_edit_yanzhengma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phone = et_edit_telephone.getText().toString().trim();//获取手机号码,并去掉多余的空格
				boolean result1 = isMobileNO(phone);
				if(result1){	//先判断这个玩意儿是不是个手机号				
					pd = ProgressDialog.show(EditActivity.this,
							null, "请稍候", true, false);			
					// Same phone as before: send the code at once. A changed phone goes through
					// panduan2, but only with a non-empty nickname.
					if (intent.getStringExtra("phone").equals(phone)) {//判断手机号码和之间的是否相同				
						yanzhengma();
					}else {
						if(et_edit_name.getText().toString().length()>0){
							panduan2();						
						}else{
							// No request follows on this path, so the dialog shown above must be
							// closed here.
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "请输入正确的昵称！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					// The phone is checked before the dialog is shown, so there is nothing to
					// dismiss.
					Toast.makeText(getApplicationContext(), "请输入正确的手机号码！",
							Toast.LENGTH_SHORT).show();
				}
			}		
		});
		this.btn_edit_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String yan = et_edit_yanzhengma.getText().toString().trim();
				// Only emptiness is checked here; a wrong code comes back from the server as reply
				// code 1 in Tijiao.
				if(yan.length()>0){
					phone = et_edit_telephone.getText().toString().trim();//获取手机号码,并去掉多余的空格
					boolean result1 = isMobileNO(phone);
					if(result1){	//手机号是否正确					
						pd = ProgressDialog.show(EditActivity.this,
								null, "请稍候", true, false);
						if (intent.getStringExtra("phone").equals(phone)) {//判断电话号码同之前是否相同
							Tijiao();
						}else {
							panduan();							
						}															
					}else{
						Toast.makeText(getApplicationContext(), "请输入正确的手机号码！",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入正确的验证码!",
							Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}

	// 后退
	public void Back(View v) {
		this.finish();
	}
	// 验证手机号
	public static boolean isMobileNO(String mobiles) {
		// "13812345678" matches: 1, then 3, then nine digits, eleven in all. "12812345678" fails
		// at the second digit, and "+8613812345678" fails because matches needs the whole string.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);		
	}
	// 解析返回码以及错误信息
	public void processData2(String json) {
		// Stores the reply in tijiao instead of returning it, so callers must read the field
		// afterwards.
		Gson gs=new Gson();
		tijiao=gs.fromJson(json, Common.class);
	}
	//判断手机号是否已经存在，如果不存在的话发送验证码
	private void panduan2() {
		HttpUtils http = new HttpUtils();
		String url = "https://app.example/users/checkphone";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_edit_telephone.getText().toString().trim());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				Gson gs=new Gson();
				tijiao=gs.fromJson(arg0.result, Common.class);
				// Code 0 lets the chain go on to sending the SMS; any other code shows the
				// server's errorDescription and stops.
				if (tijiao.code == 0) {			
					yanzhengma();// 发送验证码
				}else{
					Toast.makeText(getApplicationContext(), tijiao.errorDescription,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "连接失败，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	//判断手机号是否已经存在，如果不存在的话提交更改的信息
	private void panduan() {
		HttpUtils http = new HttpUtils();
		String url = "https://app.example/users/checkphone";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_edit_telephone.getText().toString().trim());
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				Gson gs=new Gson();
				tijiao=gs.fromJson(arg0.result, Common.class);
				// Same check as panduan2, but a 0 here leads to the update request instead of an
				// SMS.
				if (tijiao.code == 0) {	
					Tijiao();//提交更改的信息
				}else{
					Toast.makeText(getApplicationContext(), tijiao.errorDescription,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "连接失败，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	// 提交信息
	public void Tijiao() {						
		HttpUtils http = new HttpUtils();
		String url = "https://app.example/users/user/updateinfo";// 服务器地址
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", userId);// 用户id
		params.addBodyParameter("userNickname", et_edit_name.getText()
				.toString().trim());//昵称
		params.addBodyParameter("userEmail", et_edit_email
				.getText().toString().trim());//邮箱
		params.addBodyParameter("phone", et_edit_telephone
				.getText().toString().trim());//手机号
		params.addBodyParameter("phoneCode", et_edit_yanzhengma.getText()
				.toString().trim());//手机验证码
		// The value joins the two cached ids with "@@", for example "42@@abc"; a reply code of 2
		// in the switch below sends the user back to login.
		params.addBodyParameter("login", userId + "@@" + deviceId);// 验证用户多次登录
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				processData2(arg0.result);//用于接受错误的信息
				// Codes other than 0, 1 and 2 show nothing; the dialog is already closed either
				// way.
				switch (tijiao.code) {
				case 0:// 正常提交，返回代码0;
					Toast.makeText(getApplicationContext(), "信息更改成功！",
							Toast.LENGTH_SHORT).show();
					// Finishes this screen and opens PersonActivity, so back does not return to
					// the edit form.
					EditActivity.this.finish();
					startActivity(new Intent(getApplicationContext(),PersonActivity.class));
					break;
				case 1:// 发生错误的话返回错误代码1
					Toast.makeText(getApplicationContext(), "请输入正确的验证码！",
							Toast.LENGTH_SHORT).show();
					break;
				case 2://用户登录超时，一定要重新登录
					Toast.makeText(getApplicationContext(), "登录超时，请重新登录!",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					EditActivity.this.finish();
					break;
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "请检查网络状态！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	// 发送验证码
	private void yanzhengma() {
		// 120000 ms with 1000 ms ticks gives a two-minute lock. The timer starts before the
		// request is sent, so the button stays locked even if sending fails.
		mc = new MyCountDownTimer(120000, 1000);
		mc.start();
		HttpUtils http = new HttpUtils();
		String url = "https://app.example/msg/send";
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", et_edit_telephone
				.getText().toString().trim());// 手机号
		params.addBodyParameter("code", "3");// 验证码的种类
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "验证码已发送您的手机上，请注意查收！",Toast.LENGTH_SHORT).show();			
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "请检查网络状态！",Toast.LENGTH_SHORT).show();
			}
		});
	}	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent needs matching onResume and onPause calls for each screen.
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
		// mc stays null until a code is requested for the first time.
		if (mc != null) {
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
				// Restores the label, the red background and clickability once the two minutes run
				// out.
				btn_edit_yanzhengma.setText("点击获取验证码");
				btn_edit_yanzhengma.setBackgroundColor(Color
						.parseColor("#c21326"));
				btn_edit_yanzhengma.setClickable(true);
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 95400 ms left shows "95秒后再次发送".
				btn_edit_yanzhengma.setText(millisUntilFinished / 1000+ "秒后再次发送");
				btn_edit_yanzhengma.setBackgroundColor(Color.GRAY);
				btn_edit_yanzhengma.setClickable(false);
			}
		}
}
