package com.calroro.worldlivetv.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.solodevs.world.live.sports.tv.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Loads a URL with the given method, the params going out as query parameters. execute takes the
 * URL and, optionally, the Referer to send. The body goes to the listener's onBackgroundProcess in
 * the background and to onApiResult on the main thread; a timeout calls onTimeOut instead. An
 * unanswered request gives an empty body.
 */
public class JsonFetecher extends AsyncTask<String, Void, String> {

	private static final int TIMEOUT = 20000;

	private Context context;
	private String method;
	private Bundle params;
	/** A progress dialog shows while loading. */
	private boolean showProgress = true;
	/** The progress dialog can be dismissed with back; the load goes on. */
	private boolean cancelable = true;
	private volatile ApiResultListener listener;
	private ProgressDialog progress;
	private boolean timedOut;

	public JsonFetecher(Context context, String method, Bundle params) {
		this.context = context;
		this.method = method;
		this.params = params;
	}

	public JsonFetecher(Context context, String method, Bundle params, boolean showProgress) {
		this(context, method, params);
		this.showProgress = showProgress;
	}

	public JsonFetecher(Context context, String method, Bundle params, boolean showProgress, boolean cancelable) {
		this(context, method, params, showProgress);
		this.cancelable = cancelable;
	}

	public void setOnApiListener(ApiResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progress = new ProgressDialog(context);
			progress.setMessage(context.getString(R.string.wait));
			progress.setCancelable(cancelable);
			progress.show();
		}
	}

	@Override
	protected String doInBackground(String... args) {
		Uri.Builder uri = Uri.parse(args[0]).buildUpon();
		for (String key : params.keySet()) {
			uri.appendQueryParameter(key, String.valueOf(params.get(key)));
		}
		String body = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
			connection.setRequestMethod(method.toUpperCase());
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (args.length > 1) {
				connection.setRequestProperty("Referer", args[1]);
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				body = out.toString("UTF-8");
			}
		} catch (SocketTimeoutException e) {
			timedOut = true;
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onBackgroundProcess(body);
		}
		return body;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (listener == null) {
			return;
		}
		if (timedOut) {
			listener.onTimeOut();
		} else {
			listener.onApiResult(result);
		}
	}
}
