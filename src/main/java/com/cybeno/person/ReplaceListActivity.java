/*
 * Shows a paged list, fetched by POST from the shop-groom endpoint, in a pull-to-refresh list.
 * Every load goes through the handler's GETLIST message. That message shows a blocking progress
 * dialog and starts net() on a new thread. The request callback ends the refresh animation, closes
 * the dialog, parses the reply with processData3 and refreshes the adapter. The fields page and
 * biao are shared between the pull listeners and processData3: pulling down resets to page 1 and
 * marks the next result as a replacement, while pulling up advances the page so the result is
 * appended to list.
 */
package com.cybeno.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.woxin.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.cybeno.bean.Common;
import com.cybeno.bean.ZhiHuanLiebiao;
import com.cybeno.util.CacheUtils;
import com.cybeno.woxin.LoginActivity;

import java.util.List;

/**
 * 置换列表页
 */

public class ReplaceListActivity extends Activity {

    /**
     * Created anew by each GETLIST message and dismissed by whichever request callback fires.
     */
    private ProgressDialog pd;
    private ZhiHuanLiebiao zhlb;
    private PullToRefreshListView lv_zhihuan;
    /**
     * Rows shown by the adapter; it stays null until the first code-0 reply assigns it, which is
     * also when the adapter is attached, so getCount never runs before it exists.
     */
    private List<ZhiHuanLiebiao.Zhi> list;
    /**
     * Page number sent as pageNo; it starts at 1 and grows by one per pull-up.
     */
    private int page = 1;
    /**
     * True when the next code-0 reply should replace list and attach the adapter rather than
     * append; processData3 clears it and a pull-down sets it again.
     */
    private boolean biao = true;
    private LiebiaoAdapter la;
    /**
     * Row item of the current getView call, held as a field rather than a local.
     */
    private ZhiHuanLiebiao.Zhi zhi;
    private Common common;

    private final int GETLIST = 1;
    /**
     * GETLIST shows the dialog on the thread that owns the handler and then runs net() on a new
     * thread; returning false lets the Handler's own handleMessage run too, which does nothing by
     * default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            switch (arg0.what) {
                case GETLIST:
                    pd = ProgressDialog.show(ReplaceListActivity.this, null,
                            "请稍候", true, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                net();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_huan);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        la = new LiebiaoAdapter();
        lv_zhihuan = (PullToRefreshListView) findViewById(R.id.lv_zhihuan);
        // Only queues the first load; the handler processes it after onCreate returns, by which
        // time the labels and refresh listener below are in place.
        handler.sendEmptyMessage(GETLIST);

        // Proxy for the header only (start true, end false), so these labels apply to pulling
        // down.
        ILoadingLayout startLabels = lv_zhihuan.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载...");// 刷新时
        startLabels.setReleaseLabel("松开可刷新...");// 下拉达到一定距离时，显示的提示

        // Proxy for the footer only, so these labels apply to pulling up.
        ILoadingLayout endLabels = lv_zhihuan.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开可刷新...");// 上拉达到一定距离时，显示的提示

        //设置下拉刷新和上拉加载模式
        lv_zhihuan.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新，上拉加载监听
        lv_zhihuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;// 刷新从第一页开始
                // Marks the coming reply as a replacement, so processData3 swaps list instead of
                // appending to the old rows.
                biao = true;
                handler.sendEmptyMessage(GETLIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: after the first page loads, a pull-up makes page 2, and that reply's
                // rows are appended after the page 1 rows.
                page++;
                handler.sendEmptyMessage(GETLIST);
            }
        });
    }

    /**
     * Builds a POST with the cached member id, a login value joining member id and device id with
     * "@@", and the current page; both callbacks stop the pull animation and close the dialog
     * before doing anything else.
     */
    private void net() {
        HttpUtils http = new HttpUtils();
        String u = CacheUtils.getUserid(getApplicationContext(), LoginActivity.USERID, null);
        String d = CacheUtils.getUserid(getApplicationContext(), LoginActivity.DEVICEID, null);
        String url = "https://shop.example/shopgroom/api/shopGroom";
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", u);
        params.addBodyParameter("login", u + "@@" + d);
        params.addBodyParameter("pageNo", String.valueOf(page));
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                lv_zhihuan.onRefreshComplete();
                pd.dismiss();
                processData3(responseInfo.result);
                // Redraws the list after processData3 has replaced or extended it; for codes other
                // than 0 the rows are unchanged.
                la.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                lv_zhihuan.onRefreshComplete();
                pd.dismiss();
                Toast.makeText(getApplicationContext(), "请检查网络状态！", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Reads the reply twice with fastjson: first as Common to get code, then, on code 0, as
     * ZhiHuanLiebiao for its dataObject rows. Code 1 only shows a no-more-data toast, code 2 opens
     * LoginActivity and closes this screen, and any other code is ignored.
     */
    public void processData3(String result) {
        common = JSON.parseObject(result, Common.class);

        switch (common.code) {
            case 0:
                zhlb = JSON.parseObject(result, ZhiHuanLiebiao.class);
                if (biao) {
                    list = zhlb.dataObject;
                    // Attaching the adapter here rather than in onCreate keeps getCount from
                    // reading list before it is assigned.
                    lv_zhihuan.setAdapter(la);
                    biao = false;
                } else {
                    list.addAll(zhlb.dataObject);
                }
                break;
            case 1:
                Toast.makeText(getApplicationContext(), "没有更多信息了！", Toast.LENGTH_SHORT).show();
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

    public void Back(View v) {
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

    /**
     * Adapter over list; getItem and getItemId return fixed values, so rows are read only through
     * getView.
     */
    class LiebiaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored in their tag, inflating
         * zhihuanliebiao and looking up its four views only when convertView is null. It then
         * fills in the shop id, the start and end dates joined by dashes, and the replace type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            zhi = list.get(position);
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.zhihuanliebiao, null);
                vh = new ViewHolder();
                vh.ll_zhihuan = (LinearLayout) convertView.findViewById(R.id.ll_zhihuan);
                vh.id = (TextView) convertView.findViewById(R.id.zhihuanid);
                vh.shijian = (TextView) convertView.findViewById(R.id.zhihuanshijian);
                vh.leixing = (TextView) convertView.findViewById(R.id.zhihuanleixing);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.id.setText(String.valueOf(zhi.shopid));
            vh.shijian.setText(zhi.startdate + "------" + zhi.enddate);
            vh.leixing.setText(zhi.replacetype);
            // Alternates row backgrounds by position parity: rows 0, 2, 4 get the first colour and
            // rows 1, 3, 5 the second; the colour is set on every bind because a recycled view
            // keeps its old one.
            if (position % 2 == 0) {
                vh.ll_zhihuan.setBackgroundColor(Color.parseColor("#fff9f2"));
            } else {
                vh.ll_zhihuan.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            return convertView;
        }
    }

    /**
     * Holds the views looked up once per inflated row and kept in that row's tag.
     */
    class ViewHolder {
        LinearLayout ll_zhihuan;
        TextView id;
        TextView shijian;
        TextView leixing;
    }
}
