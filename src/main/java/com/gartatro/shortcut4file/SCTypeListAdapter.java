/*
 * Supplies a list view with SCTypeData rows, each showing an icon and a title in the
 * shortcut_list_item layout. getView reuses the recycled row it is handed when there is one,
 * otherwise inflates a new one, and then copies the item's icon and title into it.
 */
package com.gartatro.shortcut4file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SCTypeListAdapter extends ArrayAdapter<SCTypeData> {
	private static final int LAYOUT_ID = R.layout.shortcut_list_item;
	private LayoutInflater inflater;

	public SCTypeListAdapter(Context context, List<SCTypeData> objects) {
		super(context, LAYOUT_ID, objects);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView != null) {
			rowView = convertView;
		} else {
			// With a null parent the row is not attached here, and the root layout parameters from
			// the XML are not applied.
			rowView = inflater.inflate(LAYOUT_ID, null);
		}
		
        SCTypeData data = getItem(position);

        // Load the data into the view.
        ImageView iconView = (ImageView) rowView.findViewById(R.id.shortcutListTypeIcon);
        TextView titleTV = (TextView) rowView.findViewById(R.id.shortcutListTypeTV);
        // Each view is set only if the layout has it, so a layout without either id still renders.
        if (iconView != null) { iconView.setImageDrawable(data.icon); }
        if (titleTV != null) { titleTV.setText(data.title); }

		return rowView;
	}
}
