/*
 * Drives the app's single main screen. onCreate sets up a custom action bar, a one-page ViewPager
 * and a popup menu, then starts a chain of asynchronous JSON requests: loadAdsInternet fills
 * itemList from a config list, loadFromInternet adds a Most Popular group, loadGroupsFromInternet
 * appends filtered remote groups and attaches the pager adapter, and loadChannelsFromInternet
 * fills the static channels list and channelsHm map. Each step starts the next only from its own
 * result callback, so the order is fixed and a failed step ends the chain. getAppInfo runs
 * alongside, sets the static isAdsEnabled flag and may start a rotating banner. Back presses and
 * returns from the player try cached ads first.
 */
package com.calroro.worldlivetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calroro.worldlivetv.entity.AppInfo;
import com.calroro.worldlivetv.entity.Channels;
import com.calroro.worldlivetv.entity.ChannelsListOld;
import com.calroro.worldlivetv.entity.ChannelsOld;
import com.calroro.worldlivetv.entity.ChanneslList;
import com.calroro.worldlivetv.entity.Groups;
import com.calroro.worldlivetv.entity.Image;
import com.calroro.worldlivetv.fragments.GroupsFragment;
import com.calroro.worldlivetv.utils.ApiResultListener;
import com.calroro.worldlivetv.utils.JsonFetecher;
import com.calroro.worldlivetv.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.uqnc.vrld184264.AdListener;
import com.uqnc.vrld184264.Prm;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {

    /**
     * Created only when a second banner image exists; onDestroy cancels it so the swaps stop with
     * the activity.
     */
    private Timer timer;
    private View actionBarView;
    private View menuBtnView;
    private View popUpView;
    private PopupWindow popupWindow;
    /**
     * Same object as this, assigned first in onCreate because the anonymous listeners and Helper
     * calls use it as their Context.
     */
    private MainActivity mContext;

    /**
     * Handed with appId to StartAppSDK.init in onCreate before any ad call.
     */
    public static String developerId = "YOUR_STARTAPP_DEVELOPER_ID";
    public static String appId = "YOUR_STARTAPP_APP_ID";


    /**
     * Taken from the init response in loadFromInternet and sent with both the groups and the
     * channels requests.
     */
    public static String sessionKey;
    /**
     * Default value sent with the groups and channels requests; the config entry whose secure is
     * 10 replaces it with its th field.
     */
    public static String affid = "YOUR_AFFILIATE_ID";
    /**
     * The synthetic Most Popular group built in loadFromInternet, with group_id 999999 and mode
     * 11.
     */
    public static Groups group;
    private Helper helper;

    private String uriMostWatched;
    private JSONArray mostWatchedchannels;
    private boolean shared;

    private Prm prm;
    /**
     * Maps channel id to channel, filled when the channels response arrives; a repeated id
     * overwrites the earlier entry, and this class only adds to the map.
     */
    public static HashMap<Integer, Channels> channelsHm = new HashMap<Integer, Channels>();

    /**
     * Groups the pager shows, in the order the requests add them: shown config groups, then Most
     * Popular, then the filtered remote groups.
     */
    private ArrayList<Groups> itemList = new ArrayList<Groups>();
    /**
     * -1 means not yet known: it is reset in onCreate, in onDestroy and on a bad info response,
     * and otherwise copied from AppInfo.ads; 1 and 3 turn the banner on.
     */
    public static int isAdsEnabled = -1;
    public StartAppAd startAppAd = new StartAppAd(this);


    /**
     * Sent with app_secret to the init request; the secure-10 config entry overwrites both with
     * its ser and ord fields before that request is built.
     */
    private String app_id = "foo";
    private String app_secret = "bar";

    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private ViewPager mViewPager;
    int count = 0;
    /**
     * Set when a config entry has secure 11 and a type containing z; it then makes
     * loadGroupsFromInternet drop groups titled with bikini.
     */
    private boolean isRemoveChannels = false;
    /**
     * Of these, only groupsFragmentA is ever assigned, by the pager adapter.
     */
    GroupsFragment groupsFragmentA, groupsFragmentB, groupsFragmentC,
            groupsFragmentD, groupsFragmentE;
    /**
     * Latest parsed channel list, replaced as a whole by each channels response.
     */
    public static ArrayList<Channels> channels = new ArrayList<Channels>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = MainActivity.this;

        // Reset before anything else so a value left in the static field by an earlier instance
        // does not count until getAppInfo answers.
        MainActivity.isAdsEnabled = -1;
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, developerId, appId);
        setContentView(R.layout.main_container);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_main_custom);
        helper = new Helper();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setLogo(R.drawable.tv_white);
        // The custom view exists only after setCustomView and setDisplayShowCustomEnabled above,
        // so the menu button can be found only now.
        actionBarView = actionBar.getCustomView();
        menuBtnView = actionBarView.findViewById(R.id.menuBtnB);
        actionBarView.findViewById(R.id.menuBtnB).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        createPopupWindow(menuBtnView);
                    }
                });
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(1);

        mViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the action bar navigation in step with swipes; onTabSelected does
                        // the reverse.
                        actionBar.setSelectedNavigationItem(position);

                    }
                });

        // The popup is built once here; createPopupWindow only binds its buttons and shows it.
        createContextMenu();

        // The short_cut flag makes this block run once per install: below Ice Cream Sandwich a
        // home-screen shortcut is added, on newer releases only the flag is written.
        boolean shortCut = mContext.getSharedPreferences("com.calroro.tvapp",
                Context.MODE_PRIVATE).getBoolean("short_cut", false);
        if (!shortCut) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                addShortcut();
            }
            mContext.getSharedPreferences("com.calroro.tvapp",
                    Context.MODE_PRIVATE).edit().putBoolean("short_cut", true)
                    .commit();
        }


        // Starts the request chain that fills the pager; getAppInfo runs in parallel and only
        // affects ads.
        loadAdsInternet();
        getAppInfo();
        Utils.SendEvent(mContext, "TV", "Open", "Home", null);
        // prm is null on a fresh instance, so each onCreate builds it once and requests the smart
        // wall ad.
        if (prm == null) {
            prm = new Prm(this, null, false);
            prm.runSmartWallAd();
        }


    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset; each of
     * the 16 digest bytes becomes exactly two digits, so the result is 32 characters. Only a
     * missing MD5 algorithm gives the empty string.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff instead
                // of a sign-extended ffffffff; the padding below turns 0x0A's a into 0a.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Loads both image URLs into the two banner views, gives both the same click handling, then
     * chooses between a rotating pair and a single banner from urlB.
     */
    private void loadCompanyAd(final Image img) {
        ImageLoader.getInstance().displayImage(img.urlA,
                (ImageView) findViewById(R.id.companyAdsA));
        ImageLoader.getInstance().displayImage(img.urlB,
                (ImageView) findViewById(R.id.companyAdsB));
        // Both images start hidden. The timer below alternates them when urlB is non-empty;
        // otherwise the first one shows alone.
        findViewById(R.id.companyAdsA).setVisibility(View.GONE);
        findViewById(R.id.companyAdsB).setVisibility(View.GONE);
        findViewById(R.id.companyAdsA).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent browserIntent = null;

                // Facebook links pass their last path segment to Utils.getOpenFacebookIntent, so a
                // link ending in a/b/c passes c; any other link opens with ACTION_VIEW.
                if (img.actionUrl.contains("facebook")) {
                    String id = img.actionUrl.split("/")[img.actionUrl
                            .split("/").length - 1];
                    browserIntent = Utils.getOpenFacebookIntent(mContext, id);
                } else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(img.actionUrl));
                }
                startActivity(browserIntent);


                // Logs the click with the image's Type as the label, after the view intent has
                // been started.
                Utils.SendEvent(mContext, "Ads", "Click", img.Type, null);
            }
        });


        findViewById(R.id.companyAdsB).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent browserIntent = null;

                if (img.actionUrl.contains("facebook")) {
                    String id = img.actionUrl.split("/")[img.actionUrl
                            .split("/").length - 1];
                    browserIntent = Utils.getOpenFacebookIntent(mContext, id);
                } else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(img.actionUrl));
                }
                startActivity(browserIntent);
                Utils.SendEvent(mContext, "Ads", "Click", img.Type, null);
            }
        });
        // Null and empty urlB are treated alike: both mean the A view shows alone and no timer is
        // created.
        if (img.urlB != null && !img.urlB.equals("")) {
            // Alternate between the two ad images
            timer = new Timer();
            timer.schedule(new TimerTask() {
                // Which view to show next; the UI-thread runnable flips it, so a tick that fires
                // before the previous swap ran repeats the same swap.
                volatile int adIndex = 0;

                @Override
                public void run() {
                    if (adIndex == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.companyAdsB).setVisibility(View.GONE);
                                findViewById(R.id.companyAdsA).setVisibility(View.VISIBLE);
                                adIndex = 1;
                            }
                        });
                    } else if (adIndex == 1) {
                        runOnUiThread(new Runnable() {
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
     * Fetches the image list from the decrypted base address plus images.php and shows the first
     * entry through loadCompanyAd; when offline it hides both banner views instead.
     */
    private void loadLocalAds() {
        if (Utils.isOnline(mContext)) {
            Bundle b = new Bundle();

            JsonFetecher dataLoader = new JsonFetecher(mContext, "get", b,
                    false);
            String url;
            try {
                // A GeneralSecurityException from decrypt skips the request; the listener below is
                // still attached.
                url = helper.decrypt(helper.getSP(mContext),
                        helper.getB_SL()) + "images.php";
                dataLoader.execute(url, helper.getFer(mContext));
            } catch (GeneralSecurityException e1) {
                e1.printStackTrace();
            }
            dataLoader.setOnApiListener(new ApiResultListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onBackgroundProcess(
                        String innerTaskResult) {

                }

                @Override
                public void onApiResult(String result) {
                    // The body must contain this exact text, so an empty images array or JSON
                    // spaced differently is ignored without being parsed.
                    if (result.contains("{\"images\": [{")) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            JSONArray imgary = jObj
                                    .getJSONArray("images");
                            // Only the first image is used; the remaining entries are never read.
                            if (imgary.length() > 0) {

                                JSONObject imgObj = (JSONObject) imgary
                                        .get(0);

                                Gson gson = new Gson();
                                Image img = gson.fromJson(
                                        imgObj.toString(),
                                        Image.class);

                                loadCompanyAd(img);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.companyAdsA).setVisibility(View.GONE);
            findViewById(R.id.companyAdsB).setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the launcher install-shortcut action with an ACTION_MAIN intent for this
     * activity, the app name and the launcher icon.
     */
    private void addShortcut() {
        // Adding shortcut for MainActivity
        // on Home screen
        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(),
                        R.drawable.ic_launcher));

        addIntent
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // broadcast it so the launcher
        // creates a shortcut in the home screen
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the StartAppAd field in step with the activity lifecycle, as onPause does below.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // Tries the Prm instance's cached ads in the order smartwall, appwall, overlay, each
        // failure falling through to the next. While any of them runs, the activity stays open;
        // only when all three throw does the StartApp back hook run and back proceed.
        try {
            prm.runCachedAd(this,
                    AdListener.AdType.smartwall);
        } catch (Exception e) {

            try {
                prm.runCachedAd(this,
                        AdListener.AdType.appwall);
            } catch (Exception ee) {

                try {
                    prm.runCachedAd(this,
                            AdListener.AdType.overlay);
                } catch (Exception eee) {

                    try {
                        startAppAd.onBackPressed();
                        super.onBackPressed();
                        super.onBackPressed();
                    } catch (Exception eeee) {
                        super.onBackPressed();
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        MainActivity.isAdsEnabled = -1;
        // Without this cancel the timer thread would keep posting visibility swaps for views of a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public boolean getRandomBoolean() {
        // Math.random is uniform on [0, 1), so this is true about half of the time.
        return Math.random() < 0.5;
    }

    private void showFBShareDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
        adb.setTitle(getString(R.string.share));
        adb.setMessage(getString(R.string.share_des));
        adb.setIcon(R.drawable.ic_launcher);

        // Yes shares the store link through shareLink, which records the share when the share
        // screen returns.
        adb.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        shareLink("https://play.google.com/store/apps/details?id=com.example.firstapp");
                        Utils.SendEvent(mContext, "Share FB", "Press", "Yes",
                                null);
                    }
                });

        adb.setNegativeButton(getString(R.string.remind),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The remind choice sets shared and closes the activity without sharing.
                        shared = true;
                        finish();
                        Utils.SendEvent(mContext, "Share FB", "Press", "No",
                                null);
                    }
                });
        adb.show();

    }

    /**
     * First step of the loading chain: fetches the config list, turns each entry into a Groups
     * copying description, image, secure and link, and finally calls loadFromInternet. Offline,
     * only a toast is shown and nothing loads.
     */
    private void loadAdsInternet() {
        if (Utils.isOnline(MainActivity.this)) {
            Bundle b = new Bundle();
            // Sends the current time in epoch milliseconds together with a fixed code value.
            b.putString("time", System.currentTimeMillis() + "");
            b.putString("code", "92");
            JsonFetecher dataLoader = new JsonFetecher(MainActivity.this, "get", b);
            dataLoader.setOnApiListener(new ApiResultListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onBackgroundProcess(String innerTaskResult) {

                }

                @Override
                public void onApiResult(String result) {
                    // A fresh list for each response, so a refresh from the menu rebuilds the
                    // groups from scratch instead of appending to the old ones.
                    itemList = new ArrayList<Groups>();

                    ArrayList<ChannelsOld> itemListOld = parseResponseOld(result);
                    for (int i = 0; i < itemListOld.size(); i++) {
                        ChannelsOld item = itemListOld.get(i);
                        Groups group = new Groups();

                        group.title = item.description;
                        group.logo_uri = item.image;
                        group.mode = item.secure;
                        group.link = item.link;

                        // Example: an entry with secure 11 and type az both sets isRemoveChannels
                        // and, since its type contains a, is listed as a group.
                        if (item.secure == 11 && item.type.contains("z")) {
                            isRemoveChannels = true;
                        }

                        // secure 10 marks the settings entry, which is never listed; its fields
                        // replace affid, app_id and app_secret. Other entries are listed only when
                        // their type contains a, in either case.
                        if (item.secure != 10) {
                            if (item.type.toLowerCase().contains("a")) {
                                itemList.add(group);
                            }
                        } else {
                            affid = item.th;
                            app_id = item.ser;
                            app_secret = item.ord;
                        }
                    }
                    // Called after the loop so the init request carries the app_id and app_secret
                    // just read.
                    loadFromInternet();
                }
            });

            try {
                // The base address comes from Helper.decrypt; if it throws, the chain stops here
                // and the pager stays empty.
                dataLoader.execute(helper.decrypt(
                        helper.getSP(mContext),
                        helper.getB_SL())
                        + "getchannels_world_channels.php", helper.getFer(mContext));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.offline),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2222 is the player started by loadMaxPlayer: on return a cached smart wall ad is tried,
        // falling back to a StartApp ad. 6565 is shareLink: any return, whatever resultCode,
        // stores share as true.
        switch (requestCode) {
            case 2222: {
                try {
                    prm.runCachedAd(this,
                            AdListener.AdType.smartwall);
                } catch (Exception e) {
                    startAppAd.showAd();
                }
                break;
            }
            case 6565:

                mContext.getSharedPreferences("com.calroro.tvapp",
                        Context.MODE_PRIVATE).edit().putBoolean("share", true)
                        .commit();
                break;

        }
    }

    private void createContextMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popUpView = layoutInflater.inflate(R.layout.contex_popup, null, false);

        // 130 dp converted to pixels for the popup width, e.g. 195 px on a screen with density
        // 1.5.
        final int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 130, getResources()
                        .getDisplayMetrics());
        // Focusable, touchable outside and given a background, so a tap outside the popup
        // dismisses it.
        popupWindow = new PopupWindow(popUpView, width,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_up_bg_drawable));
    }

    private boolean btnEnable = true;

    /**
     * Binds the three menu buttons on every open and shows the popup under the given view;
     * setOnClickListener replaces the previous listener, so repeated opens do not stack handlers.
     */
    private void createPopupWindow(View view) {
        if (popUpView != null) {
            popUpView.findViewById(R.id.shareBtn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag debounces taps. Every tap schedules its own 4000 ms reset,
                            // even while disabled, on the main thread.
                            if (btnEnable) {
                                btnEnable = false;
                                Toast.makeText(MainActivity.this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                                shareLink("https://play.google.com/store/apps/details?id=com.example.secondapp");
                            }

                            menuBtnView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btnEnable = true;
                                }
                            }, 4000);


                            popupWindow.dismiss();
                        }
                    });
            popUpView.findViewById(R.id.searchBtn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The search button opens the About screen.
                            final Intent intent = new Intent(
                                    getApplicationContext(), About.class);
                            MainActivity.this.startActivity(intent);
                            popupWindow.dismiss();
                        }
                    });
            popUpView.findViewById(R.id.refreshBtn)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refresh reruns the whole chain from the config request, which resets
                            // itemList and sets a new adapter.
                            loadAdsInternet();
                            popupWindow.dismiss();
                        }
                    });

        }
        popupWindow.showAsDropDown(view);
    }

    /**
     * Sends the URL as plain text straight to the Facebook app when its package is installed;
     * otherwise opens the Facebook sharer page with the URL appended as the u parameter. Request
     * code 6565 lets onActivityResult record the share.
     */
    public void shareLink(String urlToShare) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

        // See if official Facebook app is found
        boolean facebookAppFound = false;
        try {
            String facebookPackage = "com.facebook.katana";
            // getPackageInfo throws when the package is absent, which leaves facebookAppFound
            // false and the intent without a package.
            mContext.getPackageManager().getPackageInfo(facebookPackage, 0);
            intent.setPackage("com.facebook.katana");
            facebookAppFound = true;
        } catch (Exception e) {

        }

        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        try {
            // If no activity can take the intent the exception is caught and a toast is shown.
            startActivityForResult(intent, 6565);
        }
        catch (Exception ex) {
            Toast.makeText(mContext, "Error: Unable to share",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Starts VideoViewBuffer with the stream in the url extra and logs the title; request code
     * 2222 makes onActivityResult show an ad on return.
     */
    public void loadMaxPlayer(String s, String title) {
        Intent intent = new Intent(this, VideoViewBuffer.class);
        intent.putExtra("url", s);
        startActivityForResult(intent, 2222);
        Utils.SendEvent(mContext, "TV", "Play", title, null);

    }

    /**
     * Second step: sends app_id and app_secret to the init endpoint, reads session_key and
     * featured_channels, appends a Most Popular group listing the featured channel ids, then
     * passes the session key to loadGroupsFromInternet. A JSON error stops the chain before any
     * adapter is set.
     */
    private void loadFromInternet() {
        if (Utils.isOnline(this)) {
            Bundle b = new Bundle();
            b.putString("app_id", app_id);
            b.putString("app_secret", app_secret);
            JsonFetecher dataLoader = new JsonFetecher(this, "get", b);
            dataLoader.setOnApiListener(new ApiResultListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onBackgroundProcess(String innerTaskResult) {

                }

                @Override
                public void onApiResult(String result) {

                    try {
                        JSONObject obj = new JSONObject(result);

                        JSONObject obj2 = obj.getJSONObject("featured_channels");
                        uriMostWatched = obj2.getString("logo_148x148_uri");
                        mostWatchedchannels = obj2.getJSONArray("channels");

                        sessionKey = obj.getString("session_key");
                        group = new Groups();
                        group.title = "Most Popular";
                        group.group_id = 999999;
                        group.logo_uri = uriMostWatched;
                        group.mode = 11;

                        for (int i = 0; i < mostWatchedchannels.length(); i++) {
                            // Featured channel ids are kept as strings in the order the array
                            // gives them.
                            group.channels.add(mostWatchedchannels.getString(i));
                        }
                        itemList.add(group);
                        loadGroupsFromInternet(sessionKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            try {
                dataLoader.execute(
                        "https://www.filmon.com/tv/api/init");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.offline),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last step: fetches all channels with the session key and affid, replaces the static channels
     * list and indexes it by id in channelsHm. It runs after the adapter is attached, so the page
     * can show before this map is filled.
     */
    private void loadChannelsFromInternet(String sessionKey2) {
        if (Utils.isOnline(this)) {
            Bundle b = new Bundle();
            b.putString("session_key", sessionKey2);
            b.putString("affid", affid);
            JsonFetecher dataLoader = new JsonFetecher(this, "get", b);
            dataLoader.setOnApiListener(new ApiResultListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onBackgroundProcess(String innerTaskResult) {

                }

                @Override
                public void onApiResult(String result) {

                    channels = parseResponse(result);

                    for (int i = 0; i < channels.size(); i++) {
                        channelsHm.put(channels.get(i).id, channels.get(i));
                    }

                }
            });

            try {
                dataLoader.execute("https://eu.api.filmon.com/api/channels");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.offline),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Third step: appends the remote groups that pass the title filters to itemList, attaches a
     * new adapter and starts the channels request with the same session key.
     */
    private void loadGroupsFromInternet(final String sessionKey2) {
        if (Utils.isOnline(this)) {
            Bundle b = new Bundle();
            b.putString("session_key", sessionKey2);
            b.putString("affid", affid);
            JsonFetecher dataLoader = new JsonFetecher(this, "get", b);
            dataLoader.setOnApiListener(new ApiResultListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onBackgroundProcess(String innerTaskResult) {

                }

                @Override
                public void onApiResult(String result) {
                    ArrayList<Groups> tempItemList = parseResponseGroups(result);
                    for (int i = 0; i < tempItemList.size(); i++) {
                        // Titles are compared in lower case; e.g. Radio Hits is always dropped,
                        // and Bikini TV is dropped only when isRemoveChannels is set, while News
                        // is kept.
                        if (!(tempItemList.get(i).title.toLowerCase()
                                .contains("radio"))) {
                            if (!(isRemoveChannels && tempItemList.get(i).title.toLowerCase()
                                    .contains("bikini"))) {

                                itemList.add(tempItemList.get(i));
                            }
                        }
                    }

                    // A new adapter on each response means a refresh rebuilds the single page from
                    // the current itemList.
                    mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(mAppSectionsPagerAdapter);
                    loadChannelsFromInternet(sessionKey2);
                }
            });

            try {
                dataLoader.execute(
                        "https://eu.api.filmon.com/api/groups");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.offline),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads info.php from the decrypted base address and copies the first info entry's ads value
     * into isAdsEnabled. Values 1 or 3 show the main ad layout, hide the secondary one and start
     * loadLocalAds; a JSON error resets the flag to -1. Offline, nothing is requested and the flag
     * keeps its value.
     */
    private void getAppInfo() {
        if (Utils.isOnline(this)) {
            Bundle b = new Bundle();

            JsonFetecher dataLoader = new JsonFetecher(this, "get", b,
                    false);

            String url;
            try {
                url = helper.decrypt(helper.getSP(mContext),
                        helper.getB_SL()) + "info.php";
                dataLoader.execute(url, helper.getFer(mContext));
            } catch (GeneralSecurityException e1) {
                e1.printStackTrace();
            }
            dataLoader.setOnApiListener(new ApiResultListener() {
                @Override
                public void onTimeOut() {

                }

                @Override
                public void onBackgroundProcess(
                        String innerTaskResult) {

                }

                @Override
                public void onApiResult(String result) {

                    Gson gson = new Gson();

                    AppInfo items;
                    try {
                        JSONObject jObj = new JSONObject(result);
                        JSONArray array = jObj.getJSONArray("info");
                        items = gson.fromJson(array.get(0).toString(),
                                AppInfo.class);
                        isAdsEnabled = items.ads;
                        if (MainActivity.isAdsEnabled == 1
                                || MainActivity.isAdsEnabled == 3) {
                            findViewById(R.id.companyAdsLayoutMain)
                                    .setVisibility(View.VISIBLE);
                            loadLocalAds();
                            findViewById(R.id.companyAdsLayout)
                                    .setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        MainActivity.isAdsEnabled = -1;
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Parses a JSON array of group objects one at a time with Gson; a JSON error replaces the list
     * with an empty one, so partial results are never returned.
     */
    private ArrayList<Groups> parseResponseGroups(String response) {
        Gson gson = new Gson();
        ArrayList<Groups> list;
        try {
            JSONArray jary = new JSONArray(response);
            list = new ArrayList<Groups>();
            for (int i = 0; i < jary.length(); i++) {
                Groups item = gson.fromJson(jary.getString(i),
                        Groups.class);
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = new ArrayList<Groups>();
        }

        return list;
    }


    /**
     * A malformed or empty body yields an empty list, like the other parsers.
     */
    private ArrayList<ChannelsOld> parseResponseOld(String response) {
        Gson gson = new Gson();
        ChannelsListOld items;

        try {
            items = gson.fromJson(response, ChannelsListOld.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            items = null;
        }

        // Gson returns null for an empty body, which takes the same fallback as a parse error: the
        // channels field of a new ChannelsListOld.
        return items == null ? new ChannelsListOld().channels : items.channels;
    }

    /**
     * Parses a JSON array of channel objects with Gson into a ChanneslList; a JSON error returns
     * the channels field of a fresh ChanneslList, so no partial list is returned.
     */
    private ArrayList<Channels> parseResponse(String response) {
        Gson gson = new Gson();
        ArrayList<Channels> channels;
        JSONArray jary;
        try {
            jary = new JSONArray(response);
            ChanneslList list = new ChanneslList();
            for (int i = 0; i < jary.length(); i++) {

                Channels item = gson.fromJson(jary.getString(i),
                        Channels.class);
                list.channels.add(item);

            }
            channels = list.channels;
        } catch (JSONException e) {
            e.printStackTrace();
            channels = (new ChanneslList()).channels;
        }

        return channels;
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.
        mViewPager.setCurrentItem(arg0.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    /**
     * Single-page adapter: getCount is 1, so only position 0 is requested, and every position
     * yields a GroupsFragment over the current itemList.
     */
    public class AppSectionsPagerAdapter extends FragmentStatePagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                default:
                    // Each created fragment is also stored in groupsFragmentA and receives the
                    // argument n.
                    groupsFragmentA = GroupsFragment.getInstance(itemList, "n");
                    return groupsFragmentA;
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Produces titles such as Section 0 for the only page.
            return "Section " + position;
        }
    }
}
