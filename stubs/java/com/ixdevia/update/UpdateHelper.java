/*
 * Stand-in for the updater library's UpdateHelper (not served by any registry). check() reads the
 * check URL off the main thread; the answer is {"versionCode":N,"apkUrl":"..."}. When N is above the
 * installed versionCode the package is downloaded into the cache folder and, with auto install,
 * handed to the system installer; with isHintNewVersion a toast says when there is nothing newer.
 */
package com.ixdevia.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper {
	private final Context context;
	private final String checkUrl;
	private final boolean autoInstall;
	private final boolean hintNewVersion;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UpdateHelper(Builder builder) {
		context = builder.context;
		checkUrl = builder.checkUrl;
		autoInstall = builder.autoInstall;
		hintNewVersion = builder.hintNewVersion;
	}

	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject answer = JSON.parseObject(new String(read(checkUrl), "UTF-8"));
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (answer.getIntValue("versionCode") > installed) {
						File apk = new File(context.getCacheDir(), "update.apk");
						FileOutputStream out = new FileOutputStream(apk);
						out.write(read(answer.getString("apkUrl")));
						out.close();
						if (autoInstall) {
							install(apk);
						}
					} else if (hintNewVersion) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void install(final File apk) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	private static byte[] read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	public static class Builder {
		private final Context context;
		private String checkUrl;
		private boolean autoInstall;
		private boolean hintNewVersion;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String checkUrl) {
			this.checkUrl = checkUrl;
			return this;
		}

		public Builder isAutoInstall(boolean autoInstall) {
			this.autoInstall = autoInstall;
			return this;
		}

		public Builder isHintNewVersion(boolean hintNewVersion) {
			this.hintNewVersion = hintNewVersion;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}
}
