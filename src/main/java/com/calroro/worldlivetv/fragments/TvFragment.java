/*
 * Shows a grid of Channels and plays the one tapped; a channel flagged as adult needs confirmation
 * in a dialog first. getInstance stores the "gid" argument that chooses the group. The special gid
 * 999999 instead builds the grid from the ids in MainActivity.group, looked up in
 * MainActivity.channelsHm, so both statics must be filled before the view is created. Playback
 * fetches the channel's streams as JSON, picks the low-quality one and rewrites its URL into a
 * playlist address. That address goes to the hosting activity cast to ChannelsListActivity, so the
 * fragment must live in that activity.
 */
package com.calroro.worldlivetv.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.calroro.worldlivetv.adapters.ChannelsAdapter;
import com.calroro.worldlivetv.entity.Channels;
import com.calroro.worldlivetv.utils.ApiResultListener;
import com.calroro.worldlivetv.utils.JsonFetecher;
import com.calroro.worldlivetv.utils.Utils;
import com.solodevs.world.live.sports.tv.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvFragment extends Fragment {
	public static final String ARG_SECTION_NUMBER = "section_number";
	private View rootView;
	private ChannelsAdapter adapter;
	private GridView list;
	private ArrayList<Channels> itemList = new ArrayList<Channels>();

	private Helper helper;
	private int gid;
	private FragmentActivity mContext;

	/**
	 * Packs the gid and the full channel list into arguments, which lets the system recreate the
	 * fragment. Filtering happens later, in onCreateView.
	 */
	public static TvFragment getInstance(ArrayList<Channels> itemList, int gid) {
		TvFragment tv = new TvFragment();
		Bundle b = new Bundle();
		b.putInt("gid", gid);
		b.putSerializable("list", itemList);
		tv.setArguments(b);
		return tv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.main_layout, container, false);

		Bundle b = getArguments();
		gid = b.getInt("gid");
		// This unchecked cast relies on getInstance having stored an ArrayList<Channels> under
		// "list".
		itemList = (ArrayList<Channels>) b.getSerializable("list");

		list = (GridView) rootView.findViewById(R.id.news_list);

		final ArrayList<Channels> tempList = new ArrayList<>();
		helper = new Helper();
		// gid 999999 shows the channels listed in MainActivity.group instead of one group
		if (gid != 999999) {

			// Keeps only channels whose group_id equals gid, in list order; when none match, the
			// grid is empty.
			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).group_id == gid) {
					tempList.add(itemList.get(i));
				}
			}
		} else {
			for (int i = 0; i < MainActivity.group.channels.size(); i++) {

				// Each entry is a channel id stored as a string. A non-numeric entry makes
				// Integer.parseInt throw NumberFormatException, and ids absent from channelsHm are
				// skipped rather than added as null.
				if (MainActivity.channelsHm.get(Integer.parseInt(MainActivity.group.channels.get(i))) != null) {
					tempList.add(MainActivity.channelsHm.get(Integer.parseInt(MainActivity.group.channels.get(i))));
				}
			}

		}

		adapter = new ChannelsAdapter(getActivity(), tempList);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The dialog forwards the same id, so an adult channel starts playing only after
				// the user answers yes.
				if (tempList.get(position).adult_content == 1) {
					showAdultWarningDialog(tempList.get(position).id);
				} else {
					playChannelsFromInternet(tempList.get(position).id);
				}
			}
		});

		return rootView;
	}

	/**
	 * Yes calls playChannelsFromInternet with the captured id; No only dismisses the dialog.
	 */
	private void showAdultWarningDialog(final int id) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle(getString(R.string.warning_adult));
		adb.setMessage(getString(R.string.warning_msg));
		adb.setIcon(R.drawable.ic_launcher);
		adb.setPositiveButton(getString(R.string.yes), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				playChannelsFromInternet(id);
			}
		});
		adb.setNegativeButton(getString(R.string.no), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		adb.show();

	}

	/**
	 * Requests the channel's details for the given id when online, sending the session key and
	 * affid held statically on MainActivity. onApiResult turns the response into a playlist URL
	 * for ChannelsListActivity.loadMaxPlayer.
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
					// Left or rebuilt before the answer came: there is no screen to play on.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject baseObject = new JSONObject(response);
						JSONArray streams = baseObject.getJSONArray("streams");
						JSONObject stream;
						String url = "";
						// Only the first stream with quality "low" is used; if there is none, the
						// answer is reported as an error.
						for (int i = 0; i < streams.length(); i++) {
							stream = (JSONObject) streams.get(i);
							if (stream.getString("quality").equals("low")) {
								url = stream.getString("url");
								break;
							}
						}

						if (url.equals("")) {
							throw new JSONException("No low stream");
						}
						// split drops trailing empty strings, so "a=" gives length 1 and takes the
						// second branch. With exactly one inner '=', the query value is kept.
						// Otherwise "/" plus the id and ".low.m4v" are appended, so rtmp…/live
						// with id 12 becomes http…/live/12.low.m4v/playlist.m3u8. Both branches
						// pass "Pak TV" as the second argument.
						if (url.split("=").length == 2) {
							String urlBase = url.split("\\?")[0].replace("rtmp", "http");
							((ChannelsListActivity) getActivity()).loadMaxPlayer(
									urlBase + id + ".low.stream/playlist.m3u8?id=" + url.split("=")[1], "Pak TV");
						} else {
							String urlBase = url.replace("rtmp", "http");
							((ChannelsListActivity) getActivity()).loadMaxPlayer(urlBase + "/" + id + ".low.m4v/playlist.m3u8", "Pak TV");
						}
					} catch (JSONException e) {
						// Malformed JSON, a missing "streams" key or no low stream shows the
						// exception text to the user.
						Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			});
			try {
				// The request address ends in the channel id. If starting the task throws, the
				// error is only logged.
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
