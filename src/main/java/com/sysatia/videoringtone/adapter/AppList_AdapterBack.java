/*
 * Fills an adapter view with one row per entry in three parallel lists of ids, names and image
 * URLs, using the list_appstore_back row layout. getCount uses only ids, while getView reads names
 * and imageUrls at the same position, so those lists must be at least as long as ids. Rows are
 * recycled through a ViewHolder held in the view tag. Each bind sets the name, loads the image
 * through Glide with the launcher icon as a placeholder, and restarts a blink animation on the
 * install label.
 */
package com.sysatia.videoringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysatia.videoringtone.R;

import java.util.ArrayList;

public class AppList_AdapterBack extends BaseAdapter {

	int screenWidth;
	private Activity activity;
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> imageUrls = new ArrayList<String>();

	SparseBooleanArray checkedStates;
	private static LayoutInflater inflater = null;

	public AppList_AdapterBack(Activity activity, ArrayList<String> ids,
			ArrayList<String> imageUrls, ArrayList<String> names) {
		this.activity = activity;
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

		// Without a recycled row, the layout is inflated and its logo, name and install views are
		// cached in a holder for later binds.
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.list_appstore_back, parent, false);

			holder = new ViewHolder();

			holder.logo = view.findViewById(R.id.imglogo);
			holder.name = view.findViewById(R.id.txtname);
			holder.install = view.findViewById(R.id.txtInstall);
			holder.name.setSelected(true);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();

		}
		holder.name.setText(names.get(position));
		Glide.with(activity).load(imageUrls.get(position))
				.placeholder(R.mipmap.ic_launcher).into(holder.logo);

		System.gc();

		// The animation is loaded and started on every bind, including recycled rows, so each
		// bound row starts blinking again from the beginning.
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.blink);
		holder.install.startAnimation(anim);

		return view;
	}

	static class ViewHolder {
		protected ImageView logo;
		protected TextView name;
		protected TextView install;
	}

}
