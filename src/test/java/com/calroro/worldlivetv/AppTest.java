/*
 * Checks the app's screens and static helpers under Robolectric. Each test builds fresh activities
 * through setup. It shapes the package manager shadow to install or resolve packages, so the code
 * under test picks between an app and a web intent. It then reads the outcome from the shadow
 * activity's queue of started intents or from the latest toast.
 */
package com.calroro.worldlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Start, menu, sharing, back, About and the public calls. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * setup takes the activity through create, start, postCreate, resume and visible.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * A PackageInfo with just the package name is enough for getPackageInfo on that name to
	 * succeed.
	 */
	private static void installFacebook() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
	}

	@Test
	public void startShowsTheHomeScreen() {
		MainActivity activity = main();
		assertTrue(ImageLoader.getInstance().isInited());
		View bar = activity.getSupportActionBar().getCustomView();
		assertEquals(View.VISIBLE, bar.findViewById(R.id.menuBtnB).getVisibility());
		assertEquals(activity.getString(R.string.app_name),
				((TextView) bar.findViewById(R.id.titleText)).getText().toString());
		// There is no adapter right after start; ListingTest sees the grid filled only after it
		// calls loadFromInternet.
		assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
		// Start-up sets the short_cut flag in the com.calroro.tvapp preferences.
		assertTrue(activity.getSharedPreferences("com.calroro.tvapp", 0).getBoolean("short_cut", false));
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Home"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuSharesOnceInFourSecondsOpensAboutAndRefreshes() throws Exception {
		MainActivity activity = main();
		activity.getSupportActionBar().getCustomView().findViewById(R.id.menuBtnB).performClick();
		// popupWindow is private, so it is read by reflection; renaming the field breaks this
		// test.
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("popupWindow");
		field.setAccessible(true);
		PopupWindow popup = (PopupWindow) field.get(activity);
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();

		menu.findViewById(R.id.shareBtn).performClick();
		// The first share shows the wait toast, starts a result request with code 6565 and closes
		// the popup.
		assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
		assertEquals(6565, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertFalse(popup.isShowing());
		menu.findViewById(R.id.shareBtn).performClick();
		// A second tap right away starts nothing, since shares are kept at least four seconds
		// apart.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// idleFor moves the looper clock 4300 ms forward, past the four seconds, and runs what
		// falls due without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
		menu.findViewById(R.id.shareBtn).performClick();
		assertEquals(6565, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// Clearing the queue makes the next lookup see only the About intent.
		shadowOf(activity).clearNextStartedActivities();
		menu.findViewById(R.id.searchBtn).performClick();
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Sharing closed the popup, so the menu is opened again; refresh closes it and starts no
		// activity.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.menuBtnB).performClick();
		menu.findViewById(R.id.refreshBtn).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareGoesToTheWebSharerOrTheFacebookApp() {
		MainActivity activity = main();
		activity.shareLink("http://example.com/app");
		Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Without the Facebook app, the link goes unencoded after u= on the web sharer.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://example.com/app", web.getDataString());

		installFacebook();
		activity.shareLink("http://example.com/app");
		IntentForResult app = shadowOf(activity).getNextStartedActivityForResult();
		// With the app installed, the link goes as EXTRA_TEXT in an ACTION_SEND aimed at that
		// package.
		assertEquals(Intent.ACTION_SEND, app.intent.getAction());
		assertEquals("com.facebook.katana", app.intent.getPackage());
		assertEquals("http://example.com/app", app.intent.getStringExtra(Intent.EXTRA_TEXT));

		// Even a canceled result sets the share flag.
		shadowOf(activity).receiveResult(app.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.getSharedPreferences("com.calroro.tvapp", 0).getBoolean("share", false));
	}

	@Test
	public void shareFailureShowsAToast() {
		MainActivity activity = main();
		// checkActivities(true) makes starting an intent that no activity resolves throw, and
		// shareLink turns that into the error toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.shareLink("http://example.com/app");
		assertEquals("Error: Unable to share", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backPressClosesTheScreens() {
		MainActivity activity = main();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		ChannelsListActivity list = Robolectric.buildActivity(ChannelsListActivity.class).setup().get();
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void aboutSaysWhatTheAppIs() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith(about.getString(R.string.app_name)));
	}

	@Test
	public void keyIsTheEncryptedUtcTime() {
		// getKey reads the clock itself, so the test compares only when getUTC gives the same text
		// before and after the call. It retries up to three times in case a second boundary falls
		// in between.
		for (int i = 0; i < 3; i++) {
			String utc = Security.getUTC();
			String key = Security.getKey("");
			if (utc.equals(Security.getUTC())) {
				assertEquals("key=" + Security.EncryptText(utc), key);
				return;
			}
		}
		fail("the clock never held still");
	}

	@Test
	public void encryptTextIsUrlSafeBase64OfWholeBlocks() throws Exception {
		// Equal input gives equal output, so the key and IV are fixed, not random.
		String text = Security.EncryptText("Mon Jan 05 10:20:30 GMT 2026");
		assertEquals(text, Security.EncryptText("Mon Jan 05 10:20:30 GMT 2026"));
		assertNotEquals(text, Security.EncryptText("Mon Jan 05 10:20:31 GMT 2026"));
		// URL-safe Base64 writes - and _ where the standard alphabet has + and /.
		assertFalse(text.contains("+") || text.contains("/"));
		byte[] bytes = Base64.decode(text, Base64.URL_SAFE);
		// The 28-character text is padded to 32 bytes, four whole 8-byte blocks.
		assertEquals(32, bytes.length);
		// The key is the MD5 digest of the secret, its first 8 bytes repeated up to 24.
		byte[] digest = MessageDigest.getInstance("MD5").digest("YOUR_SECRET_KEY".getBytes("UTF-8"));
		byte[] key = Arrays.copyOf(digest, 24);
		System.arraycopy(digest, 0, key, 16, 8);
		// Decrypting with the JCE and getting the text back pins down the transformation, the key
		// derivation and the IV.
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"),
				new IvParameterSpec(new byte[] { 10, 9, 9, 1, 0, 7, 8, 6 }));
		assertEquals("Mon Jan 05 10:20:30 GMT 2026", new String(cipher.doFinal(bytes), "UTF-8"));
		// getUTC reads like Date.toString: day, month, two-digit day, time, zone and year.
		assertTrue(Security.getUTC().matches("\\w{3} \\w{3} \\d{2} \\d{2}:\\d{2}:\\d{2} .+ \\d{4}"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// Both activities give the digest as 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", ChannelsListActivity.md5(""));
	}

	@Test
	public void decryptNeedsTheRightSixteenCharacterKey() throws Exception {
		// The data is encrypted here with AES/CBC/PKCS5Padding, a 16-character key and a zero IV,
		// so decrypt must use the same to get the URL back.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("US-ASCII"), "AES"),
				new IvParameterSpec(new byte[16]));
		byte[] data = cipher.doFinal("http://example.test/api/".getBytes("US-ASCII"));
		Helper helper = new Helper();
		assertEquals("http://example.test/api/", helper.decrypt("0123456789abcdef", data));
		try {
			// A 15-character key is refused with IllegalArgumentException before any decryption.
			helper.decrypt("0123456789abcde", data);
			fail("a 15 character key was taken");
		} catch (IllegalArgumentException e) {
			assertEquals("Invalid key size.", e.getMessage());
		}
		try {
			// A wrong key of the right length is expected to fail the padding check.
			helper.decrypt("fedcba9876543210", data);
			fail("a wrong key was taken");
		} catch (GeneralSecurityException e) {
			// BadPaddingException
		}
		// The placeholder key parts join to a key of the right size.
		assertEquals(16, helper.getSP(RuntimeEnvironment.getApplication()).length());
	}

	@Test
	public void externalPlayerGetsTheStream() {
		ChannelsListActivity list = Robolectric.buildActivity(ChannelsListActivity.class).setup().get();
		// loadMaxPlayer1 aims the stream at the pro player package for result 4444, with the URL
		// as data and the name as the title extra.
		list.loadMaxPlayer1("http://live1.example/101.low.stream/playlist.m3u8", "News");
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(4444, started.requestCode);
		assertEquals("com.mxtech.videoplayer.pro", started.intent.getPackage());
		assertEquals(Uri.parse("http://live1.example/101.low.stream/playlist.m3u8"), started.intent.getData());
		assertEquals("News", started.intent.getStringExtra("title"));

		// Without the pro player the free one gets it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, only this copy aimed at the free package resolves, so the pro
		// start fails and the call falls back to the free package.
		Intent free = new Intent(started.intent).setPackage("com.mxtech.videoplayer.ad");
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "com.mxtech.videoplayer.ad";
		player.activityInfo.name = "Player";
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(free, player);
		list.loadMaxPlayer1("http://live1.example/101.low.stream/playlist.m3u8", "News");
		assertEquals("com.mxtech.videoplayer.ad", shadowOf(list).getNextStartedActivityForResult().intent.getPackage());
	}
}
