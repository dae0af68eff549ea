/*
 * Feeds the left navigation drawer from a list of NavDrawerItemMenu, one row per entry with its
 * icon and title. Rows come from drawer_list_item, inflated only when no recycled view is passed,
 * and are refilled by position on every call. A row's id is its position, so ids shift if entries
 * are inserted or removed.
 */
package net.ixratix.jamesbond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.model.NavDrawerItemMenu;

/** Left drawer adapter: one icon and title per menu entry. */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so changes made to this list later show only after notifyDataSetChanged.
	 */
	private ArrayList<NavDrawerItemMenu> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemMenu> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

		imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
		txtTitle.setText(navDrawerItems.get(position).getTitle());

		return convertView;
	}
}
