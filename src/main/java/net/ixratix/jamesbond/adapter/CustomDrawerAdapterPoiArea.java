/*
 * Binds a list of DrawerItemPOI entries to rows inflated from a caller-supplied layout, and reuses
 * each row's child views through a holder stored as the row's tag. Each row shows one of four
 * sub-layouts: add, add-area, space (heading) or normal (title), picked from the item's flags. The
 * Context given to the constructor must be an Activity, because getView casts it to get the
 * inflater.
 */
package net.ixratix.jamesbond.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ixratix.jamesbond.R;
import net.ixratix.jamesbond.model.DrawerItemPOI;

public class CustomDrawerAdapterPoiArea extends ArrayAdapter<DrawerItemPOI> {

	/**
	 * Points to the holder of the row bound most recently by this adapter.
	 */
	public DrawerItemHolderPoi drawerHolderPoi;
	/**
	 * Cast to Activity in getView, so any other Context type throws ClassCastException the first
	 * time a row is inflated.
	 */
	Context context;
	/**
	 * getView reads items from this list by position.
	 */
	List<DrawerItemPOI> drawerItemList;
	int layoutResID;

	public CustomDrawerAdapterPoiArea(Context context, int layoutResourceID,
			List<DrawerItemPOI> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {

		View view = convertView;

		// A row is inflated only when there is no recycled view. The parent is passed with
		// attachToRoot false, so the row gets the parent's layout params but is not added to it
		// here.
		if (view == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolderPoi = new DrawerItemHolderPoi();

			view = inflater.inflate(layoutResID, parents, false);
			drawerHolderPoi.title = (TextView) view.findViewById(R.id.textPoi);
			drawerHolderPoi.judulText = (TextView) view
					.findViewById(R.id.textJudulList);
			drawerHolderPoi.add = (ImageView) view.findViewById(R.id.image_add_poi);
			drawerHolderPoi.layoutAdd = (LinearLayout) view
					.findViewById(R.id.layoutAddPoi);
			drawerHolderPoi.layoutNormal = (LinearLayout) view
					.findViewById(R.id.layoutNormalPoi);
			drawerHolderPoi.layoutSpace = (LinearLayout) view
					.findViewById(R.id.layoutSpace);
			drawerHolderPoi.layoutAddArea = (LinearLayout) view
					.findViewById(R.id.layoutAddArea);
		
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			view.setTag(drawerHolderPoi);

		} else {
			drawerHolderPoi = (DrawerItemHolderPoi) view.getTag();

		}

		DrawerItemPOI dItem = drawerItemList.get(position);
		
		// The flags are tested in order add, area, space, then plain, so only the first match
		// counts. For example, an item with both isAddPoi and isArea true shows the add layout.
		// INVISIBLE hides the other layouts but leaves them taking space.
		if (dItem.isAddPoi()) {
			drawerHolderPoi.layoutAdd.setVisibility(View.VISIBLE);
			drawerHolderPoi.layoutNormal.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutSpace.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutAddArea.setVisibility(View.INVISIBLE);
			
		} else if (dItem.isArea()){
			drawerHolderPoi.layoutAdd.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutAddArea.setVisibility(View.VISIBLE);
			drawerHolderPoi.layoutNormal.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutSpace.setVisibility(View.INVISIBLE);
		
		} else if (dItem.isSpace()) {
			drawerHolderPoi.layoutAddArea.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutAdd.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutNormal.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutSpace.setVisibility(View.VISIBLE);
			// Only space rows set judulText and only plain rows set title. Other rows keep,
			// hidden, whatever text the recycled view last showed.
			drawerHolderPoi.judulText.setText(dItem.getJudul());
		
		} else {
			drawerHolderPoi.layoutAddArea.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutAdd.setVisibility(View.INVISIBLE);
			drawerHolderPoi.layoutNormal.setVisibility(View.VISIBLE);
			drawerHolderPoi.layoutSpace.setVisibility(View.INVISIBLE);
			drawerHolderPoi.title.setText(dItem.getTitle());
		}

		return view;
	}
	
	/**
	 * The fields are package-private and are filled once for each inflated row.
	 */
	public static class DrawerItemHolderPoi {
		TextView title,judulText;
		ImageView add;
		LinearLayout layoutAdd,layoutNormal,layoutSpace,layoutAddArea;

	}
}
