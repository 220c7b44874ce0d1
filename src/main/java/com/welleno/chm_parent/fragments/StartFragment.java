/*
 * One page of a four-page intro. Its position argument picks the full-screen background image.
 * Only the last page wires a start button that clears the first-use flag, opens the login screen
 * and finishes the host activity.
 */
package com.welleno.chm_parent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.util.SharePreferenceUtils;

public class StartFragment extends BaseFragment {

	/**
	 * Indexed by the position argument, so that value must be 0 to 3; anything larger throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] resID = { R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four };
	private Button mBtn_start;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_start, container, false);
		mBtn_start = (Button) inflate.findViewById(R.id.btn_start);
		// Arguments must be supplied by whoever creates the fragment; an absent key reads as 0 and
		// shows the first image.
		int position = getArguments().getInt("position");
		inflate.setBackgroundResource(resID[position]);
		if (position == 3) {
			mBtn_start.setVisibility(View.VISIBLE);
			mBtn_start.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 更改sp中第一次使用的标记
					SharePreferenceUtils.saveFirstTime(getActivity(), false);
					// 跳转到登录页面
					startActivity(new Intent(getActivity(), LoginActivity.class));
					// 将当前页面销毁
					getActivity().finish();
				}
			});
		}

		return inflate;
	}

}
