/*
 * Lets the user request an SMS code for the phone number passed in the intent, then submits the
 * typed code for checking. Each button click shows a blocking progress dialog, then duanxin or
 * commit posts to the server, and the request callback dismisses the dialog. Requesting a code
 * also starts a 120-second countdown that disables the request button until it ends; onDestroy
 * cancels that countdown. A code-0 reply to the check forwards the incoming phone, nick and email
 * extras to EditActivity and closes this screen.
 */
package com.cybeno.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class YanzhengActivity extends Activity implements View.OnClickListener {
    private ProgressDialog pd;
    private MyCountDownTimer mc;
    private EditText et_yanzheng_duanxin;
    private Button btn_yanzheng_duanxin;
    private Button btn_yanzheng_commit;
    /**
     * Cached member id and device id, read once in onCreate and reused by both requests.
     */
    private String u;
    private String d;
    private TextView shoujihaomala;
    /**
     * Incoming intent, kept so later steps can read its phone, nick and email extras.
     */
    private Intent intent;
    private Common common;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yanzheng);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        intent = getIntent();
        u = CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
        d = CacheUtils.getUserid(getApplicationContext(), LoginActivity.DEVICEID, null);
        et_yanzheng_duanxin = (EditText) findViewById(R.id.et_yanzheng_duanxin);
        btn_yanzheng_duanxin = (Button) findViewById(R.id.btn_yanzheng_duanxin);
        btn_yanzheng_commit = (Button) findViewById(R.id.btn_yanzheng_commit);
        shoujihaomala = (TextView) findViewById(R.id.shoujihaomala);
        shoujihaomala.setText(intent.getStringExtra("phone"));// 为手机号赋值
        btn_yanzheng_duanxin.setOnClickListener(this);
        btn_yanzheng_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Both branches create the dialog before sending, so each request callback has a dialog to
        // dismiss.
        switch (arg0.getId()) {
            case R.id.btn_yanzheng_duanxin:
                pd = ProgressDialog.show(YanzhengActivity.this, null, "请稍候", true, false);
                duanxin();
                break;
            case R.id.btn_yanzheng_commit:
                pd = ProgressDialog.show(YanzhengActivity.this, null, "请稍候", true, false);
                commit();
                break;
            default:
                break;
        }
    }

    /*
     * 验证码重发倒计时
     */
    class MyCountDownTimer extends CountDownTimer {

        /**
         * millisInFuture is the total span and countDownInterval is the tick spacing, both in
         * milliseconds.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the request button's text, colour and clickability once the countdown ends.
         */
        @Override
        public void onFinish() {
            btn_yanzheng_duanxin.setText("点击获取验证码");
            btn_yanzheng_duanxin.setBackgroundColor(Color.parseColor("#c21326"));
            btn_yanzheng_duanxin.setClickable(true);
        }

        /**
         * Runs on each tick with the milliseconds left; integer division gives whole seconds, so
         * 119500 ms shows 119. It keeps the button gray and unclickable.
         */
        @Override
        public void onTick(long arg0) {
            btn_yanzheng_duanxin.setText(arg0 / 1000 + "秒后再次发送");
            btn_yanzheng_duanxin.setBackgroundColor(Color.GRAY);
            btn_yanzheng_duanxin.setClickable(false);

        }
    }

    /**
     * 获取验证码
     */
    private void duanxin() {
        // 120000 ms with 1000 ms ticks gives two minutes of one-second updates; the timer starts
        // before the request is sent, so it runs whether or not sending succeeds.
        mc = new MyCountDownTimer(120000, 1000);
        mc.start();
        HttpUtils http = new HttpUtils();
        String url = "https://shop.example/msg/send";
        RequestParams params = new RequestParams();
        // Posts the phone from the intent, the member id, a login value joining id and device id
        // with "@@", and a fixed code of 4. Only the success or failure of the request is used;
        // the reply body is never read.
        params.addBodyParameter("phone", intent.getStringExtra("phone"));
        params.addBodyParameter("memberId", u);
        params.addBodyParameter("login", u + "@@" + d);
        params.addBodyParameter("code", "4");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "验证码已发送到您的手机上!请注意查收！", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "获取失败!请重试或者检查网络连接！", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 返回键
     */
    public void Back(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    // 关闭界面时停止倒计时
    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the screen is gone; mc is
        // still null if no code was ever requested.
        super.onDestroy();
        if (mc != null) {
            mc.cancel();
        }
    }

    /**
     * Sends the trimmed typed code and displayed phone with the member id, then reads code from
     * the reply as Common: 0 moves on to EditActivity, 1 shows the server's errorDescription, 2
     * opens LoginActivity, and any other code does nothing.
     */
    private void commit() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String url = "https://shop.example/users/validateCode";
        params.addBodyParameter("phoneCode", et_yanzheng_duanxin.getText().toString().trim());
        params.addBodyParameter("phone", shoujihaomala.getText().toString().trim());
        params.addBodyParameter("memberId", u);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pd.dismiss();
                common = JSON.parseObject(responseInfo.result, Common.class);

                switch (common.code) {
                    case 0:
                        // This local intent shadows the field, so the incoming extras are read
                        // through YanzhengActivity.this.intent.
                        Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                        intent.putExtra("phone", YanzhengActivity.this.intent
                                .getStringExtra("phone"));
                        intent.putExtra("nick", YanzhengActivity.this.intent.getStringExtra("nick"));
                        intent.putExtra("email",
                                YanzhengActivity.this.intent.getStringExtra("email"));
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from
                        // EditActivity does not return to the code check.
                        finish();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), common.errorDescription,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "登录超时，请重新登录!", Toast.LENGTH_SHORT)
                                .show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "提交失败，请检查网络状态!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
