/*
 * Feeds a grid from a list of Channels. Each getView call inflates a new news_item view, has the
 * shared ImageLoader load the channel's logo with the options built once in the constructor, and
 * sets the title parsed as HTML, so entities such as &amp; show as characters.
 */
package com.calroro.worldlivetv.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.worldlivetv.entity.Channels;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;

import java.util.ArrayList;

/**
 * Grid adapter showing each channel's logo and HTML-formatted title.
 */
public class ChannelsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Channels> items;
	private DisplayImageOptions options;

	public ChannelsAdapter(Context c, ArrayList<Channels> items) {
		this.mContext = c;
		this.items = items;
		// The loading drawable shows while loading, for an empty URI and on failure. RGB_565 uses
		// two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, and with a null root the layout params of news_item's root
		// are not applied.
		View view = inflater.inflate(R.layout.news_item, null);
		ImageLoader.getInstance().displayImage(items.get(position).logo, (ImageView) view.findViewById(R.id.image),
				options);
		((TextView) view.findViewById(R.id.descriptionTv)).setText(Html.fromHtml(items.get(position).title));
		return view;
	}
}
