/*
 * Shows the signed-in member's profile. onCreate reads the stored user id, and getInfo POSTs it as
 * memberId to member_message through the shared Volley queue. Five text views are filled from the
 * answer. The parsed Userinfo is kept in userinfo, and the three buttons do nothing until it is
 * set. Once it is set, they open YanzhengActivity with phone, nickname and email, PasswordActivity
 * with the phone, or ReplaceListActivity.
 */
package com.cybeno.woxin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.woxin.R;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.bean.Person;
import com.cybeno.person.PasswordActivity;
import com.cybeno.person.ReplaceListActivity;
import com.cybeno.person.YanzhengActivity;
import com.cybeno.util.CacheUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息：显示会员资料，进入修改信息、修改密码、置换记录
 */
public class PersonActivity extends Activity implements View.OnClickListener {
	private TextView tv_person_id, tv_person_nick, tv_person_phone, tv_person_email, tv_person_level;
	/**
	 * Stays null until a successful answer arrives; onClick uses it as a gate.
	 */
	private Person.Userinfo userinfo;
	private String userId;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Defaults to null when no login has been stored; the request then carries a null
		// memberId.
		userId = CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
		tv_person_id = (TextView) findViewById(R.id.tv_person_id);
		tv_person_nick = (TextView) findViewById(R.id.tv_person_nick);
		tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
		tv_person_email = (TextView) findViewById(R.id.tv_person_email);
		tv_person_level = (TextView) findViewById(R.id.tv_person_level);
		findViewById(R.id.btn_person_edit).setOnClickListener(this);
		findViewById(R.id.btn_person_password).setOnClickListener(this);
		findViewById(R.id.btn_person_replace).setOnClickListener(this);
		getInfo();
	}

	// 获取个人信息
	private void getInfo() {
		// Unlike the login request, this one uses a fixed URL instead of API.BASEAPI.
		String url = "https://api.newsapp.example/users/member_message";
		StringRequest sr = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Person person = JSON.parseObject(arg0, Person.class);
						// A non-zero code shows the server's message and leaves userinfo null, so
						// the buttons stay inactive.
						if (person.code != 0) {
							Toast.makeText(getApplicationContext(), person.errorDescription, Toast.LENGTH_SHORT).show();
							return;
						}
						userinfo = person.dataObject;
						// Each value is shown after its label; an id of 10001 appears as
						// "ID：10001".
						tv_person_id.setText("ID：" + userinfo.id);
						tv_person_nick.setText("昵称：" + userinfo.userNickname);
						tv_person_phone.setText("手机号：" + userinfo.phone);
						tv_person_email.setText("邮箱：" + userinfo.userEmail);
						tv_person_level.setText("等级：" + userinfo.levelName);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "网络连接失败，请更换连接方式！", Toast.LENGTH_SHORT).show();
					}
				}) {
			// Volley calls getParams while building the POST body, so the form carries memberId.
			// userId is already set in onCreate before getInfo runs.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberId", userId);
				return params;
			}
		};
		// Needs MyApplication.onCreate to have created the shared queue first; the field is static
		// and set only there.
		MyApplication.requestQueue.add(sr);
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before the profile has loaded, or after it failed, are ignored because
		// the extras below need userinfo.
		if (userinfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_person_edit:
			Intent edit = new Intent(getApplicationContext(), YanzhengActivity.class);
			edit.putExtra("phone", userinfo.phone);
			edit.putExtra("nick", userinfo.userNickname);
			edit.putExtra("email", userinfo.userEmail);
			startActivity(edit);
			break;
		case R.id.btn_person_password:
			// The phone is passed on so the password screen knows which account it is changing.
			startActivity(new Intent(getApplicationContext(), PasswordActivity.class).putExtra("phone", userinfo.phone));
			break;
		case R.id.btn_person_replace:
			startActivity(new Intent(getApplicationContext(), ReplaceListActivity.class));
			break;
		default:
			break;
		}
	}

	public void Back(View v) {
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
}
