/*
 * Turns JPush custom-message broadcasts into local system notifications. onReceive dispatches on
 * the broadcast action, and only the message-received branch reaches genericLocalNotification.
 * That method builds a notification with a fixed title, then reads type and id from the extras
 * JSON to choose the screen a tap opens. The login screen is chosen when DordatroApplication holds
 * no user info, otherwise a public or private order detail screen. A parse or routing failure
 * leaves the notification without a tap target, but it is still posted.
 */
package com.rentatro.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordatro.worker.R;
import com.rentatro.activity.OrderDetailActivity;
import com.rentatro.activity.PublicOrderDetailActivity;
import com.rentatro.activity.QuickLoginActivity;
import com.rentatro.application.DordatroApplication;

public class JPushCustomReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
			// The title is passed along, but the notification shows a fixed title instead of it.
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			
			genericLocalNotification(context,extraJson,message,title);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
			System.out.println("用户收到rich push callcabk");
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
		}
	}

	private void genericLocalNotification(Context context,String extraJson,String content,String title){
		
		// Null or empty inputs become empty strings, so setContentText never gets null and the
		// isEmpty check on extraJson alone decides whether routing is attempted.
		if (TextUtils.isEmpty(content)) { content = ""; }
		if (TextUtils.isEmpty(extraJson)) { extraJson = ""; }
		if (TextUtils.isEmpty(title)) {title = "";}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentText(content);
		mBuilder.setContentTitle("大象洗车工");
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setAutoCancel(true);
		// Builds an android.resource URI from this app's package name and the raw notification
		// resource id, so the sound plays from the app's own resources.
		mBuilder.setSound(Uri.parse("android.resource://" +context.getPackageName()+"/"+ R.raw.notification));
		// Android reads the pattern in milliseconds as alternating off and on: wait 100, vibrate
		// 200, wait 300.
		mBuilder.setVibrate(new long[]{100, 200, 300});
		mBuilder.setWhen(System.currentTimeMillis());

		// Any exception is swallowed here. A payload that parses to a JSON array fails the
		// JSONObject cast, so the notification is still posted, only without a tap action.
		try {
			if(!TextUtils.isEmpty(extraJson)){
				
				JSONObject mJsonObject = (JSONObject) JSON.parse(extraJson);
				// fastjson's getString returns null for a missing key, which the isEmpty checks
				// below treat the same as an empty value.
				String type = mJsonObject.getString("type");
				String id = mJsonObject.getString("id");
				
				
				// Without a type no content intent is set, so a tap only dismisses the
				// notification through auto-cancel.
				if(!TextUtils.isEmpty(type)){
					// Not logged in: tapping the notification opens the login screen
					if(DordatroApplication.getUserInfoData() == null){
						Intent targetIntent = new Intent(context, QuickLoginActivity.class);
						targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Request code 0 with FLAG_UPDATE_CURRENT makes these login notifications
						// share one PendingIntent. Order notifications take the order id's hash, so
						// each order keeps its own extras.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder.setContentIntent(pendingIntent);
					}else{
						// Type is matched case-insensitively. Any value other than public or
						// private, or an empty id, leaves the notification without a tap target.
						if("public".equalsIgnoreCase(type)){
							if(!TextUtils.isEmpty(id)){
								Intent targetIntent = new Intent(context, PublicOrderDetailActivity.class);
								targetIntent.putExtra("oid", ""+id);
								targetIntent.putExtra("isJPush", true);
								targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								PendingIntent pendingIntent = PendingIntent.getActivity(context, id.hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								mBuilder.setContentIntent(pendingIntent);
							}
						}else if("private".equalsIgnoreCase(type)){
							if(!TextUtils.isEmpty(id)){
								Intent targetIntent = new Intent(context, OrderDetailActivity.class);
								targetIntent.putExtra("oid", ""+id);
								targetIntent.putExtra("isJPush", true);
								targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// This follows the same request-code scheme as the public branch.
								// Because the target activity differs, a public and a private
								// order with equal ids still get separate PendingIntents.
								PendingIntent pendingIntent = PendingIntent.getActivity(context, id.hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								mBuilder.setContentIntent(pendingIntent);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The current time cast to int serves as the notification id, keeping only its low 32
		// bits. Each post normally gets a new id, so earlier notifications stay instead of being
		// replaced.
		mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());

	}

}
