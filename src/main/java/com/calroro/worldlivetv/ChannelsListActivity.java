/*
 * Shows a single-page channel list for one group and adds several advertising paths around it.
 * onCreate reads the group id and title from the launching intent and sets up a custom action bar
 * and the ad SDKs. It then requests app info from a server whose base address Helper decrypts, and
 * attaches a one-page adapter that builds a TvFragment from MainActivity.channels. When that info
 * response turns ads on, a second request fetches an image ad whose two pictures a timer
 * alternates. Playback, sharing and the back key each start another activity or show a cached ad,
 * and onActivityResult reacts to the request codes 2222 and 6565 that those calls use.
 */
package com.calroro.worldlivetv;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.worldlivetv.entity.AppInfo;
import com.calroro.worldlivetv.entity.Channels;
import com.calroro.worldlivetv.entity.ChanneslList;
import com.calroro.worldlivetv.entity.Groups;
import com.calroro.worldlivetv.entity.Image;
import com.calroro.worldlivetv.fragments.TvFragment;
import com.calroro.worldlivetv.utils.ApiResultListener;
import com.calroro.worldlivetv.utils.JsonFetecher;
import com.calroro.worldlivetv.utils.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.solodevs.world.live.sports.tv.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.uqnc.vrld184264.AdListener;
import com.uqnc.vrld184264.Prm;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsListActivity extends ActionBarActivity implements ActionBar.TabListener {

	public static String developerId = "YOUR_STARTAPP_DEVELOPER_ID";
	public static String appId = "YOUR_STARTAPP_APP_ID";

	/**
	 * Created in onCreate and then used by onBackPressed and onActivityResult to show cached ads,
	 * so both of those rely on onCreate having run first.
	 */
	private Prm prm;

	AppSectionsPagerAdapter mAppSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that displays the object collection.
	 */
	private ViewPager mViewPager;
	private ArrayList<Groups> itemList = new ArrayList<Groups>();

	private View menuBtnView;
	private View actionBarView;
	private View popUpView;
	private PopupWindow popupWindow;
	public StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Read from the "gid" intent extra, and 0 when that extra is absent; it is passed to every
	 * TvFragment the adapter creates.
	 */
	private int groupID = 0;
	private Helper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set first because the listeners and Utils calls below use it as their
		// Context. isAdsEnabled is static, so it is reset here so that a value left by an earlier
		// instance is not seen before getAppInfo answers.
		mContext = this;
		isAdsEnabled = -1;
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, developerId, appId);
		groupID = getIntent().getIntExtra("gid", 0);
		setContentView(R.layout.main_conatiner_new);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.actionbar_main_custom);
		helper = new Helper();

		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setLogo(R.drawable.tv_white);
		actionBarView = actionBar.getCustomView();
		// The menu button is hidden here, so the click listener attached below only takes effect
		// if the button is made visible again.
		actionBarView.findViewById(R.id.menuBtnB).setVisibility(View.GONE);
		((TextView) actionBarView.findViewById(R.id.titleText)).setText(getIntent().getStringExtra(
				"title"));
		actionBarView.findViewById(R.id.menuBtnB).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createPopupWindow(menuBtnView);
			}
		});

		// Set up the ViewPager with a listener for when the
		// user swipes between sections.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter's getCount returns 1, so there is never a neighbouring page for this limit
		// to keep.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the action bar's navigation selection in step with swipes; onTabSelected
				// handles the opposite direction.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Starts the asynchronous info request; its callback may later show the company-ad area
		// and call loadLocalAds.
		getAppInfo();
		Utils.SendEvent(mContext, "TV", "Open", "Details", null);

		// prm starts null on every new instance, so this branch runs on each onCreate.
		if (prm == null) {
			// run smartwall
			prm = new Prm(this, null, false);
			prm.runSmartWallAd();
		}

		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this);

		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAppSectionsPagerAdapter);

	}

	/**
	 * Created only when an image ad has a second picture; onDestroy cancels it so the task stops
	 * posting work to a finished activity.
	 */
	private Timer adTimer;

	/**
	 * returns md5 of the str
	 * 
	 * @param str
	 *            given string
	 * @return md5 hash string
	 */
	public static final String md5(final String str) {
		// Returns an empty string if MD5 is unavailable. The hex string is built from the bytes of
		// str in the platform default charset.
		String computedString = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte md5Bytes[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking with 0xFF maps negative bytes to 0..255 before the hex conversion. For
				// example, byte -1 gives "ff" and byte 10 gives "a", which the loop pads to "0a",
				// so a successful result is always 32 characters.
				String s = Integer.toHexString(0xFF & md5Bytes[i]);
				while (s.length() < 2) {
					s = "0" + s;
				}
				hexString.append(s);
			}
			computedString = hexString.toString();

		} catch (NoSuchAlgorithmException e) {

			// this won't happen we'll live.
			e.printStackTrace();
		}

		return computedString;
	}

	/**
	 * Both images start hidden; the timer below alternates them, or the first shows alone.
	 */
	private void loadCompanyAd(final Image img) {

		// Both pictures are requested now, and only visibility decides which one is shown.
		ImageLoader.getInstance().displayImage(img.urlA,
				(ImageView) findViewById(R.id.companyAdsA));
		ImageLoader.getInstance().displayImage(img.urlB,
				(ImageView) findViewById(R.id.companyAdsB));
		findViewById(R.id.companyAdsA).setVisibility(View.GONE);
		findViewById(R.id.companyAdsB).setVisibility(View.GONE);
		findViewById(R.id.companyAdsA).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent;
				// For links containing "facebook", the last path segment becomes the id passed to
				// Utils: an actionUrl ending in "/page" gives "page". Because split drops trailing
				// empty strings, a trailing "/" makes the segment before it the id.
				if (img.actionUrl.contains("facebook")) {
					String id = img.actionUrl.split("/")[img.actionUrl.split("/").length - 1];
					browserIntent = Utils.getOpenFacebookIntent(mContext, id);

				} else
					browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(img.actionUrl));
				startActivity(browserIntent);
				Utils.SendEvent(mContext, "Ads", "Click", img.Type, null);
			}
		});
		// Same handler as image A, so both pictures open the same actionUrl and log the same
		// event.
		findViewById(R.id.companyAdsB).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent;
				if (img.actionUrl.contains("facebook")) {
					String id = img.actionUrl.split("/")[img.actionUrl.split("/").length - 1];
					browserIntent = Utils.getOpenFacebookIntent(mContext, id);

				} else
					browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(img.actionUrl));
				startActivity(browserIntent);
				Utils.SendEvent(mContext, "Ads", "Click", img.Type, null);
			}
		});
		
		// A non-empty urlB turns on alternation; a null or empty urlB leaves image A shown alone.
		if (img.urlB != null && !img.urlB.equals("")) {

			// alternate between the two ad images
			adTimer = new Timer();
			
			// The first switch comes after 1000 ms and then every 2500 ms, so A shows at 1.0 s, B
			// at 3.5 s and A again at 6.0 s. The view changes go through runOnUiThread because a
			// TimerTask runs on the timer's own thread.
			adTimer.schedule(new TimerTask() {
				// Written on the UI thread and read on the timer thread, which is why it is
				// volatile.
				private volatile int adIndex;

				@Override
				public void run() {
					if (adIndex == 0) {
						ChannelsListActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								findViewById(R.id.companyAdsB).setVisibility(View.GONE);
								findViewById(R.id.companyAdsA).setVisibility(View.VISIBLE);
								adIndex = 1;
							}
						});
					} else if (adIndex == 1) {
						ChannelsListActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								findViewById(R.id.companyAdsA).setVisibility(View.GONE);
								findViewById(R.id.companyAdsB).setVisibility(View.VISIBLE);
								adIndex = 0;
							}
						});
					}
				}
			}, 1000, 2500);
		} else {
			findViewById(R.id.companyAdsA).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * When online, fetches the image-ad list from the decrypted base address plus "images.php",
	 * passing Helper.getFer as the second argument; when offline, it hides both ad images.
	 */
	private void loadLocalAds(){

		if (Utils.isOnline(mContext)) {
			Bundle b = new Bundle();
			JsonFetecher dataLoader = new JsonFetecher(mContext, "get", b, false);
			try {
				dataLoader.execute(helper.decrypt(helper.getSP(mContext),
						helper.getB_SL()) + "images.php",helper.getFer(mContext));
			} catch (GeneralSecurityException e1) {
				// If decryption throws, execute is never called, so no request is made and no
				// image ad appears.
				e1.printStackTrace();
			}

			dataLoader.setOnApiListener(new ApiResultListener() {

				@Override
				public void onTimeOut() {

				}

				@Override
				public void onApiResult(String response) {
					// Parsing only happens when the body contains this exact text, a non-empty
					// images array with no space variations. Only the first image in that array is
					// used.
					if (response.contains("{\"images\": [{")) {

						try {
							JSONObject obj = new JSONObject(response);
							JSONArray imgary = obj.getJSONArray("images");
							if (imgary.length() > 0) {
								JSONObject imgObj = (JSONObject) imgary.get(0);
								Gson gson = new Gson();
								Image img = gson.fromJson(imgObj.toString(), Image.class);
								loadCompanyAd(img);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onBackgroundProcess(String response) {

				}
			});
		} else {
			findViewById(R.id.companyAdsA).setVisibility(View.GONE);
			findViewById(R.id.companyAdsB).setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * Broadcasts the launcher's install-shortcut action with an intent that reopens this activity,
	 * labelled with the app name and the launcher icon.
	 */
	private void addShortcut() {
		// Adding shortcut for ChannelsListActivity
		// on Home screen
		Intent shortcutIntent = new Intent(getApplicationContext(), ChannelsListActivity.class);

		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));

		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Forwarded so the StartApp ad object follows this activity's lifecycle, matching onPause
		// below.
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onBackPressed() {

		// Tries cached ads in the order smartwall, appwall, overlay, and moves on only when a call
		// throws; if any of them returns normally, the default back handling does not run. Only
		// after all three throw does it show an AdBuddiz ad before the default back handling, and
		// if that also throws, the default handling runs alone.
		try {
			prm.runCachedAd(this, AdListener.AdType.smartwall);
		} catch (Exception e) {
			try {
				prm.runCachedAd(this, AdListener.AdType.appwall);
			} catch (Exception e1) {
				try {
					prm.runCachedAd(this, AdListener.AdType.overlay);
				} catch (Exception e2) {
					try {
						AdBuddiz.showAd(this);
						super.onBackPressed();
						super.onBackPressed();
					} catch (Exception e3) {
						super.onBackPressed();
					}
				}
			}
		}
	}

	/**
	 * Set to true when the share dialog's "remind" button is pressed.
	 */
	private boolean shared;

	@Override
	protected void onDestroy() {
		// Resets the static flag so the next instance starts from "unknown".
		isAdsEnabled = -1;
		if (adTimer != null) {
			adTimer.cancel();
		}
		super.onDestroy();
	}

	public boolean getRandomBoolean() {
		return Math.random() < 0.5;
	}

	private boolean btnEnable = true;
	private ChannelsListActivity mContext;
	/**
	 * Static, so it is shared by every instance and readable from other classes. A value of -1
	 * means unknown or failed to parse; otherwise it holds the ads value from the info response,
	 * and values 1 and 3 turn on the company-ad area.
	 */
	public static int isAdsEnabled = -1;

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment
	 * representing an object in the collection.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			// Both branches build the same fragment, and since getCount is 1 only position 0 is
			// requested; the result is also stored in firstTvFragment.
			switch (i) {
			case 0:
				firstTvFragment = TvFragment.getInstance(MainActivity.channels, groupID);
				return firstTvFragment;
			default:
				firstTvFragment = TvFragment.getInstance(MainActivity.channels, groupID);
				return firstTvFragment;
			}

		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "Section " + position;
		}
	}

	/**
	 * "Yes" shares the store link through shareLink, while "remind" sets shared and closes this
	 * activity.
	 */
	private void showFBShareDialog() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(R.string.share));
		adb.setMessage(getString(R.string.share_des));

		adb.setIcon(R.drawable.ic_launcher);

		adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareLink("https://play.google.com/store/apps/details?id=com.example.tvapp");
				Utils.SendEvent(mContext, "Share FB", "Press", "Yes", null);
			}
		});
		adb.setNegativeButton(getString(R.string.remind), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				shared = true;
				finish();
				Utils.SendEvent(mContext, "Share FB", "Press", "No", null);
			}
		});
		adb.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 2222 comes from loadMaxPlayer's video screen: when it returns, a cached smartwall
		// ad is tried, with AdBuddiz as the fallback, and any further failure is ignored. Code
		// 6565 comes from shareLink: any return, whatever the resultCode, stores "share" = true in
		// preferences.
		switch (requestCode) {

		case 2222:
			try {
				prm.runCachedAd(this, AdListener.AdType.smartwall);
			} catch (Exception e) {
				try {
					AdBuddiz.showAd(this);
				} catch (Exception e2) {

				}
			}
			break;
			
		case 6565:
			getSharedPreferences("com.calroro.tvapp", MODE_PRIVATE).edit()
					.putBoolean("share", true).commit();
			break;

		default:
			break;
		}

	}

	private void createContextMenu() {
		LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popUpView = inflate.inflate(R.layout.contex_popup, null, false);
		// Converts 130 dp to pixels for the current screen, for example 260 px at density 2.0.
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,
				getResources().getDisplayMetrics());
		popupWindow = new PopupWindow(popUpView, w, WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// A background drawable is set because a PopupWindow only dismisses on outside touches
		// when it has one.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

	}

	private void createPopupWindow(View view) {

	}

	public void shareLink(String urlToShare) {

		// create the send intent
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

		// check if FB is installed.
		boolean facebookAppFound = false;
		try {
			// Throws when the Facebook app is not installed, which leaves facebookAppFound false
			// and leads to the web sharer instead.
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			shareIntent.setPackage("com.facebook.katana");
			facebookAppFound = true;
		} catch (Exception e) {
		}

		if (!facebookAppFound) {
			// if app not found, opening in browser
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
			shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
		}

		// use try/catch to ensure this won't crash
		try {
			// Started for result with 6565 so that onActivityResult can record that sharing
			// happened.
			startActivityForResult(shareIntent, 6565);
		} catch (Exception e) {
			Toast.makeText(mContext, "Error: Unable to share", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens url in an external player chosen by package name, trying one package and then a
	 * second; the extras are that player's options. startActivityForResult throws
	 * ActivityNotFoundException when a package is missing, which moves on to the next choice. When
	 * neither is found, only analytics events are sent and nothing plays.
	 */
	public void loadMaxPlayer1(String url, final String name) {

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);

		// basic settings
		intent.putExtra("decode_mode", (byte) 0);
		intent.putExtra("fast_mode", true);
		intent.putExtra("secure_uri", true);
		intent.putExtra("title", name);
		intent.putExtra("position", 10000);

		intent.putExtra("return_result", true); // for MX Player
		try {
			intent.setPackage("com.mxtech.videoplayer.pro");
			startActivityForResult(intent, 4444);
		} catch (ActivityNotFoundException e) {
			try {
				intent.setPackage("com.mxtech.videoplayer.ad");
				startActivityForResult(intent, 4444);
			} catch (ActivityNotFoundException e1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Utils.SendEvent(mContext, "MX", "Download", "Plyer not found", null);
					}
				});
				Utils.SendEvent(mContext, "TV", "Play", name, null);
			}
		}
	}

	public void loadMaxPlayer(String url, final String name) {

		// Request code 2222 makes onActivityResult show an ad when the VideoViewBuffer screen
		// returns.
		Intent intent = new Intent(this, VideoViewBuffer.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, 2222);
		Utils.SendEvent(mContext, "TV", "Play", name, null);
		// Posting on the menu button view only serves to run the StartApp ad on the main thread
		// 20000 ms later. That delay starts from launch whether or not playback is still going.
		this.actionBarView.findViewById(R.id.menuBtnB).postDelayed(new Runnable() {

			@Override
			public void run() {
				startAppAd.showAd();
			}
		}, 20000);

	}

	/**
	 * Requests "info.php" from the decrypted base address when online; when offline it does
	 * nothing and isAdsEnabled stays -1.
	 */
	private void getAppInfo() {

		if (Utils.isOnline(this)) {
			Bundle b = new Bundle();
			JsonFetecher dataLoader = new JsonFetecher(this, "get", b, false);

			try {
				dataLoader.execute(helper.decrypt(helper.getSP(mContext),
						helper.getB_SL()) + "info.php",helper.getFer(mContext));
			} catch (GeneralSecurityException e1) {
				e1.printStackTrace();
			}

			dataLoader.setOnApiListener(new ApiResultListener() {

				@Override
				public void onTimeOut() {

				}

				@Override
				public void onApiResult(String response) {
					Gson gson = new Gson();
					try {
						JSONObject obj = new JSONObject(response);
						JSONArray imgary = obj.getJSONArray("info");
						// Only the first element of the "info" array is read. An ads value of 1 or
						// 3 shows companyAdsLayoutMain, hides companyAdsLayout and loads image
						// ads, while any other value leaves the layout unchanged.
						AppInfo items = gson.fromJson(imgary.get(0).toString(), AppInfo.class);
						isAdsEnabled = items.ads;
						if (isAdsEnabled == 1 || isAdsEnabled == 3) {
							findViewById(R.id.companyAdsLayoutMain).setVisibility(View.VISIBLE);
							loadLocalAds();
							findViewById(R.id.companyAdsLayout).setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						// A missing "info" key, an empty array or a non-JSON body all end here and
						// reset the flag to -1.
						isAdsEnabled = -1;
						e.printStackTrace();
					}
				}

				@Override
				public void onBackgroundProcess(String response) {

				}
			});
		}
	}

	private ArrayList<Groups> parseResponseGroups(String response) {
		Gson gson = new Gson();
		try {
			// Each element is re-read as a string with getString and mapped by Gson. A malformed
			// top-level array yields an empty list rather than null.
			JSONArray jary = new JSONArray(response);
			ArrayList<Groups> list = new ArrayList<Groups>();
			Groups item;
			for (int i = 0; i < jary.length(); i++) {
				item = gson.fromJson(jary.getString(i), Groups.class);
				list.add(item);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Groups>();

		}

	}

	/**
	 * Same contract as parseResponseGroups: an empty list on malformed JSON, never null.
	 */
	private ArrayList<Channels> parseResponse(String response) {
		Gson gson = new Gson();
		try {
			JSONArray jary = new JSONArray(response);
			// Items are collected into a fresh ChanneslList, and its channels list is what the
			// method returns.
			ChanneslList list = new ChanneslList();
			Channels item;
			for (int i = 0; i < jary.length(); i++) {
				item = gson.fromJson(jary.getString(i), Channels.class);
				list.channels.add(item);
			}
			return list.channels;
		} catch (JSONException e) {
			e.printStackTrace();
			return new ChanneslList().channels;

		}

	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		// Tab clicks move the pager, the opposite of the page listener set in onCreate.
		mViewPager.setCurrentItem(arg0.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

	}

	/**
	 * Only firstTvFragment is assigned, by the adapter's getItem.
	 */
	TvFragment firstTvFragment, secondTvFragment, thirdTvFragment, fourthTvFragment,
			fifthTvFragment;

}
