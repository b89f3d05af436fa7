/*
 * Shows a notice before a task wall opens. Confirming stores WALL_ALERT_STATE as true through
 * CacheUtils. It then passes the iscode of the wall selected in MoreActivity to Init.SDKOnClick
 * and closes the dialog.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.woxin.R;
import com.cybeno.home.MoreActivity;
import com.cybeno.util.CacheUtils;
import com.cybeno.util.Init;

/**
 * 第一次打开积分墙前的提示；确认后不再提示，并打开所选的积分墙
 */
public class WallDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the dialog title bar; theme 0 keeps the default theme for that
		// style.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wall_dialog, container, false);
		view.findViewById(R.id.btn_wall_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CacheUtils.putWallAlert(getActivity(), CacheUtils.WALL_ALERT_STATE, true);
				// Reads MoreActivity's static mWall and pos, so MoreActivity must set both before
				// showing this dialog.
				Init.SDKOnClick(MoreActivity.mWall.dataObject.get(MoreActivity.pos).iscode, getActivity());
				dismiss();
			}
		});
		return view;
	}
}
