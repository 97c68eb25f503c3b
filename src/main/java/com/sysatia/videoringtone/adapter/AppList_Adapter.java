/*
 * Fills an adapter view with one row per entry in three parallel lists of ids, names and image
 * URLs. getCount uses only the ids list, but getView reads names and imageUrls at the same
 * position, so those two lists must be at least as long as ids. A row is inflated once and then
 * reused through a ViewHolder kept in its tag. Each bind sets the name text and passes the image
 * URL to Glide, which shows the launcher icon until the image loads.
 */
package com.sysatia.videoringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysatia.videoringtone.R;

import java.util.ArrayList;

public class AppList_Adapter extends BaseAdapter {

	int screenWidth;
	private Activity activity;
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> imageUrls = new ArrayList<String>();

	private int imageSize;
	SparseBooleanArray checkedStates;
	private static LayoutInflater inflater = null;
	MediaMetadataRetriever retriever = new MediaMetadataRetriever();

	public AppList_Adapter(Activity activity, ArrayList<String> ids,
			ArrayList<String> imageUrls, ArrayList<String> names) {
		this.activity = activity;
		// The caller's list is kept by reference, not copied, so later changes to it appear here
		// when the view next rebinds.
		this.ids = ids;
		this.names = names;
		this.imageUrls = imageUrls;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkedStates = new SparseBooleanArray(this.ids.size());
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, not the entry's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		View view = convertView;
		final ViewHolder holder;

		// A null convertView means there is no row to reuse, so one is inflated and its children
		// are cached in a holder; later binds then skip findViewById.
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.list_appstore, parent, false);

			holder = new ViewHolder();

			holder.logo = view.findViewById(R.id.imglogo);
			holder.name = view.findViewById(R.id.txtname);
			holder.name.setSelected(true);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}
		holder.name.setText(names.get(position));
		Glide.with(activity).load(imageUrls.get(position))
				.placeholder(R.mipmap.ic_launcher).into(holder.logo);

		System.gc();
		return view;
	}

	static class ViewHolder {
		protected ImageView logo;
		protected TextView name;

	}

}
