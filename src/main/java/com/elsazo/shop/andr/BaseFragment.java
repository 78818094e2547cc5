/*
 * Each fragment gets its own NetUtil, created with the fragment, and a Toast helper that uses the
 * host activity as context.
 */
package com.elsazo.shop.andr;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elsazo.shop.andr.commom.NetUtil;

/**
 * 所有页签和列表碎片的基类：网络工具和提示。
 */
public class BaseFragment extends Fragment {

	public NetUtil netUtil = new NetUtil();

	public void MessageShow(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
