/*
 * Builds a phone-number login screen entirely in code and returns it from initView. The screen has
 * a fixed region row, a +86 phone field, a code field beside a get-code area, and a confirm
 * button, all inside a ReboundScrollView. Tapping the get-code area checks the number with
 * matchPhoneNumber, asks WasherManager for a code, and starts a once-a-second countdown run by the
 * handler's message 1 and guarded by isCountingDown. The confirm listener wired in
 * implementsListener checks the number and code again and hands them, with the push registration
 * id and the logout flag, to WasherManager.userLogin. implementsListener reads but_commit, so it
 * needs initView to have run first.
 */
package com.rentatro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordatro.worker.R;
import com.rentatro.base.BaseActivity;
import com.rentatro.connection.RequestUtils;
import com.rentatro.connection.WasherManager;
import com.rentatro.ui.ReboundScrollView;
import com.rentatro.utils.DensityUtils;
import com.rentatro.utils.StackUtils;
import com.rentatro.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  手机号快速登陆
 *
 */
public class QuickLoginActivity extends BaseActivity {
	/**
	 * Read from the launching intent's "logout" extra in initView, false when absent, and passed
	 * unchanged to userLogin.
	 */
	private boolean logout;
	/**
	 * Refilled from the code field on every confirm tap and only read within that tap.
	 */
	private String verifyCode;
	private EditText et_phoneNum,et_inputCode;
	private LinearLayout ll_getCode;
	private TextView tv_getCode;
	/**
	 * Seconds left in the countdown. Each tick decrements it before showing it, so a fresh
	 * countdown's first label reads 59, not 60.
	 */
	private int code_time = 60;
	/**
	 * Set true only by a valid get-code tap. It also tells onResume whether a countdown must be
	 * restarted.
	 */
	private boolean isCountingDown;
	private Button but_commit;
	
	public int getCode_time() {
		return code_time;
	}
	public void setCode_time(int code_time) {
		this.code_time = code_time;
	}
	/**
	 * Sets the title flag at construction, before any lifecycle callback; customTitleBar then
	 * fills the title areas it is given.
	 */
	public QuickLoginActivity(){
		super();
		this.setHasTitle(true);
	}
	
