/*
 * A themed dialog showing dialog_hongbao. A click on rl_hongbao_get is forwarded to the listener
 * given at construction. The dialog never dismisses itself, so the listener decides what happens
 * next.
 */
package com.cybeno.woxin;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.woxin.R;

/**
 * 红包弹窗：点击领取后交给监听者处理
 */
public class LeaveMeetingDialog extends Dialog implements View.OnClickListener {

	public interface LeaveMeetingDialogListener {
		void onClick(View view);
	}

	private LeaveMeetingDialogListener listener;

	public LeaveMeetingDialog(Context context, int theme,
			LeaveMeetingDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_hongbao);
		findViewById(R.id.rl_hongbao_get).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is passed through unchanged, so the listener can branch on its id.
		listener.onClick(v);
	}
}
