/*
 * Supplies grid cells for a list of Groups. Each cell is a news_item layout showing the group's
 * title, rendered from HTML, and a logo loaded by Universal Image Loader. The group's mode chooses
 * where the logo comes from, and a null logo_uri hides the image view. The adapter keeps the list
 * passed in by reference, so it counts and reads the caller's own list.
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

import com.calroro.worldlivetv.Helper;
import com.calroro.worldlivetv.entity.Groups;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solodevs.world.live.sports.tv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Groups> items;
	private HashMap<Integer, View> hmap = new HashMap<Integer, View>();
	private DisplayImageOptions options;
	private Helper helper;

	public GroupsAdapter(Context c, ArrayList<Groups> items) {

		this.mContext = c;
		this.items = items;
		this.helper = new Helper();

		// Loading, empty-URI and failure states all show the same loading drawable. RGB_565 uses 2
		// bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap memory. Results
		// are cached both in memory and on disk.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.news_item, null);

		// Groups gives logo_uri a non-null default, so the image is hidden only when the field has
		// been set to null.
		if (items.get(position).logo_uri == null)
			view.findViewById(R.id.image).setVisibility(View.GONE);
		else {
			try {
				// Modes 3, 4 and 6 append logo_uri to a base string returned by helper.decrypt.
				// Mode 11 uses logo_uri as a complete URL. Any other mode ignores logo_uri and
				// builds the address from group_id; group_id 5, for example, gives a path ending
				// in 5/big_logo.png?v2.
				if (items.get(position).mode == 3 ||items.get(position).mode ==4 || items.get(position).mode == 6)
					ImageLoader.getInstance().displayImage(
							helper.decrypt(helper.getSP(mContext), helper.getB_SL_M()) + items.get(position).logo_uri,

							(ImageView) view.findViewById(R.id.image), options);
				else if (items.get(position).mode == 11) {
					ImageLoader.getInstance().displayImage(items.get(position).logo_uri, (ImageView) view.findViewById(R.id.image), options);
				} else
					ImageLoader.getInstance().displayImage("http://static.filmon.com/couch/groups/" + items.get(position).group_id + "/big_logo.png?v2",

							(ImageView) view.findViewById(R.id.image), options);

			} catch (Exception e) {
				// A failure in the decrypt step or the loader call is only logged, and the image
				// view is left without a requested image.
				e.printStackTrace();
			}
		}
		((TextView) view.findViewById(R.id.descriptionTv)).setText(Html.fromHtml(items.get(position).title));

		return view;
	}
}
