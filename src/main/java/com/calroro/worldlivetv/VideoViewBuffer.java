/*
 * Activity that plays the stream URL from its launching intent in a Vitamio VideoView. While it
 * buffers, it pauses playback and shows a spinner with download and buffer rates, and for several
 * info codes it shows a busy message instead. After the player is set up, it sends a SIM-based
 * serial to a server to request an ad record and shows one or two banner images from the first
 * entry. With two images, a timer alternates them and then hides both, and onDestroy cancels that
 * timer.
 */
package com.calroro.worldlivetv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.worldlivetv.entity.Image;
import com.calroro.worldlivetv.utils.ApiResultListener;
import com.calroro.worldlivetv.utils.JsonFetecher;
import com.calroro.worldlivetv.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.security.GeneralSecurityException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewBuffer extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * The onCreate non-empty check tests this initial value, and the line after it replaces the
	 * value with the intent's "url" extra.
	 */
	private String path = "http://pl.youku.com/playlist/m3u8?ts=1394676342&keyframe=0&vid=XNjU4MTc0Mjky&type=mp4";
	private VideoView mVideoView;
	/**
	 * Counts ad-rotation timer ticks. Ticks 1 to 5 rotate the ads, and tick 6 hides them and stops
	 * the timer.
	 */
	int counter = 0;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;

	private Uri uri;
	private Timer adTimer;

	private VideoViewBuffer mContext;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = this;
		// When the Vitamio libraries are not ready, setup stops here, before any view is inflated.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videobuffer);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		if (path == "") {
			// Tell the user to provide a media file URL.
			Toast.makeText(
					VideoViewBuffer.this,
					"Please edit VideoBuffer Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();

			return;
		}
		// The launching intent must carry extras; if it has none, getExtras() returns null and
		// this line throws.
		this.path = getIntent().getExtras().getString("url");

		// Tries to open the media file.
		uri = Uri.parse(path);
		mVideoView.setVideoURI(uri);
		// Creates a MediaController and link both it and the VideoView
		mVideoView.setMediaController(new MediaController(this));

		mVideoView.requestFocus();

		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		// buffer size is 200KB here
		mVideoView.setBufferSize(200000);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});

		loadLocalAds();

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Each listed code (-1010, -1007, -110, 1, -5, 200) only shows the busy message and leaves
		// playback unchanged. Returning true marks every info event as handled.
		switch (what) {
		case -1010:
			serverError();
			break;
		case -1007:
			serverError();
			break;
		case -110:
			serverError();
			break;
		case 1:
			serverError();
			break;
		case -5:
			serverError();
			break;
		case 200:
			serverError();
			break;
		// Playback resumes here even if buffering started before the first play, because the START
		// case pauses only a playing video.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses and shows the indicators only when the video is already playing, so buffering
			// before the first play leaves the views as they are.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra holds the rate; for example, 128 is shown as "128kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	private void serverError() {
		// The busy message reuses the download-rate label, so a later BUFFERING_END hides the
		// message again.
		pb.setVisibility(View.GONE);
		downloadRateView.setVisibility(View.VISIBLE);
		downloadRateView.setText("Server is too Busy");

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// For example, a percent of 45 is shown as "45%".
		loadRateView.setText(percent + "%");
	}

	/**
	 * Returns the SIM serial with every lowercase 'f' removed, so "8901f2" becomes "89012".
	 * Returns null when the serial is unavailable or the call throws, for example a
	 * SecurityException when the permission is missing.
	 */
	public String getSimInfo() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String s = telephonyManager.getSimSerialNumber();
			if (s != null) {
				s = s.replace("f", "");
				return s;
			}
			return null;
		} catch (Exception e) {
			return null;
		}

	}

	private Helper helper;

	private void loadLocalAds() {
		helper = new Helper();
		if (Utils.isOnline(this)) {
			final Bundle b = new Bundle();
			// When getSimInfo returns null, this concatenation sends the literal text "null".
			b.putString("serial", "" + getSimInfo());
			JsonFetecher dataLoader = new JsonFetecher(this, "get", b, false,
					false);
			try {
				// The request URL is the string decrypted by Helper with "images.php" appended. If
				// decryption throws, the error is only logged and execute is never called, but the
				// listener below is still attached.
				dataLoader.execute(
						helper.decrypt(helper.getSP(this), helper.getB_SL())
								+ "images.php", helper.getFer(this));
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
			dataLoader.setOnApiListener(new ApiResultListener() {

				@Override
				public void onTimeOut() {

				}

				@Override
				public void onApiResult(String serverResponse) {
					// Only responses containing this exact opening, with this exact spacing, are
					// parsed; any other response is ignored without a message.
					if (serverResponse.contains("{\"images\": [{")) {
						try {
							JSONObject jsonObject = new JSONObject(
									serverResponse);
							JSONArray imgary = jsonObject
									.getJSONArray("images");
							// Only the first image record is used, and an empty array shows
							// nothing.
							if (imgary.length() > 0) {

								JSONObject imgObj = (JSONObject) imgary.get(0);
								Gson gson = new Gson();
								Image img = gson.fromJson(imgObj.toString(),
										Image.class);
								loadCompanyAd(img);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onBackgroundProcess(String serverResponse) {
				}
			});
		} else {
			// When the device is offline, no request is made and both ad views are hidden.
			findViewById(R.id.companyAdsA).setVisibility(View.GONE);
			findViewById(R.id.companyAdsB).setVisibility(View.GONE);
		}

	}

	private void loadCompanyAd(final Image img) {
		// A record with enable equal to 0 loads no images and attaches no listeners.
		if (img.enable != 0) {

			ImageLoader.getInstance().displayImage(img.urlA,
					(ImageView) findViewById(R.id.companyAdsA));
			ImageLoader.getInstance().displayImage(img.urlB,
					(ImageView) findViewById(R.id.companyAdsB));

			// Both views start hidden; the timer or the single-image branch below decides which
			// one becomes visible.
			findViewById(R.id.companyAdsA).setVisibility(View.GONE);
			findViewById(R.id.companyAdsB).setVisibility(View.GONE);
			findViewById(R.id.companyAdsA).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent browserIntent = null;
							// An action URL containing "facebook" opens through Utils with the
							// last path segment as the id, so a URL ending in "/pages/abc" gives
							// "abc". split drops a trailing empty part, so "/abc/" also gives
							// "abc". Any other URL opens with ACTION_VIEW.
							if (img.actionUrl.contains("facebook")) {
								String id = img.actionUrl.split("/")[img.actionUrl
										.split("/").length - 1];
								browserIntent = Utils.getOpenFacebookIntent(
										mContext, id);
							} else {
								browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(img.actionUrl));
							}

							startActivity(browserIntent);
							// Each click logs an "Ads"/"Click" event labelled with the record's
							// Type.
							Utils.SendEvent(mContext, "Ads", "Click", img.Type,
									null);

						}
					});
			// View B gets the same handling as view A and opens the same action URL.
			findViewById(R.id.companyAdsB).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent browserIntent = null;
							if (img.actionUrl.contains("facebook")) {
								String id = img.actionUrl.split("/")[img.actionUrl
										.split("/").length - 1];
								browserIntent = Utils.getOpenFacebookIntent(
										mContext, id);
							} else {
								browserIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(img.actionUrl));
							}
							startActivity(browserIntent);
							Utils.SendEvent(mContext, "Ads", "Click", img.Type,
									null);

						}
					});

			// A non-empty second URL starts the rotation; otherwise only view A is shown, and it
			// stays visible.
			if (img.urlB != null && !img.urlB.equals("")) {
				adTimer = new Timer();
				// The first tick fires at 10 s, and ticks 1 to 5 show A, B, A, B, A. Tick 6, at
				// 22.5 s, hides both views and cancels the timer.
				adTimer.schedule(new TimerTask() {
					// after a 10 second delay, alternates the two ads every
					// 2500 milliseconds, then hides both
					private volatile int adIndex;

					public void run() {
						counter++;
						if (counter > 5) {
							runOnUiThread(new Runnable() {
								public void run() {
									findViewById(R.id.companyAdsA)
											.setVisibility(View.GONE);
									findViewById(R.id.companyAdsB)
											.setVisibility(View.GONE);

								}
							});
							// Cancelling inside run stops all later ticks, while the hide still
							// runs afterwards on the UI thread.
							adTimer.cancel();
						} else {
							// adIndex is volatile because the timer thread reads it here and the
							// UI-thread runnables write it.
							if (adIndex == 0) {
								runOnUiThread(new Runnable() {
									public void run() {
										findViewById(R.id.companyAdsB)
												.setVisibility(View.GONE);
										findViewById(R.id.companyAdsA)
												.setVisibility(View.VISIBLE);
										adIndex = 1;

									}
								});
							} else if (adIndex == 1) {
								runOnUiThread(new Runnable() {
									public void run() {
										findViewById(R.id.companyAdsA)
												.setVisibility(View.GONE);
										findViewById(R.id.companyAdsB)
												.setVisibility(View.VISIBLE);
										adIndex = 0;

									}
								});
							}

						}

					}
				}, 10000, 2500);
			} else {
				// With a single image there is no timer, so view A stays visible.
				findViewById(R.id.companyAdsA).setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// adTimer is null when no rotation was started; cancelling it stops posting view updates
		// once the activity is destroyed.
		if (adTimer != null) {
			adTimer.cancel();
		}
		super.onDestroy();
	}

}
