/*
 * Fragment base whose onCreateView sets mContext and then passes the view returned by initView
 * through the other three abstract hooks, so each subclass step can rely on the work of the one
 * before it.
 */
package com.rentatro.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the content in the same fixed order as BaseActivity: initView, then findViewById,
 * implListener and fillData.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * The host activity, set at the start of every onCreateView; null until the view is first
	 * created.
	 */
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before any hook runs, so initView and the later hooks can already use mContext.
		mContext = getActivity();
		View view = initView(inflater, container, savedInstanceState);
		findViewById(view);
		implListener(view);
		fillData(view);
		return view;
	}

	/**
	 * 初始化自己的view
	 */
	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * 在initView之后被调用。用来寻找控件
	 */
	public abstract void findViewById(View view);

	/**
	 * 在findViewById之后被调用。用来绑定事件
	 */
	public abstract void implListener(View view);

	/**
	 * 在implListener之后被调用。用来填充数据
	 */
	public abstract void fillData(View view);
}
