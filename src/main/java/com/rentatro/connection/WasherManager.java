/*
 * Wraps the worker app's server calls in one shared instance. Each public method posts a
 * form-encoded request through doRequestNetWork and supplies two callbacks that turn the reply
 * into UI changes. A reply is first checked with RequestUtils.parseErrorInfo. On success its JSON
 * is parsed with fastjson and passed to list adapters, buttons, toasts or the activity on top of
 * the StackUtils stack. Worker status is kept in two places that login, status change, accepting
 * and completing an order update together: the JSON stored under "userlogin_info" and
 * DordatroApplication's UserInfoData. Pull-to-refresh lists are finished through
 * onRefershComplete, which posts back to the application handler after the loading view's
 * dismissal message.
 */
package com.rentatro.connection;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordatro.worker.R;
import com.rentatro.activity.MainActivity;
import com.rentatro.activity.OrderDetailActivity;
import com.rentatro.activity.PublicOrderDetailActivity;
import com.rentatro.activity.QuickLoginActivity;
import com.rentatro.adapter.ExpandAdapter;
import com.rentatro.adapter.OrderDetailListViewAdapter;
import com.rentatro.adapter.PublicListViewAdapter;
import com.rentatro.adapter.PublicOrderDetailListViewAdapter;
import com.rentatro.adapter.SpecifyListViewAdapter;
import com.rentatro.application.DordatroApplication;
import com.rentatro.base.BaseFragment;
import com.rentatro.fragment.PublicFragment;
import com.rentatro.fragment.SpecifyFragment;
import com.rentatro.model.OrderDetialBean;
import com.rentatro.model.PrivateOrdersBean;
import com.rentatro.model.UserInfoBean;
import com.rentatro.model.UserInfoData;
import com.rentatro.model.WashRecordBean;
import com.rentatro.model.WashRecordData;
import com.rentatro.model.WashRecordMonthCommentList;
import com.rentatro.model.WashRecordMonthList;
import com.rentatro.ui.PullToFershAndLoadMoreListView;
import com.rentatro.ui.PullToRefershExpandableListView;
import com.rentatro.utils.NetUtils;
import com.rentatro.utils.SPUtils;
import com.rentatro.utils.StackUtils;
import com.rentatro.utils.TimerUtils;
import com.rentatro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Has no instance fields. All state it reads or writes lives in DordatroApplication, SPUtils
 * preferences, the StackUtils activity stack and the views passed in, so the single instance can
 * serve any screen.
 */
public class WasherManager {
	private WasherManager() {
	}

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this one object.
	 */
	private static final WasherManager mWasherManager = new WasherManager();

	public static WasherManager getInstance() {
		return mWasherManager;
	}

