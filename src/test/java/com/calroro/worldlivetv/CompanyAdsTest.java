/*
 * Exercises the two-image company ad on MainActivity, ChannelsListActivity and VideoViewBuffer by
 * calling the private loadCompanyAd through reflection with an Image built by ad(). The tests
 * follow which of companyAdsA and companyAdsB is visible, how they take turns, whether they take
 * taps and which intent a tap starts. waitFor from ListingTest lets image loads and delayed
 * switches run on the main looper.
 */
package com.calroro.worldlivetv;

import static com.calroro.worldlivetv.ListingTest.call;
import static com.calroro.worldlivetv.ListingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.calroro.worldlivetv.entity.Image;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The company ads, from loadCompanyAd on (the info and image requests are hidden). */
@RunWith(RobolectricTestRunner.class)
public class CompanyAdsTest {

	/**
	 * Only urlB, actionUrl and enable vary between tests; an empty urlB makes a one-image ad.
	 */
	private static Image ad(String urlB, String actionUrl, int enable) {
		Image img = new Image();
		img.urlA = "http://ads.example/a.png";
		img.urlB = urlB;
		img.actionUrl = actionUrl;
		img.enable = enable;
		img.Type = "banner";
		return img;
	}

	@Test
	public void adsRotateAndOpenTheirPages() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ImageView a = (ImageView) activity.findViewById(R.id.companyAdsA);
		ImageView b = (ImageView) activity.findViewById(R.id.companyAdsB);
		call(activity, "loadCompanyAd", ad("http://ads.example/b.png", "https://www.facebook.com/pages/12345/", 1));
		// Right after the call A is still hidden. It turns visible later, and then B takes over
		// while A hides again.
		assertEquals(ImageView.GONE, a.getVisibility());
		waitFor(() -> a.getVisibility() == ImageView.VISIBLE);
		assertEquals(ImageView.GONE, b.getVisibility());
		waitFor(() -> b.getVisibility() == ImageView.VISIBLE);
		assertEquals(ImageView.GONE, a.getVisibility());

		b.performClick();
		assertEquals("https://www.facebook.com/12345", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		a.performClick();
		assertEquals("fb://page/12345", shadowOf(activity).getNextStartedActivity().getDataString());
		controller.destroy();
	}

	@Test
	public void withoutASecondImageTheFirstShowsAndATapOpensTheLink() throws Exception {
		// The same one-image behaviour holds on all three screens; the player needs a url extra to
		// start.
		for (Activity activity : new Activity[] { Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(ChannelsListActivity.class).setup().get(),
				Robolectric.buildActivity(VideoViewBuffer.class, new Intent().putExtra("url", "http://live1.example/1"))
						.setup().get() }) {
			call(activity, "loadCompanyAd", ad("", "http://shop.example/offer", 1));
			// With an empty urlB, A stays shown and B stays hidden, and a tap opens a non-Facebook
			// action URL as a plain ACTION_VIEW.
			assertEquals(ImageView.VISIBLE, activity.findViewById(R.id.companyAdsA).getVisibility());
			assertEquals(ImageView.GONE, activity.findViewById(R.id.companyAdsB).getVisibility());
			activity.findViewById(R.id.companyAdsA).performClick();
			Intent browser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://shop.example/offer", browser.getDataString());
		}
	}

	@Test
	public void playerShowsAdsOnlyWhenEnabled() throws Exception {
		ActivityController<VideoViewBuffer> controller = Robolectric.buildActivity(VideoViewBuffer.class,
				new Intent().putExtra("url", "http://live1.example/1.low.stream/playlist.m3u8")).setup();
		VideoViewBuffer player = controller.get();
		ImageView a = (ImageView) player.findViewById(R.id.companyAdsA);
		ImageView b = (ImageView) player.findViewById(R.id.companyAdsB);
		call(player, "loadCompanyAd", ad("http://ads.example/b.png", "http://shop.example/offer", 0));
		// In the player, enable 0 shows A with no click listener on either image.
		assertEquals(ImageView.VISIBLE, a.getVisibility());
		assertFalse(a.hasOnClickListeners() || b.hasOnClickListeners());

		call(player, "loadCompanyAd", ad("http://ads.example/b.png", "http://shop.example/offer", 1));
		// The loader's key for a view is the URL followed by a size suffix, hence startsWith.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(a).startsWith("http://ads.example/a.png"));
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(b).startsWith("http://ads.example/b.png"));
		// With enable 1, both images load, A starts hidden and both take taps.
		assertEquals(ImageView.GONE, a.getVisibility());
		assertTrue(a.hasOnClickListeners() && b.hasOnClickListeners());
		b.performClick();
		assertEquals("http://shop.example/offer", shadowOf(player).getNextStartedActivity().getDataString());
		controller.destroy();
	}
}
