/*
 * Adapts a list of SpinnerItem to a spinner, showing only each item's label. The closed view and
 * the drop-down rows both go through one helper. It inflates the layout given to the constructor,
 * or reuses a recycled view, and sets the label. That layout must contain a TextView with id
 * spinnerText.
 */
package net.ixratix.jamesbond.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.model.SpinnerItem;

/** Spinner adapter that shows each item's label, closed and in the drop-down. */
public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	private int resource;

	public CustomSpinnerAdapter(Context context, int resource, List<SpinnerItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getLabelView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getLabelView(position, convertView, parent);
	}

	/**
	 * Inflated with attachToRoot false, so the parent's layout params apply while the spinner adds
	 * the view itself.
	 */
	private View getLabelView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView text = (TextView) view.findViewById(R.id.spinnerText);
		text.setText(getItem(position).getLabel());
		return view;
	}
}