	/**
	 * 获取订单详情
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param listview
	 */
	public void getOrderDetail(final Context context, String url,
			Map<String, String> params,
			final PullToFershAndLoadMoreListView listview) {
		// The list is filled only when parseErrorInfo accepts the reply. A rejected reply, a parse
		// failure or a cast failure ends the refresh with the server's message from
		// parseErrorData. A network error ends it with a fixed message.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							try {
								OrderDetialBean ob = JSON.parseObject(response,
										OrderDetialBean.class);
								if (ob != null) {
									if (ob.getData() != null) {
										OrderDetailListViewAdapter adapter = new OrderDetailListViewAdapter(
												context, ob.getData());
										if (adapter != null) {
											listview.setAdapter(adapter);
											// Assumes the activity on top of the stack is
											// OrderDetailActivity. If it is another class, the
											// cast throws and the catch below ends the refresh
											// with an error toast.
											OrderDetailActivity act = (OrderDetailActivity) StackUtils
													.getStackManager()
													.currentActivity();
											if (act != null) {
												act.setState(ob.getData()
														.getState());
												act.setOrderDetailOpearVisibility();
											}
										}
									}
									// Sits outside the getData() check, so a reply without data
									// still ends the refresh, but the list keeps its previous
									// adapter.
									onRefershComplete(listview, false, context,
											"");
								}
							} catch (Exception e) {
								onRefershComplete(listview, true, context,
										RequestUtils
												.parseErrorData(response));
							}
						} else {
							onRefershComplete(listview, true, context,
									RequestUtils.parseErrorData(response));
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(listview, true, context, "获取订单详情失败");
						return null;
					}
				});
	}

	/**
	 * 获取公共订单详情
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @param listview
	 */
	public void getPublicOrderDetail(final Context context, String url,
			Map<String, String> params,
			final PullToFershAndLoadMoreListView listview) {
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							try {
								OrderDetialBean ob = JSON.parseObject(response,
										OrderDetialBean.class);
								if (ob != null) {
									// Unlike getOrderDetail, getData() is not checked for null
									// here. Any exception from building the adapter, from the cast
									// below or from getState() goes to the catch, which ends the
									// refresh with the server's message.
									PublicOrderDetailListViewAdapter adapter = new PublicOrderDetailListViewAdapter(
											context, ob.getData());
									if (adapter != null) {
										listview.setAdapter(adapter);
										PublicOrderDetailActivity act = (PublicOrderDetailActivity) StackUtils
												.getStackManager()
												.currentActivity();
										if (act != null) {
											act.setState(ob.getData()
													.getState());
											act.setOrderDetailOpearVisibility();
										}
									}
									onRefershComplete(listview, false, context,
											RequestUtils
													.parseErrorData(response));
								}
							} catch (Exception e) {
								onRefershComplete(listview, true, context,
										RequestUtils
												.parseErrorData(response));
							}
						} else {
							onRefershComplete(listview, true, context,
									RequestUtils.parseErrorData(response));
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(listview, true, context, "获取公共订单详情失败");
						return null;
					}
				});
	}

	/**
	 * 更改接单状态
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void updateStatus(final Context context, String url,
			Map<String, String> params, final PopupWindow pw_status,
			final BaseFragment fragment) {
		// Only PublicFragment and SpecifyFragment are handled, and both branches do the same work.
		// For any other fragment, a successful reply changes nothing and shows no toast.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							if (fragment instanceof PublicFragment) {
								PublicFragment mFragment = (PublicFragment) fragment;
								// 设置全局变量中的在线状态
								UserInfoData data = DordatroApplication
										.getUserInfoData();
								if (data != null) {
									// Both the in-memory data and the stored login JSON must
									// exist. If either is missing, the status is changed nowhere,
									// the popup stays open and no toast appears.
									String userInfo = (String) SPUtils.get(
											context, "userlogin_info", "");
									if (!TextUtils.isEmpty(userInfo)) {
										try {
											// params must hold a numeric "status", for example
											// "1". A missing or non-numeric value throws, and the
											// catch rethrows it unchecked from the response
											// callback.
											int status = Integer
													.parseInt(params
															.get("status"));
											UserInfoBean ub = JSON
													.parseObject(
															userInfo,
															UserInfoBean.class);
											if (ub != null) {
												ub.getData()
														.setStatus(status);
												// "userlogin_info" is the single preference key for
												// the login JSON. userLogin writes it and the status
												// updates rewrite it, so the stored JSON and
												// DordatroApplication's data must change together.
												SPUtils.put(context,
														"userlogin_info",
														JSON.toJSONString(ub));
												data.setStatus(status);
												if (mFragment != null) {
													WasherManager.this
															.changeButtonStatus(
																	mFragment.getLeft_but(),
																	status);
												}
												// The popup closes only after the stored JSON, the
												// in-memory data and the button all carry the new
												// status. The success toast below still shows when
												// the stored JSON parses to null.
												pw_status.dismiss();
											}
											ToastUtils
													.showShort(context, "更改状态成功");
										} catch (Exception e) {
											throw new RuntimeException(e);
										}
									}
								}
							} else if (fragment instanceof SpecifyFragment) {
								// Same steps as the PublicFragment branch, reading the button from
								// SpecifyFragment instead.
								SpecifyFragment mFragment = (SpecifyFragment) fragment;
								// 设置全局变量中的在线状态
								UserInfoData data = DordatroApplication
										.getUserInfoData();
								if (data != null) {
									String userInfo = (String) SPUtils.get(
											context, "userlogin_info", "");
									if (!TextUtils.isEmpty(userInfo)) {
										try {
											int status = Integer
													.parseInt(params
															.get("status"));
											UserInfoBean ub = JSON
													.parseObject(
															userInfo,
															UserInfoBean.class);
											if (ub != null) {
												ub.getData()
														.setStatus(status);
												SPUtils.put(context,
														"userlogin_info",
														JSON.toJSONString(ub));
												data.setStatus(status);
												if (mFragment != null) {
													WasherManager.this
															.changeButtonStatus(
																	mFragment.getLeft_but(),
																	status);
												}
												pw_status.dismiss();
											}
											ToastUtils
													.showShort(context, "更改状态成功");
										} catch (Exception e) {
											throw new RuntimeException(e);
										}
									}
								}
							}
						} else {
							// Both a rejected reply and a network error show the same failure
							// toast, without the server's message.
							ToastUtils.showShort(context, "更改状态失败");
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "更改状态失败");
						return null;
					}
				});
	}

	/**
	 * Maps a status number to the label and background of a fragment's left button: 0 offline, 1
	 * online, 2 working. Statuses 0 and 2 share one background. Any other value changes only the
	 * text and keeps the previous background.
	 */
	private void changeButtonStatus(Button left_but, int status) {
		switch (status) {
		case 0:
			left_but.setText("离线");
			left_but.setBackgroundColor(0xffc7c7c7);
			break;
		case 1:
			left_but.setText("在线");
			left_but.setBackgroundColor(0xff514a55);
			break;
		case 2:
			left_but.setText("工作中");
			left_but.setBackgroundColor(0xffc7c7c7);
			break;
		default:
			left_but.setText("获取状态异常");
			break;
		}
	}

	/**
	 * 更新位置信息
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void updateLocation(final Context context, String url,
			Map<String, String> params) {
		System.out.println("url:" + url + ", params:" + params);
		// Uses the overload with showProgress false, so no loading view is shown or dismissed, and
		// neither reply nor error produces anything visible.
		doRequestNetWork(false, context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						if (RequestUtils.parseErrorInfo(response)) {

						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						return null;
					}
				});
	}

	/**
	 * 接单
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void receiverOrder(final Context context, String url,
			Map<String, String> params, final Button but_receiverOrder,
			PullToFershAndLoadMoreListView listview) {
		// On success the button switches to a washing state, and status 2 is written to both the
		// stored JSON and DordatroApplication. A rejected reply shows nothing. Only a network
		// error shows a toast.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							// Captured before scheduling so that the 20-minute check inside the
							// task measures from the moment the reply was handled.
							final long startTime = System.currentTimeMillis();
							but_receiverOrder.setText("正在洗车...");
							but_receiverOrder
									.setBackgroundResource(R.drawable.gary_button_shape);
							final UserInfoData mData = DordatroApplication
									.getUserInfoData();
							// Handed to TimerUtils before it is scheduled, and replaced there with
							// null when the task fires.
							final Timer timer = new Timer();
							TimerUtils.getInstance().setTimer(timer);
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									// 1200000 ms is 20 minutes. With a 10 ms start delay and a
									// 5000 ms period, the button of the screen that started the
									// wash switches to "完成洗车" on the main thread within about 5
									// s after 20 minutes. The timer is then cleared from
									// TimerUtils and cancelled.
									if (System.currentTimeMillis() - startTime >= 1200000) {
										// java.util.Timer runs its tasks on its own background
										// thread, so the button change is posted to the
										// application handler instead of being made here.
										DordatroApplication.getHandler().post(new Runnable() {
											@Override
											public void run() {
												but_receiverOrder.setText("完成洗车");
												but_receiverOrder.setBackgroundResource(
														R.drawable.yellow_button_shape);
											}
										});
										TimerUtils.getInstance().setTimer(null);
										timer.cancel();
									}
								}
							}, 10, 5000);
							// 设置全局变量中的状态
							if (mData != null) {
								String userInfo = (String) SPUtils.get(context,
										"userlogin_info", "");
								if (!TextUtils.isEmpty(userInfo)) {
									try {
										UserInfoBean ub = JSON.parseObject(
												userInfo, UserInfoBean.class);
										if (ub != null) {
											// 2 matches the working case of changeButtonStatus,
											// and completeOrder later sets 1. The fragment's
											// status button is not updated by this method.
											ub.getData().setStatus(2);
											SPUtils.put(context,
													"userlogin_info",
													JSON.toJSONString(ub));
											mData.setStatus(2);
										}
									} catch (Exception e) {
										throw new RuntimeException(e);
									}
								}
							}
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						// A network error shows a generic toast and leaves the button unchanged.
						ToastUtils.showShort(context, "网络请求发生错误");
						return null;
					}
				});
	}

	/**
	 * 抢单
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void grabOrder(final Context context, String url,
			Map<String, String> params, final Button but_receiverOrder,
			final PullToFershAndLoadMoreListView listview) {
		// On success the button shows the grabbed text, the current screen is popped, and
		// MainActivity switches to its private-order fragment. A rejected reply shows the server's
		// message from parseErrorData.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							try {
								but_receiverOrder.setText("已抢单");
								ToastUtils.showShort(context, "抢单成功");
								// The top screen is popped first, so MainActivity need not be on
								// top. It is looked up by class afterward. Any exception here,
								// such as a failed cast, is printed and reported with a
								// page-switch toast.
								StackUtils
										.getStackManager()
										.popActivity(
												StackUtils.getStackManager()
														.currentActivity());
								MainActivity act = (MainActivity) StackUtils
										.getStackManager().getActivityByClass(
												MainActivity.class);
								if (act != null) {
									act.changeToPrivateFragment();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showShort(context, "切换页面失败,出现异常");
							}
						} else {
							ToastUtils.showShort(context,
									RequestUtils.parseErrorData(response));
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "网络请求发生错误");
						return null;
					}
				});
	}

	/**
	 * 完成订单
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void completeOrder(final Context context, String url,
			Map<String, String> params) {
		// A successful reply sets status 1, online in changeButtonStatus, in both the stored JSON
		// and DordatroApplication, then pops the current screen.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							ToastUtils.showShort(context, "洗车完成提交成功");
							// 设置全局变量中的状态
							UserInfoData data = DordatroApplication
									.getUserInfoData();
							if (data != null) {
								String userInfo = (String) SPUtils.get(context,
										"userlogin_info", "");
								if (!TextUtils.isEmpty(userInfo)) {
									try {
										UserInfoBean ub = JSON.parseObject(
												userInfo, UserInfoBean.class);
										if (ub != null) {
											ub.getData().setStatus(1);
											SPUtils.put(context,
													"userlogin_info",
													JSON.toJSONString(ub));
											data.setStatus(1);
										}
										// Reached only when both the in-memory data and the stored
										// JSON exist. Without them the success toast still shows,
										// but the screen stays open.
										StackUtils
												.getStackManager()
												.popActivity(
														StackUtils
																.getStackManager()
																.currentActivity());
									} catch (Exception e) {
										throw new RuntimeException(e);
									}
								}
							}
						} else {
							ToastUtils.showShort(context, "洗车完成提交失败");
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "洗车完成提交失败");
						return null;
					}
				});
	}

	/**
	 * 获取私有订单
	 * 
	 * @param url
	 * @param params
	 */
	public void getPrivateOrders(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView mListview) {
		// Private and public orders (below) both parse PrivateOrdersBean and differ in adapter and
		// error text. Every failure path ends the refresh with a fixed message, never the
		// server's.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							try {
								PrivateOrdersBean pb = JSON.parseObject(
										response, PrivateOrdersBean.class);
								if (pb != null) {
									SpecifyListViewAdapter adapter = new SpecifyListViewAdapter(
											context, pb.getData());
									if (adapter != null) {
										mListview.setAdapter(adapter);
										onRefershComplete(mListview, false, context,
												"");
									}
								}
							} catch (Exception e) {
								onRefershComplete(mListview, true, context,
										"获取私有订单失败");
							}
						} else {
							onRefershComplete(mListview, true, context,
									"获取私有订单失败");
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(mListview, true, context,
								"获取私有订单失败");
						return null;
					}
				});
	}

	/**
	 * 获取公有订单
	 * 
	 * @param url
	 * @param params
	 */
	public void getPublicOrders(final Context context, String url,
			Map<String, String> params, final PullToFershAndLoadMoreListView mListview) {
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							try {
								PrivateOrdersBean pb = JSON.parseObject(
										response, PrivateOrdersBean.class);
								if (pb != null) {
									PublicListViewAdapter adapter = new PublicListViewAdapter(
											context, pb.getData());
									if (adapter != null) {
										mListview.setAdapter(adapter);
										onRefershComplete(mListview, false, context,
												"");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								onRefershComplete(mListview, true, context,
										"获取公众列表失败");
							}
						} else {
							onRefershComplete(mListview, true, context,
									"获取公众列表失败");
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(mListview, true, context,
								"获取公众列表失败");
						return null;
					}
				});
	}

	/**
	 * 获取洗车记录
	 * 
	 * @param url
	 * @param params
	 */
	public void getWashRecord(final Context context, String url,
			Map<String, String> params, final LinearLayout ll_serverTitle,
			final PullToRefershExpandableListView mListView) {
		// Has no try block, so a failure inside parseObject is not caught here. When wb or its
		// data is null, nothing is updated and onRefershComplete is not called.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							WashRecordBean wb = JSON.parseObject(response,
									WashRecordBean.class);
							if (wb != null) {
								// 初始化ExpandableListView中的数据
								WashRecordData data = wb.getData();
								if (data != null) {
									List<WashRecordMonthList> list = data
											.getMonth_list();
									// Builds the child lists parallel to the months: index i holds
									// month i's entries. For two months, datas gets two child
									// lists in the same order. A null month list leaves datas
									// empty.
									List<List<WashRecordMonthCommentList>> datas = new ArrayList<List<WashRecordMonthCommentList>>();
									if (list != null) {
										for (int i = 0; i < list.size(); i++) {
											datas.add(list.get(i).getList());
										}
									}
									// 初始化ServerTitle
									TextView tv_totalOrders = (TextView) ll_serverTitle
											.findViewById(0x242450);
									if (tv_totalOrders != null)
										tv_totalOrders.setText(""
												+ data.getOrders_count());
									TextView tv_rankings = (TextView) ll_serverTitle
											.findViewById(0x242451);
									if (tv_rankings != null)
										tv_rankings.setText(""
												+ data.getRanking());
									TextView tv_totalPrices = (TextView) ll_serverTitle
											.findViewById(0x242452);
									if (tv_totalPrices != null)
										tv_totalPrices
												.setText(""
														+ data.getMoney_count());
									// ExpandAdapter receives the child lists first and the month
									// groups second. The groups argument may be null when the
									// reply had no month list.
									ExpandAdapter adapter = new ExpandAdapter(
											context, datas, list);
									mListView.setAdapter(adapter);
									onRefershComplete(mListView, false, context, "");
								}
							}
						} else {
							onRefershComplete(mListView, true, context,
									"获取洗车记录失败");
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						onRefershComplete(mListView, true, context,
								"获取洗车记录失败");
						return null;
					}
				});
	}

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void getVerifyCode(final Context context, String url,
			Map<String, String> params) {
		// Success shows a fixed toast. A rejected reply goes through showToast. A network error
		// shows nothing.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						boolean result = RequestUtils.parseErrorInfo(response);
						if (result) {
							ToastUtils.showShort(context, "获取验证码成功");
						} else {
							showToast(response, context);
						}
						return null;
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						return null;
					}
				});
	}

	/**
	 * 展示错误结果
	 * 
	 * @param response
	 * @param context
	 */
	private void showToast(String response, Context context) {
		// Tests the raw response text in this order, so a reply containing both "过期" and "频繁"
		// shows the expired message. Otherwise the server's message from parseErrorData is shown,
		// and if parsing that throws, no toast appears.
		if (response.contains("过期")) {
			ToastUtils.showLong(context, "验证码已过期");
		} else if (response.contains("频繁")) {
			ToastUtils.showLong(context, "请勿频繁操作");
		} else if (response.contains("用户不存在")) {
			ToastUtils.showLong(context, "非大象员工");
		} else {
			try {
				ToastUtils.showLong(context,
						RequestUtils.parseErrorData(response));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 用户登陆
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void userLogin(final Context context, String url,
			Map<String, String> params, final boolean logout) {
		// Any exception while checking the reply, not only a rejection, ends in showToast with the
		// raw response.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean result = RequestUtils
									.parseErrorInfo(response);
							if (result) {
								saveUserInfo(context, response);
							} else {
								showToast(response, context);
							}
						} catch (Exception e) {
							showToast(response, context);
						}
						return null;
					}

					private void saveUserInfo(Context context, String response) {
						// The raw reply is stored before parsing, so the preference keeps it even
						// if the parse or the screen switch below fails. The status updates above
						// later read and rewrite this JSON.
						SPUtils.put(context, "userlogin_info", response);
						UserInfoBean data = null;
						try {
							data = JSON.parseObject(response, UserInfoBean.class);
							DordatroApplication.setUserInfoData(data.getData());
							// Assumes QuickLoginActivity is on top. Another class makes the cast
							// throw; the exception is printed and goMain is skipped. logout is
							// passed through unchanged.
							QuickLoginActivity act = (QuickLoginActivity) StackUtils
									.getStackManager().currentActivity();
							if (act != null) {
								act.goMain(logout);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "登陆失败");
						return null;
					}
				});
	}

	/**
	 * 用户注销
	 * 
	 * @param context
	 * @param url
	 * @param params
	 */
	public void userLoginout(final Context context, String url,
			Map<String, String> params, final boolean logout) {
		// Success only hands control to MainActivity's goLoginActivity. This method leaves the
		// "userlogin_info" preference and DordatroApplication's data as they are.
		doRequestNetWork(context, Method.POST, url, params,
				new onSuccessListener() {
					@Override
					public Object doSuccess(String response) {
						try {
							boolean result = RequestUtils
									.parseErrorInfo(response);
							if (result) {
								removeUserInfo(context, response);
							} else {
								showToast(response, context);
							}
						} catch (Exception e) {
							showToast(response, context);
						}
						return null;
					}

					private void removeUserInfo(Context context, String response) {
						try {
							// As in login, the cast assumes MainActivity is on top. A mismatch is
							// printed and otherwise ignored.
							MainActivity act = (MainActivity) StackUtils
									.getStackManager().currentActivity();
							if (act != null) {
								act.goLoginActivity();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new onErrorListener() {
					@Override
					public Object doError(VolleyError error) {
						ToastUtils.showShort(context, "注销失败,请稍候再试");
						return null;
					}
				});
	}

	/**
	 * doRequestNetWork ignores the returned Object, and every listener in this class returns null.
	 */
	public interface onSuccessListener {
		Object doSuccess(String response);
	}

	/**
	 * Receives Volley's error. Callers here show a toast, end a refresh, or do nothing.
	 */
	public interface onErrorListener {
		Object doError(VolleyError error);
	}

	/**
	 * Checks connectivity first. With no connection, a custom toast shows and neither listener
	 * runs, so any list view the caller passed is not finished. Otherwise a loading view is shown
	 * and the request is queued. The return value is always null.
	 */
	private Object doRequestNetWork(Context context, int commitMethod,
			String url, final Map<String, String> params,
			final onSuccessListener successListener,
			final onErrorListener errorListener) {
		if (!NetUtils.isConnected(context)) {
			ToastUtils.showCustomToast(context, 1, "请检查网络", 500);
			return null;
		}
		ToastUtils.showLoadingView(context);
		RequestQueue mQueue = RequestManager.getRequestQueue();
		StringRequest request = new StringRequest(commitMethod, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// For both outcomes, the loading view's dismissal is started before the
						// caller's handler runs. The dismissal itself arrives 200 ms later through
						// dismissLoadingView.
						dismissLoadingView();
						if (successListener != null) {
							successListener.doSuccess(response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingView();
						if (errorListener != null) {
							errorListener.doError(error);
						}
					}
				}) {
			// For a POST, Volley form-encodes the returned map into the request body. A null
			// params falls back to Volley's default.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params != null ? params : super.getParams();
			}
		};
		mQueue.add(request);
		return null;
	}

	/**
	 * Sleeps 200 ms on a new thread, then sends message 2 to the application handler. The
	 * showProgress overload sends the same message right away.
	 */
	private void dismissLoadingView() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					DordatroApplication.getHandler().sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same flow as the overload above, except that the loading view and message 2 depend on
	 * showProgress, and message 2 is sent immediately instead of after 200 ms.
	 */
	private Object doRequestNetWork(final boolean showProgress, Context context,
			int commitMethod, String url, final Map<String, String> params,
			final onSuccessListener successListener,
			final onErrorListener errorListener) {
		if (!NetUtils.isConnected(context)) {
			ToastUtils.showCustomToast(context, 1, "请检查网络", 500);
			return null;
		}
		if (showProgress) {
			ToastUtils.showLoadingView(context);
		}
		RequestQueue mQueue = RequestManager.getRequestQueue();
		StringRequest request = new StringRequest(commitMethod, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (showProgress) {
							DordatroApplication.getHandler().sendEmptyMessage(2);
						}
						if (successListener != null) {
							successListener.doSuccess(response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (showProgress) {
							DordatroApplication.getHandler().sendEmptyMessage(2);
						}
						if (errorListener != null) {
							errorListener.doError(error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params != null ? params : super.getParams();
			}
		};
		mQueue.add(request);
		return null;
	}

	/**
	 * Waits 210 ms off the main thread and then posts to the application handler. That is 10 ms
	 * longer than the 200 ms in dismissLoadingView, so with the default overload the refresh
	 * completes after message 2 is sent. A toast shows only when flag is true, so success calls
	 * may pass any string. A null list view does nothing.
	 */
	protected void onRefershComplete(final PullToFershAndLoadMoreListView mListView, final boolean flag, final Context context,
			final String str) {
		if (mListView != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(210);
						DordatroApplication.getHandler().post(new Runnable() {
							@Override
							public void run() {
								mListView.onRefershComplete();
								if (flag) {
									ToastUtils.showShort(context, str);
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Same as the list-view overload above, for the expandable list used by getWashRecord. This
	 * one is private, while that one is protected.
	 */
	private void onRefershComplete(final PullToRefershExpandableListView mListView, final boolean flag, final Context context,
			final String str) {
		if (mListView != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(210);
						DordatroApplication.getHandler().post(new Runnable() {
							@Override
							public void run() {
								mListView.onRefershComplete();
								if (flag) {
									ToastUtils.showShort(context, str);
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
