/*
 * Runs the listing flow end to end against a local ListingApiServer that is started before each
 * test and stopped after it. The flow covers home start-up, the group grid, channel lists, channel
 * taps that fetch a stream and start the player, and the player's buffering display. MainActivity
 * keeps channels, channelsHm, group and sessionKey in static fields that later screens read, so
 * tests build the chain in order through home and channelList. Private members are reached by
 * reflection through call and set, and waitFor bridges background requests to their main-thread
 * results.
 */
package com.calroro.worldlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calroro.worldlivetv.adapters.GroupsAdapter;
import com.calroro.worldlivetv.entity.Channels;
import com.calroro.worldlivetv.entity.Groups;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;

import io.vov.vitamio.MediaPlayer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import listingapi.ListingApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The listing, groups, channels and player, against the listing API stand-in reached through the
 * API's own host names.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingTest {

	private ListingApiServer server;

	@Before
	public void startServer() throws Exception {
		// The static channel list and map outlive a test within the same run; without the reset,
		// home's wait could end on the previous test's channels.
		MainActivity.channels = new ArrayList<Channels>();
		MainActivity.channelsHm.clear();
		server = new ListingApiServer();
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Takes the first declared method of the runtime class whose name and argument count match.
	 * Overloads with equal counts are therefore ambiguous, and inherited methods are not found.
	 * invoke unboxes primitive arguments and wraps anything the method throws in
	 * InvocationTargetException.
	 */
	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * getDeclaredField looks only at the runtime class, so an inherited field throws
	 * NoSuchFieldException.
	 */
	static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Lets background loads finish and their results reach the main thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds. Sleeping lets background threads progress,
		// and idling runs what they posted to the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A condition still false after the last round fails with timed out.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The home chain from behind the hidden settings list: init, groups, pager, channels. */
	private MainActivity home(boolean removeBikini) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		set(activity, "isRemoveChannels", removeBikini);
		// loadFromInternet starts the requests; home waits until the static channel list fills.
		call(activity, "loadFromInternet");
		waitFor(() -> !MainActivity.channels.isEmpty());
		return activity;
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items other than Groups are cast to Channels, so any other item type throws
			// ClassCastException.
			titles.add(item instanceof Groups ? ((Groups) item).title : ((Channels) item).title);
		}
		return titles;
	}

	private static GridView grid(android.app.Activity activity) {
		return (GridView) activity.findViewById(R.id.news_list);
	}

	private static JSONObject api(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void homeChainFillsTheGridAndTheChannels() throws Exception {
		MainActivity activity = home(false);
		// Titles come raw from the items, so &amp; stays encoded; the adapters decode it only on
		// display.
		assertEquals(Arrays.asList("Most Popular", "News", "Sports &amp; Events", "Bikini Beach"),
				titles(grid(activity).getAdapter()));
		assertEquals(6, MainActivity.channels.size());
		// channelsHm is keyed by channel id, so 203 maps to Late Night Fights.
		assertEquals("Late Night Fights", MainActivity.channelsHm.get(203).title);
		// group holds the popular group: its channel ids as strings, id 999999 and mode 11.
		assertEquals(Arrays.asList("101", "203", "999"), MainActivity.group.channels);
		assertEquals(999999, MainActivity.group.group_id);
		assertEquals(11, MainActivity.group.mode);
	}

	@Test
	public void bikiniGroupsAreDroppedWhenFlagged() throws Exception {
		// With isRemoveChannels set, the Bikini Beach group is dropped from the grid.
		MainActivity activity = home(true);
		assertEquals(Arrays.asList("Most Popular", "News", "Sports &amp; Events"),
				titles(grid(activity).getAdapter()));
	}

	@Test
	public void refreshShowsTheNewGroups() throws Exception {
		MainActivity activity = home(false);
		// As a refresh: the settings list starts a new list, here one that flags the bikini groups.
		set(activity, "itemList", new ArrayList<Groups>());
		set(activity, "isRemoveChannels", true);
		// itemList was emptied and the flag set, so the reload ends with three groups in the grid.
		call(activity, "loadFromInternet");
		waitFor(() -> titles(grid(activity).getAdapter()).size() == 3);
	}

	@Test
	public void parsersTurnMalformedAnswersIntoEmptyLists() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Answers that are not JSON, or JSON without the expected array, give empty lists instead
		// of throwing.
		assertTrue(((List<?>) call(activity, "parseResponseGroups", "<html>busy</html>")).isEmpty());
		assertTrue(((List<?>) call(activity, "parseResponse", "{\"error\":\"unknown session_key\"}")).isEmpty());
		// parseResponseOld reads an entry of the channels array into a ChannelsOld that keeps its
		// link.
		List<?> settings = (List<?>) call(activity, "parseResponseOld",
				"{\"channels\":[{\"description\":\"Get our app\",\"secure\":3,\"type\":\"a\",\"link\":\"com.example.app\"}]}");
		assertEquals("com.example.app", ((com.calroro.worldlivetv.entity.ChannelsOld) settings.get(0)).link);
		assertTrue(((List<?>) call(activity, "parseResponseOld", "<html>busy</html>")).isEmpty());
		assertTrue(((List<?>) call(activity, "parseResponseOld", "")).isEmpty());
	}

	/** The URL that the image loader loads into the item's image, without its size. */
	private static String loading(View item) {
		String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) item.findViewById(R.id.image));
		// The loader's key is the URL, an underscore and a size, so cutting at the last underscore
		// leaves the URL; a view with no load gives null.
		return key == null ? null : key.substring(0, key.lastIndexOf('_'));
	}

	@Test
	public void groupsAdapterPicksTheLogoByMode() {
		Context context = RuntimeEnvironment.getApplication();
		Groups popular = new Groups();
		popular.mode = 11;
		popular.logo_uri = "http://static.filmon.com/couch/channels/featured/logo_148x148.png";
		Groups plain = new Groups();
		plain.title = "<b>UK</b> LIVE TV";
		Groups noLogo = new Groups();
		noLogo.logo_uri = null;
		Groups app = new Groups();
		app.mode = 3;
		app.title = "Get our app";
		GroupsAdapter adapter = new GroupsAdapter(context, new ArrayList<Groups>(Arrays.asList(popular, plain, noLogo, app)));

		View view = adapter.getView(0, null, null);
		// Mode 11 loads logo_uri as given.
		assertEquals(popular.logo_uri, loading(view));
		view = adapter.getView(1, null, null);
		// Other modes get a logo URL that the adapter builds instead of using logo_uri, and the
		// title shows with its HTML tags removed.
		assertEquals("http://static.filmon.com/couch/groups/5/big_logo.png?v2", loading(view));
		assertEquals("UK LIVE TV", ((TextView) view.findViewById(R.id.descriptionTv)).getText().toString());
		// A null logo_uri hides the image.
		assertEquals(View.GONE, adapter.getView(2, null, null).findViewById(R.id.image).getVisibility());
		// The image address cannot be decrypted here: no logo is loaded, the title stays.
		view = adapter.getView(3, null, null);
		assertNull(loading(view));
		assertEquals("Get our app", ((TextView) view.findViewById(R.id.descriptionTv)).getText().toString());
	}

	@Test
	public void groupTapOpensByMode() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ArrayList<Groups> groups = new ArrayList<Groups>();
		// Modes 3, 4, 6 and 0; mode 3 links a package name, the rest URLs.
		for (int mode : new int[] { 3, 4, 6, 0 }) {
			Groups group = new Groups();
			group.mode = mode;
			group.link = mode == 3 ? "com.example.app" : "http://example.com/" + mode;
			groups.add(group);
		}
		// commitNow attaches GroupsFragment at once, so its grid exists before the clicks.
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, com.calroro.worldlivetv.fragments.GroupsFragment.getInstance(groups, "n"))
				.commitNow();
		GridView grid = grid(activity);

		grid.performItemClick(null, 0, 0);
		// Mode 3 opens the store app's details page for the package.
		assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
		grid.performItemClick(null, 1, 0);
		assertEquals("http://example.com/4", shadowOf(activity).getNextStartedActivity().getDataString());
		grid.performItemClick(null, 2, 0);
		// Mode 6 shares its link through the Facebook web sharer, started for a result.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://example.com/6",
				shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
		// Mode 0 opens the channel list; the fields left at their defaults arrive as title UK LIVE
		// TV and gid 5.
		grid.performItemClick(null, 3, 0);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChannelsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("UK LIVE TV", list.getStringExtra("title"));
		assertEquals(5, list.getIntExtra("gid", 0));

		// Without a store app the store's web page opens.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on and only this web store URL resolvable, the market intent fails
		// and the web page opens instead.
		Intent web = new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
		android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		grid.performItemClick(null, 0, 0);
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** The channel list of the group tapped on the home grid. */
	private ChannelsListActivity channelList(int position) throws Exception {
		MainActivity home = home(false);
		// Taps the group at position on the home grid and captures the list intent. It clears the
		// queue so the test's own lookups start empty, then builds the list with that intent.
		grid(home).performItemClick(null, position, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		shadowOf(home).clearNextStartedActivities();
		return Robolectric.buildActivity(ChannelsListActivity.class, intent).setup().get();
	}

	@Test
	public void channelListShowsTheGroupsChannels() throws Exception {
		ChannelsListActivity list = channelList(1);
		assertEquals("News", ((TextView) list.getSupportActionBar().getCustomView().findViewById(R.id.titleText))
				.getText().toString());
		// Group 1, News, sets the bar title and shows its two channels.
		assertEquals(Arrays.asList("World News 24", "Business Today"), titles(grid(list).getAdapter()));
	}

	@Test
	public void mostPopularShowsTheFeaturedChannelsItKnows() throws Exception {
		ChannelsListActivity list = channelList(0);
		// The popular group lists ids 101, 203 and 999, but the list shows only the first two; 999
		// is left out.
		assertEquals(Arrays.asList("World News 24", "Late Night Fights"), titles(grid(list).getAdapter()));
	}

	/** Taps a channel and returns the player intent that it starts with request code 2222. */
	private static Intent play(ChannelsListActivity list, int position) throws Exception {
		// A tap fetches the channel's streams in the background, then starts VideoViewBuffer for
		// result 2222.
		grid(list).performItemClick(null, position, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(2222, started.requestCode);
		assertEquals(VideoViewBuffer.class.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	private static String lowStream(int id) throws Exception {
		// The test reads the channel from the server itself with the same session key; streams[1]
		// is the low stream.
		JSONArray streams = api("http://eu.api.filmon.com/api/channel/" + id + "?session_key=" + MainActivity.sessionKey)
				.getJSONArray("streams");
		return streams.getJSONObject(1).getString("url");
	}

	@Test
	public void channelTapPlaysItsLowStream() throws Exception {
		ChannelsListActivity list = channelList(1);
		String low = lowStream(101);
		// Channel 101's low stream carries an id query, and split("=")[1] takes the text after the
		// first equals sign, up to any second one.
		assertEquals("http://live1.edge.filmon.com/live/101.low.stream/playlist.m3u8?id=" + low.split("=")[1],
				play(list, 0).getStringExtra("url"));
		// Channel 102 plays its low m4v playlist with no id query.
		assertEquals("http://live2.edge.filmon.com/live/102.low.m4v/playlist.m3u8", play(list, 1).getStringExtra("url"));
	}

	@Test
	public void adultChannelAsksFirst() throws Exception {
		ChannelsListActivity list = channelList(2);
		// Item 1 of group 2 is an adult channel, so a tap first asks with warning_msg.
		grid(list).performItemClick(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.warning_msg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The sleep and idle give any wrongly started load time to report before asserting that
		// nothing played.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(list).getNextStartedActivityForResult());

		grid(list).performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		assertTrue(shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("url")
				.startsWith("http://live3.edge.filmon.com/live/203.low.stream/playlist.m3u8?id="));
	}

	@Test
	public void leavingBeforeTheAnswerPlaysNothing() throws Exception {
		ChannelsListActivity list = channelList(1);
		grid(list).performItemClick(null, 0, 0);
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		FragmentManager fragments = list.getSupportFragmentManager();
		// The list fragment is removed while the request runs; the progress dialog still closes
		// and no player starts.
		fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
		waitFor(() -> !progress.isShowing());
		assertNull(shadowOf(list).getNextStartedActivityForResult());
	}

	@Test
	public void badAnswerAndOfflineShowToasts() throws Exception {
		ChannelsListActivity list = channelList(1);
		// An expired session key gets an answer without the expected JSON, shown as a toast of the
		// JSONException text.
		MainActivity.sessionKey = "expired";
		grid(list).performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
		assertNull(shadowOf(list).getNextStartedActivityForResult());

		ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network isOnline is false, and the offline toast shows.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		grid(list).performItemClick(null, 0, 0);
		assertEquals(list.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerShowsBufferingAndErrors() throws Exception {
		String url = "http://live1.edge.filmon.com/live/101.low.stream/playlist.m3u8?id=abc";
		VideoViewBuffer player = Robolectric
				.buildActivity(VideoViewBuffer.class, new Intent().putExtra("url", url)).setup().get();
		io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) player.findViewById(R.id.buffer);
		// uri and controller are private fields of the VideoView, read by reflection.
		Field uri = video.getClass().getDeclaredField("uri");
		uri.setAccessible(true);
		assertEquals(url, uri.get(video).toString());
		Field controller = video.getClass().getDeclaredField("controller");
		controller.setAccessible(true);
		assertTrue(controller.get(video) != null);

		View progress = player.findViewById(R.id.probar);
		TextView rate = (TextView) player.findViewById(R.id.download_rate);
		TextView load = (TextView) player.findViewById(R.id.load_rate);
		// Buffering end starts playback and hides the spinner and load text. Buffering start
		// pauses playback and shows them together with the rate.
		player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.GONE, load.getVisibility());
		player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.VISIBLE, rate.getVisibility());
		player.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 320);
		// The rate text is the value, kb/s and two spaces.
		assertEquals("320kb/s  ", rate.getText().toString());
		player.onBufferingUpdate(null, 45);
		assertEquals("45%", load.getText().toString());
		// Code -1010 shows the busy message and hides the spinner.
		player.onInfo(null, -1010, 0);
		assertEquals("Server is too Busy", rate.getText().toString());
		assertEquals(View.GONE, progress.getVisibility());
	}
}
