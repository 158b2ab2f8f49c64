/*
 * Builds every screen in a fixed order: it locks portrait orientation, creates a vertical root
 * layout, optionally adds a three-column title bar, and appends the view returned by initView. It
 * then sets the root as content and calls findViewById, implementsListener and fillData in that
 * order. The title bar appears only if setHasTitle(true) was called before super.onCreate, because
 * all of this runs inside onCreate. Resume and pause of each activity are forwarded to JPush.
 */
package com.rentatro.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.jpush.android.api.JPushInterface;

import com.rentatro.utils.DensityUtils;

public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;
	/**
	 * Read once during onCreate, so changing it afterwards does not alter the current screen.
	 */
	private boolean hasTitle;
	private View titleView;
	/**
	 * Root of the whole screen. The title bar, when present, is added before the subclass view, so
	 * it sits on top.
	 */
	private LinearLayout ll_base = null;
	private LinearLayout baseline_ll_left;
	private LinearLayout baseline_ll_center;
	private LinearLayout baseline_ll_right;
	public boolean isHasTitle() {
		return hasTitle;
	}
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止屏幕旋转
		beforeSetContentView(this,savedInstanceState);
	}
	
	/**
	 * 在加载页面之前需要做一些操作，并且方法必须一定执行不能被子类复写
	 * @param savedInstanceState
	 */
	private void beforeSetContentView(Context context,Bundle savedInstanceState){
		initBaseView();
		setContentView(savedInstanceState);

	}
	/**
	 * These three getters return null when hasTitle was false, since the columns are looked up
	 * only in customerTitle.
	 */
	public LinearLayout getLeftTitleLayout(){
		return baseline_ll_left;
	}
	public LinearLayout getCenterTitleLayout(){
		return baseline_ll_center;
	}
	public LinearLayout getRightTitleLayout(){
		return baseline_ll_right;
	}
	
	/**
	 * 初始化基层view
	 * 这个方法也必须被调用
	 */
	private void initBaseView(){
		ll_base = new LinearLayout(this);
		ll_base.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ll_base.setOrientation(LinearLayout.VERTICAL);
	}
	public View getTitleView(){
		return titleView;
	}
	/**
	 * Finds the three columns by the IDs assigned in genericTitle, lets the subclass fill them,
	 * and then attaches the bar to the root.
	 */
	private void customerTitle(){
		titleView = genericTitle();
		baseline_ll_left = (LinearLayout) titleView.findViewById(2368593);
		baseline_ll_center = (LinearLayout) titleView.findViewById(2368594);
		baseline_ll_right = (LinearLayout) titleView.findViewById(2368595);
		customTitleBar(baseline_ll_left, baseline_ll_center, baseline_ll_right);
		ll_base.addView(titleView);
	}
	/**
	 * Produces a 45 dp dark bar of three columns, each of width 0 and weight 1 so they share the
	 * width equally, followed by a 1 dp light grey divider.
	 */
	private LinearLayout genericTitle() {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout baseTitle = new LinearLayout(this);
		baseTitle.setBackgroundColor(0xff423b47);
		baseTitle.setOrientation(LinearLayout.HORIZONTAL);
		baseTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45)));
		LinearLayout ll_left = new LinearLayout(this);
		ll_left.setId(2368593);
		LinearLayout.LayoutParams params_left = new LayoutParams(0 , LayoutParams.MATCH_PARENT);
		params_left.weight = 1;
		ll_left.setLayoutParams(params_left);
		LinearLayout ll_center = new LinearLayout(this);
		ll_center.setGravity(Gravity.CENTER_VERTICAL);
		ll_center.setId(2368594);
		LinearLayout.LayoutParams params_center = new LayoutParams(0 , LayoutParams.MATCH_PARENT);
		params_center.weight = 1;
		ll_center.setLayoutParams(params_center);
		LinearLayout ll_right = new LinearLayout(this);
		ll_right.setId(2368595);
		LinearLayout.LayoutParams params_right = new LayoutParams(0 , LayoutParams.MATCH_PARENT);
		params_right.weight = 1;
		params_right.gravity = Gravity.RIGHT;
		ll_right.setLayoutParams(params_right);

		baseTitle.addView(ll_left);
		baseTitle.addView(ll_center);
		baseTitle.addView(ll_right);
		View view = new View(this);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 1)));
		view.setBackgroundColor(0xffdcdcdc);

		ll.addView(baseTitle);
		ll.addView(view);
		return ll;
	}

	/**
	 * 这个方法不需要被调用，在初始化完类变量以及添加完基础view之后被调用。 用来寻找控件
	 */
	public abstract void findViewById();
	
	/**
	 * 这个方法被用来初始化自己的view
	 * 必须被调用,否则不会显示view
	 */
	public abstract View initView(Bundle savedInstanceState);

	/**
	 * 这个方法不需要被调用，在findviewbyid之后被调用。用来绑定事件
	 * 
	 */
	public abstract void implementsListener();
	
	/**
	 * 这个方法不需要被调用，在implementslistener方法之后被调用。用来填充数据
	 * 
	 */
	public abstract void fillData();
	
	/**
	 * 定制titlebar,只有hasTitle为true的时候才被调用
	 */
	public abstract void customTitleBar(LinearLayout leftLayout,LinearLayout centerLayout,LinearLayout rightLayout);
	
	
	
	/**
	 * 不允许子类复写
	 */
	private void setContentView(Bundle savedInstanceState) {
		// This overloads rather than overrides the framework setContentView, which the call with
		// ll_base reaches. The subclass callbacks run only after the content is set, so
		// findViewById can locate views created by initView.
		if(isHasTitle()){
			customerTitle();
		}
		if(ll_base!=null)
		ll_base.addView(initView(savedInstanceState));
		this.setContentView(ll_base);
		findViewById();
		implementsListener();
		fillData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		JPushInterface.onResume(mContext);
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}


	
	
	
}
