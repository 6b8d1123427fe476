package com.calroro.worldlivetv;

import android.app.Activity;
import android.os.Bundle;

import com.solodevs.world.live.sports.tv.R;

/**
 * A plain screen that says what the app is.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
