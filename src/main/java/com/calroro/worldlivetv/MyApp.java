/*
 * Application subclass that, when the process starts, stores itself in the static context field
 * and configures the shared Universal Image Loader singleton that other screens use to display
 * images. It also builds one Google Analytics tracker on the first request and returns that same
 * instance on every later call.
 */
package com.calroro.worldlivetv;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solodevs.world.live.sports.tv.R;

public class MyApp extends Application {

	public static Context context;
	public static Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		MyApp.context = this;
		initImageLoader(getApplicationContext());
	}

	/**
	 * Synchronized so that two first callers cannot each create a tracker; the passed context is
	 * used only while mTracker is still null.
	 */
	synchronized public static Tracker getDefaultTracker(Context context) {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			mTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return mTracker;
	}

	public static void initImageLoader(Context context) {
		// Loader threads run two steps below normal priority, disk files are named by an MD5 hash
		// of the image URI, and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				// 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// The loader must be initialized before any displayImage call, which is why onCreate runs
		// this at startup.
		ImageLoader.getInstance().init(config);
	}

}