	/**
	 * When loginedOn is true, every activity on the StackUtils stack is popped first. In both
	 * cases MainActivity is started and this activity is popped.
	 */
	public void goMain(boolean loginedOn) {
		if(loginedOn) {
			StackUtils.getStackManager().popAllActivitys();
		}
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		StackUtils.getStackManager().popActivity(this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// Decrement comes first, so the zero check sees the value after this tick. For
				// example, 1 becomes 0 and the reset branch runs instead of showing "0秒后可重发".
				code_time--;
				if(code_time == 0){
					// This is the only place isCountingDown goes back to false. While it is true,
					// taps on the get-code area are ignored.
					isCountingDown = false;
					// code_time is set back to 60, so the next countdown's first tick shows 59 again.
					code_time = 60;
					// Restores weight 1.1, the original label and the dark colour that
					// genericCaptcha set up. No further tick is queued, so the chain ends here.
					handler.post(new Runnable(){
						@Override
						public void run() {
							LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_input_lp.weight = 1.1f;
							ll_getCode.setLayoutParams(ll_input_lp);
							tv_getCode.setText("获取验证码");
							tv_getCode.setTextColor(0xff1a1a1a);
						}
					});
				}else{
					// While counting, the get-code area widens to weight 1.4 to fit the longer
					// grey label. With code_time at 59 the label reads "59秒后可重发".
					handler.post(new Runnable(){
						@Override
						public void run() {
							LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
							ll_input_lp.weight = 1.4f;
							ll_getCode.setLayoutParams(ll_input_lp);
							tv_getCode.setTextColor(0xffaaa9a9);
							tv_getCode.setText(code_time+"秒后可重发");
							// The next tick is queued only from here. Once
							// removeCallbacksAndMessages clears the queue, nothing continues the
							// chain until onResume queues a new tick.
							handler.sendEmptyMessageDelayed(1, 1000);
						}
					});
				}
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void toGetCode(String phoneNum) {
		// The request URL is built from the user group, the verify-code method, the current time
		// in whole seconds and a random int.
		String url = RequestUtils.getRequestUrl(RequestUtils.USERGROUP,
							RequestUtils.USERMETHOD_VERIFYCODE, System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		WasherManager.getInstance().getVerifyCode(mContext, url, params);
		// The first tick is sent with no delay, so the label switches at once. No result from
		// getVerifyCode is checked before the countdown starts.
		handler.sendEmptyMessageDelayed(1, 0);
	}   
	
	@Override
	public View initView(Bundle savedInstanceState) {
		// Assigned before any view is built, because every builder below creates its views from
		// mContext.
		mContext = this;
		Intent data = getIntent();
	
		if(data != null) {
			logout = data.getBooleanExtra("logout", false);
		}
		// Registering on the StackUtils stack lets popActivity and popAllActivitys close this
		// screen later.
		StackUtils.getStackManager().pushActivity(this);
	
		//基础线性管理器
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(0, DensityUtils.dp2px(mContext, 15), 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setBackgroundColor(0xfff5f5f5);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		
		//地区
		LinearLayout ll_area = new LinearLayout(mContext);
		ll_area.setGravity(Gravity.CENTER_VERTICAL);
		ll_area.setBackgroundColor(0xffffffff);
		ll_area.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
		ll_area.setLayoutParams(ll_area_lp);
		ll_base.addView(genericHorizontalLine());
		ll_base.addView(ll_area);
		ll_base.addView(genericHorizontalLine());
		//填充地区布局
		genericAreaLayout(ll_area);
		
		//输入手机
		LinearLayout ll_inputPhone = new LinearLayout(mContext);
		ll_inputPhone.setGravity(Gravity.CENTER_VERTICAL);
		ll_inputPhone.setBackgroundColor(0xffffffff);
		ll_inputPhone.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_inputPhone_lp = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_inputPhone.setLayoutParams(ll_inputPhone_lp);
		ll_base.addView(ll_inputPhone);
		ll_base.addView(genericHorizontalLine());
		genericInputPhone(ll_inputPhone);
		
		//验证码输入
		LinearLayout ll_captcha = new LinearLayout(mContext);
		ll_captcha.setBackgroundColor(0xffffffff);
		ll_captcha.setGravity(Gravity.CENTER_VERTICAL);
		ll_captcha.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_captcha_lp = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 45));
		ll_captcha.setLayoutParams(ll_captcha_lp);
		ll_base.addView(ll_captcha);
		ll_base.addView(genericHorizontalLine());
		genericCaptcha(ll_captcha);
		
		//按钮
		LinearLayout ll_button = new LinearLayout(mContext);
		ll_button.setGravity(Gravity.CENTER_VERTICAL);
		ll_button.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_button_lp = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
		ll_button.setLayoutParams(ll_button_lp);
		// The margin is set after setLayoutParams, but on the same params object, so it still
		// takes effect at layout.
		ll_button_lp.topMargin = DensityUtils.dp2px(mContext, 26);
		ll_base.addView(ll_button);
		genericButton(ll_button);
		
		//添加scrollview
		LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ReboundScrollView mScrollView = new ReboundScrollView(mContext);
		mScrollView.setLayoutParams(mScrollView_lp);
		mScrollView.setBackgroundColor(0xfff5f5f5);
		mScrollView.addView(ll_base);
		// The scroll view is what initView returns. ll_base is its single child, holding every
		// row.
		return mScrollView;
	}
	
	/**
	 * 按钮
	 */
	private void genericButton(LinearLayout ll_button) {
		// The grey background only signals that no code has been typed. Clicks are handled
		// whatever the colour is.
		but_commit = new Button(this);
		but_commit.setText("确定");
		but_commit.setBackgroundColor(0xffbdbdbd);
		but_commit.setTextColor(0xffffffff);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(this, 40));
		but_lp.leftMargin = DensityUtils.dp2px(this,10);
		but_lp.rightMargin = DensityUtils.dp2px(this,10);
		but_commit.setLayoutParams(but_lp);
		ll_button.addView(but_commit);
	}
	
	/**
	 * 验证码输入
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void genericCaptcha(LinearLayout ll_captcha) {
		//验证码编辑
		LinearLayout ll_inputCode = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_inputCode.setLayoutParams(ll_prefix_lp);
		ll_prefix_lp.weight = 1.9f;
		et_inputCode = new EditText(mContext);
		// Input is limited to 6 characters. Confirm also needs at least 4, so only codes of 4 to 6
		// digits are sent.
		et_inputCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		et_inputCode.setHint("请输入验证码");
		et_inputCode.setHighlightColor(0xffdedee2);
		et_inputCode.setSelectAllOnFocus(false);
		et_inputCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_inputCode.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		et_inputCode.setBackgroundResource(R.drawable.et_bg);
		et_inputCode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout
				.LayoutParams.WRAP_CONTENT));
		ll_inputCode.addView(et_inputCode);
		
		ll_getCode = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_input_lp.weight = 1.1f;
		ll_getCode.setLayoutParams(ll_input_lp);
		tv_getCode = new TextView(mContext);
		tv_getCode.setGravity(Gravity.CENTER);
		tv_getCode.setText("获取验证码");
		tv_getCode.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		tv_getCode.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_getCode_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_getCode.setLayoutParams(tv_getCode_lp);
		ll_getCode.addView(tv_getCode);
		
		ll_captcha.addView(ll_inputCode);
		// The listener sits on the whole get-code area, not only on the text inside it.
		ll_getCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a countdown is running, a repeat request is blocked until it reaches zero.
				if(!isCountingDown){
					//点击获取验证码,验证手机号
					String phoneNum = et_phoneNum.getText().toString();
					if(!TextUtils.isEmpty(phoneNum)){
						if(matchPhoneNumber(phoneNum)){
							isCountingDown = true;
							toGetCode(phoneNum);
						}else{
							ToastUtils.showShort(mContext, "号码格式不正确");
						}
					}else{
						ToastUtils.showShort(mContext, "号码不能为空");
					}
					
				}
			}
		});
		// Clear button for the code field. It starts invisible and keeps its 30dp slot in the row.
		final LinearLayout ll_clear_code = new LinearLayout(mContext);
		ll_clear_code.setVisibility(View.INVISIBLE);
		ll_clear_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which makes this button visible again.
				// The next line must come after it so the button ends up hidden.
				et_inputCode.setText("");
				ll_clear_code.setVisibility(View.INVISIBLE);
				// Resets the confirm button to grey directly, though the watcher has already done
				// so for the empty text.
				but_commit.setBackgroundColor(0xffbdbdbd);
			}
		});
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext,30), LinearLayout
				.LayoutParams.WRAP_CONTENT);
		ll_clear_code.setLayoutParams(ll_arraw_lp);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext,5);
		ImageView iv_clear = new ImageView(mContext);
		iv_clear.setImageResource(R.drawable.clear_but);
		ll_clear_code.addView(iv_clear);
		ll_captcha.addView(ll_clear_code);
		ll_captcha.addView(genericVerticalLine());
		ll_captcha.addView(ll_getCode);
		et_inputCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shown on every change, including when the user deletes the text down to empty.
				// Only a tap on the clear button hides it.
				ll_clear_code.setVisibility(View.VISIBLE);
				String str = s.toString();
				// The button turns dark once any character is present and grey when the field is
				// empty. Length is not checked here.
				if(!TextUtils.isEmpty(str)){
					but_commit.setBackgroundColor(0xff322a37);
				}else{
					but_commit.setBackgroundColor(0xffbdbdbd);
				}
			}
		});
		
	}
	
	/**
	 * 输入手机号
	 */
	@SuppressLint("NewApi")
	private void genericInputPhone(LinearLayout ll_inputPhone) {
		//国家代码
		LinearLayout ll_prefix = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_prefix_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_prefix.setLayoutParams(ll_prefix_lp);
		ll_prefix_lp.weight = 1.0f;
		TextView tv_prefix = new TextView(mContext);
		tv_prefix.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_prefix.setGravity(Gravity.CENTER_VERTICAL);
		tv_prefix.setText("+86");
		tv_prefix.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		tv_prefix.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_prefix_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_prefix.setLayoutParams(tv_prefix_lp);
		ll_prefix.addView(tv_prefix);
		//手机号编辑
		LinearLayout ll_input = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_input_lp.weight =3.0f;
		ll_input.setLayoutParams(ll_input_lp);
		et_phoneNum = new EditText(mContext);
		// An 11-character limit matches the 11 characters that matchPhoneNumber requires.
		et_phoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		et_phoneNum.setSelectAllOnFocus(false);
		et_phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
		et_phoneNum.setPadding(DensityUtils.dp2px(mContext, 10),0,0,0);
		et_phoneNum.setBackgroundResource(R.drawable.et_bg);
		et_phoneNum.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout
				.LayoutParams.WRAP_CONTENT));
		et_phoneNum.setHint("请输入手机号码");
		et_phoneNum.setHighlightColor(0xffdedee2);
		ll_input.addView(et_phoneNum);	
		final LinearLayout ll_clear = new LinearLayout(mContext);
		ll_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone watcher hides this button when the text becomes empty, so the next
				// line only repeats that state.
				et_phoneNum.setText("");
				ll_clear.setVisibility(View.INVISIBLE);
			}
		});
		ll_clear.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext,30), LinearLayout
				.LayoutParams.WRAP_CONTENT);
		ll_clear.setLayoutParams(ll_arraw_lp);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext,7);
		ImageView iv_clear = new ImageView(mContext);
		iv_clear.setImageResource(R.drawable.clear_but);
		ll_clear.addView(iv_clear);
		ll_inputPhone.addView(ll_prefix);
		ll_inputPhone.addView(genericVerticalLine());
		ll_inputPhone.addView(ll_input);
		ll_inputPhone.addView(ll_clear);
		
		// The clear button's visibility follows whether the phone field is empty, unlike the code
		// field's, which is shown on any change.
		et_phoneNum.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(!TextUtils.isEmpty(str)){
					ll_clear.setVisibility(View.VISIBLE);
				}else{
					ll_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
	}
	
	/**
	 * Matches exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
	 * "13800000000" passes; "12345678901" fails on the second digit. The pattern is compiled again
	 * on each call.
	 */
	private boolean matchPhoneNumber(String phoneNum) {
		String pattern = "^1[34578][0-9]{9}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}
	/**
	 * 填充地区布局的方法
	 * @param ll_area_base 要填充到的容器
	 */
	private void genericAreaLayout(LinearLayout ll_area_base) {
		//设置标签
		LinearLayout ll_label = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_label_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_label.setLayoutParams(ll_label_lp);
		ll_label_lp.weight = 0.9f;
		TextView tv_label = new TextView(mContext);
		tv_label.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
		tv_label.setText("地区");
		tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		tv_label.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_label.setLayoutParams(tv_label_lp);
		ll_label.addView(tv_label);
		
		//地区
		LinearLayout ll_area = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_area_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_area_lp.weight = 3.0f;
		ll_area.setLayoutParams(ll_area_lp);
		TextView tv_area = new TextView(mContext);
		tv_area.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_area.setText("中国大陆");
		tv_area.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		tv_area.setTextColor(0xff1a1a1a);
		LinearLayout.LayoutParams tv_area_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_area.setLayoutParams(tv_area_lp);
		ll_area.addView(tv_area);
		
		//箭头
		LinearLayout ll_arrow = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext,20), LinearLayout
				.LayoutParams.WRAP_CONTENT);
		ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext,7);
		ll_arrow.setLayoutParams(ll_arraw_lp);
		ImageView iv_arrow = new ImageView(mContext);
		// The arrow is invisible but still takes its 20dp slot, so the region text stays aligned
		// the same way.
		iv_arrow.setImageResource(R.drawable.jiantou);
		LinearLayout.LayoutParams iv_arrow_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_arrow.setLayoutParams(iv_arrow_lp);
		iv_arrow.setVisibility(View.INVISIBLE);
		ll_arrow.addView(iv_arrow);
		
		ll_area_base.addView(ll_label);
		ll_area_base.addView(ll_area);
		ll_area_base.addView(ll_arrow);
	}
		
	/**
	 * Left empty; the screen loads no data when it opens.
	 */
	@Override
	public void fillData() {

	}
	
	@Override
	public void customTitleBar(LinearLayout left, LinearLayout center,
			LinearLayout right) {
		//添加标题
		TextView tv_center_title = new TextView(mContext);
		// The title is set in the center area. The arrow goes into the left area, which is then
		// hidden along with the right area.
		tv_center_title.setText("洗车工登陆");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
		center.addView(tv_center_title);
		
		addReturnArrow();
		// INVISIBLE hides the whole left area, including the arrow just added, while keeping its
		// space in the title bar.
		getLeftTitleLayout().setVisibility(View.INVISIBLE);
		getRightTitleLayout().setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void implementsListener() {
		but_commit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The phone number is trimmed here, but not in the get-code tap. The code is never
				// trimmed.
				String phoneNum = et_phoneNum.getText().toString().trim();
				verifyCode = et_inputCode.getText().toString();
				if(!TextUtils.isEmpty(phoneNum)){
					if(matchPhoneNumber(phoneNum)){
						// Checks run in order: phone not empty, phone pattern, then code length of
						// at least 4. Only the first failure shows a toast.
						if(!TextUtils.isEmpty(verifyCode)&&verifyCode.length()>=4){
							String url = RequestUtils.getRequestUrl(RequestUtils.WASHERGROUP,
									RequestUtils.WASHER_USERLOGIN, System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
							Map<String,String> params = new HashMap<String, String>();
							params.put("mobile", phoneNum);
							params.put("code", verifyCode);
							// The push registration id is sent as msg_id and device is always "2".
							// Handling of the login result is left entirely to WasherManager.
							params.put("msg_id", JPushInterface.getRegistrationID(mContext));
							params.put("device","2");
							WasherManager.getInstance().userLogin(mContext, url, params, logout);
							
						}else{
							ToastUtils.showShort(mContext, "验证码不符合规则");
						}
					}else{
						ToastUtils.showShort(mContext, "格式不正确");
					}
				}else{
					ToastUtils.showShort(mContext, "手机号不能为空");
				}
			}	
		});
		
	}
	
	private void addReturnArrow() {
		// 返回箭头
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Pops this activity from the StackUtils stack, then swaps in the close_activity
				// exit animation with no enter animation.
				StackUtils.getStackManager().popActivity(QuickLoginActivity.this);
				overridePendingTransition(0, R.anim.close_activity);
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
		arrow_lp.gravity = Gravity.CENTER_VERTICAL;
		arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
		arrow.setLayoutParams(arrow_lp);
		arrow.setImageResource(R.drawable.back_button_selector);
		getLeftTitleLayout().addView(arrow);
	}
	
	@Override
	public void findViewById() {

	}
	/**
	 * 生成水平线
	 */
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		// The line is full width and 1.3dp high, converted to pixels by DensityUtils.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(
				mContext, 1.3f)));
		return view;
	}
	/**
	 * 生成竖直线
	 */
	private View genericVerticalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		// The vertical divider is 1.3dp wide and fills the row's height, so it matches the
		// horizontal lines.
		view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 1.3f),
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	protected void onPause() {	
		super.onPause();
		if(null != handler){
			// This drops every pending tick, so a countdown stops on pause. isCountingDown stays
			// true and code_time keeps its value, and onResume goes on from there.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queues a tick one second out, keeping code_time as it was. If the countdown had ended
		// before the pause, isCountingDown is false and nothing is queued.
		if(isCountingDown){
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, every activity on the StackUtils stack is popped as
		// well, not just this one.
		StackUtils.getStackManager().popAllActivitys();
	}

}
