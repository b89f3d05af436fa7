/*
 * Lets a user who passed SMS verification set a new password. When the complete button is tapped,
 * both fields are read and trimmed. The first is checked against the password pattern and then
 * compared with the second, and only after both checks pass is the request posted. The request
 * sends the member ID from the launching intent's phone extra along with both entries. Code 0
 * leads to the login screen, and any other code shows the server's message.
 */
package com.cybeno.woxin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cybeno.bean.Common;
import com.example.woxin.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

public class FoundsetActivity extends Activity{
	private EditText et_found_old;//旧密码
	private EditText et_found_new;//新密码
	private Button btn_found_commplete;//完成
	private String firstPassword;
	private String secondPassword;
	/**
	 * Launching intent, kept so the posted request can read the member ID from it later.
	 */
	private Intent intent;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundset);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		pd=new ProgressDialog(this);
		pd.setMessage("请稍候");
		intent=getIntent();
		et_found_old=(EditText)findViewById(R.id.et_found_old);
		et_found_new=(EditText)findViewById(R.id.et_found_new);
		btn_found_commplete=(Button)findViewById(R.id.btn_found_commplete);
		btn_found_commplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler mainHandler;
				firstPassword=et_found_old.getText().toString().trim();
				secondPassword=et_found_new.getText().toString().trim();
				// Only the first entry is pattern-checked; the equality check then holds the
				// second to the same rule.
				if (isPasswordNO(firstPassword)) {
					if (firstPassword.equals(secondPassword)) {
						pd.show();
						mainHandler=new Handler();
						// Posting to a Handler made on the UI thread defers the request until this
						// click has returned, with the dialog already shown.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
							set();
							}

							private void set() {
								String phone=intent.getStringExtra("phone");
								HttpUtils http=new HttpUtils();
								String url="https://api.example/users/update_find_Pwd";
								RequestParams params=new RequestParams();
								params.addBodyParameter("memberId",phone);
								// Both fields are re-read from the views at send time rather than
								// taken from the firstPassword and secondPassword copies.
								params.addBodyParameter("userPassNew",et_found_old.getText().toString().trim());
								params.addBodyParameter("userPassReNew",et_found_new.getText().toString().trim());
								http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										pd.dismiss();
										Common common = JSON.parseObject(responseInfo.result, Common.class);
										// Any non-zero code keeps the user on this screen with the
										// server's message; only code 0 moves on to login.
										if (common.code != 0) {
											Toast.makeText(getApplicationContext(), common.errorDescription, Toast.LENGTH_SHORT).show();
											return;
										}
										Toast.makeText(getApplicationContext(), "修改成功！请牢记您的新密码！", Toast.LENGTH_SHORT).show();
										startActivity(new Intent(getApplicationContext(),LoginActivity.class));
										finish();
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										pd.dismiss();
										Toast.makeText(getApplicationContext(), "请检查网络状态！", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
						
					}else{
						Toast.makeText(getApplicationContext(), "两次输入的密码不正确或者没有输入密码！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "密码只能是6-12位长度且只能包含数字和密码！", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	/**
	 * Has the public (View) signature that a layout's onClick attribute calls; nothing in this
	 * class calls it.
	 */
	public void Back(View v){
		finish();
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
	public static boolean isPasswordNO(String password) {  
        // Worked example: a12345 (6 characters) and Abc123def456 (12) match; 123456 fails because
        // the first character must be a letter, and a13 fails on length.
        String telRegex = "^[a-zA-Z][a-zA-Z0-9]{5,11}$";// 第1位为字母，后面是5到11位字母或数字，共6到12位
        if (TextUtils.isEmpty(password)) return false;  
        else return password.matches(telRegex);  
    }  
}
