/*
 * Shows a grid of Groups passed in through fragment arguments and acts on a tap according to the
 * group's mode. Mode 3 opens a store listing for the package named in link. Mode 4 opens link with
 * ACTION_VIEW, and mode 6 hands link to MainActivity.shareLink. Any other mode opens
 * ChannelsListActivity with the group's title and id. Create the fragment through getInstance,
 * because onCreateView reads the "type" and "list" arguments it stores.
 */
package com.calroro.worldlivetv.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calroro.worldlivetv.ChannelsListActivity;
import com.calroro.worldlivetv.Helper;
import com.calroro.worldlivetv.MainActivity;
import com.calroro.worldlivetv.adapters.GroupsAdapter;
import com.calroro.worldlivetv.entity.Groups;
import com.calroro.worldlivetv.utils.ApiResultListener;
import com.calroro.worldlivetv.utils.JsonFetecher;
import com.calroro.worldlivetv.utils.Utils;
import com.solodevs.world.live.sports.tv.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsFragment extends Fragment {
	public static final String ARG_SECTION_NUMBER = "section_number";
	private View rootView;
	private GroupsAdapter adapter;
	private GridView list;
	private ArrayList<Groups> itemList = new ArrayList<Groups>();
	private Helper helper;
	private String type;
	private FragmentActivity mContext;

	/**
	 * Arguments go in a Bundle so they survive the system recreating the fragment. The list is
	 * stored as a Serializable, so Groups must stay Serializable.
	 */
	public static GroupsFragment getInstance(ArrayList<Groups> itemList, String type) {
		GroupsFragment fragment = new GroupsFragment();
		Bundle b = new Bundle();
		b.putString("type", type);
		b.putSerializable("list", itemList);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.main_layout, container, false);

		Bundle b = getArguments();
		type = b.getString("type");
		itemList = (ArrayList<Groups>) b.getSerializable("list");

		list = (GridView) rootView.findViewById(R.id.news_list);

		// The adapter and the click listener share this copy, so a grid position indexes the same
		// list the listener reads. It is final so the anonymous listener can capture it.
		final ArrayList<Groups> tempList = new ArrayList<>();
		helper = new Helper();
		tempList.addAll(itemList);

		adapter = new GroupsAdapter(getActivity(), tempList);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				if (tempList.get(position).mode == 3) {
					String appPackageName = tempList.get(position).link;
					// The market: scheme opens the installed store app. If no activity handles it,
					// the ActivityNotFoundException falls back to the same listing over http.
					try {
						getActivity().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					// The download event is sent once either store intent has started, with the
					// group's title as its label.
					Utils.SendEvent(mContext, "Download", "App", tempList.get(position).title, null);
				} else if (tempList.get(position).mode == 4) {
					// link is passed to the viewer as given; Uri.parse does not check that it is a
					// usable address.
					String sharerUrl = tempList.get(position).link;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
					startActivity(intent);
				} else if (tempList.get(position).mode == 6) {
					((MainActivity) getActivity()).shareLink(tempList.get(position).link);
				}

				else {
					
					// Modes other than 3, 4 and 6, including the default 0, open this group's
					// channel list. The group id is passed as the int extra "gid".
					Intent i = new Intent(mContext, ChannelsListActivity.class);
					i.putExtra("title", tempList.get(position).title);
					i.putExtra("gid", tempList.get(position).group_id);
					mContext.startActivity(i);
				}
			}
		});

		return rootView;
	}

	/**
	 * Checks connectivity, then requests the channel's details for the given id. The request
	 * carries the session key and affid held statically on MainActivity. JsonFetecher delivers the
	 * response to onApiResult, which starts playback through MainActivity.loadMaxPlayer.
	 */
	private void playChannelsFromInternet(final int id) {
		if (Utils.isOnline(mContext)) {

			// getting channel detail from FilmOn with API Call
			Bundle b = new Bundle();
			b.putString("session_key", MainActivity.sessionKey);
			b.putString("affid", MainActivity.affid);

			JsonFetecher dataLoader = new JsonFetecher(mContext, "get", b);
			dataLoader.setOnApiListener(new ApiResultListener() {

				@Override
				public void onTimeOut() {
				}

				@Override
				public void onBackgroundProcess(String response) {
				}

				@Override
				public void onApiResult(String response) {
					try {
						JSONObject baseObject = new JSONObject(response);
						JSONArray streams = baseObject.getJSONArray("streams");
						JSONObject stream;
						String url = "";
						// The first stream whose quality is "low" wins; if there is none, url
						// stays empty.
						for (int i = 0; i < streams.length(); i++) {
							stream = (JSONObject) streams.get(i);
							if (stream.getString("quality").equals("low")) {
								url = stream.getString("url");
								break;
							}
						}
						
						// A URL with exactly one '=' keeps the part before '?', with "rtmp" turned
						// into "http", and appends the value after '='. For example, a URL of the
						// form rtmp…/live/?id=ab with id 12 becomes
						// http…/live/12.low.stream/playlist.m3u8?id=ab. Any other URL is rewritten
						// the same way but has no query.
						if (url.split("=").length == 2) {
							String urlBase = url.split("\\?")[0].replace("rtmp", "http");
							((MainActivity) getActivity()).loadMaxPlayer(
									urlBase + id + ".low.stream/playlist.m3u8?id=" + url.split("=")[1], url);
						} else {
							String urlBase = url.replace("rtmp", "http");
							((MainActivity) getActivity()).loadMaxPlayer(urlBase + id + ".low.stream/playlist.m3u8",
									"Pak TV");
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing "streams", "quality" or "url" key is shown
						// to the user as the exception text.
						Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			});
			try {
				// The request address ends in the channel id. If starting the task throws, the
				// error is only logged and the user sees nothing.
				dataLoader.execute("http://eu.api.filmon.com/api/channel/" + id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// When offline, no request is made and only the offline message is shown.
			Toast.makeText(mContext, getString(R.string.offline), Toast.LENGTH_LONG).show();

		}
	}

}
