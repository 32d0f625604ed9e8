/*
 * Renders CheckableListData items into checkable_list_item rows, showing or hiding the icon,
 * description and check box according to each item's flags. Checking a box writes isChecked back
 * to the item, switches the box label, and forwards the change to the single registered
 * OnCheckedListener. dispatchCheckedListener fires that listener from code, passing a null view.
 */
package com.gartatro.shortcut4file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CheckableListAdapter extends ArrayAdapter<CheckableListData> {
	int layoutResource = R.layout.checkable_list_item;
	LayoutInflater inflater;
	OnCheckedListener checkedListener = null;
	
	public CheckableListAdapter(Context context, List<CheckableListData> objects) {
		super(context, R.layout.checkable_list_item, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CheckableListData data = getItem(position);
		
		if (convertView == null) {
			// A null parent means the row root's layout params from XML are not applied; recycled
			// rows skip inflation.
			convertView = inflater.inflate(layoutResource, null);
		}
		convertView.setEnabled(data.isEnable);
		ImageView iconImageView = (ImageView)convertView.findViewById(R.id.checkListImageView);
		TextView titleText = (TextView)convertView.findViewById(R.id.checkListTitleTV);
		TextView descriptionText = (TextView)convertView.findViewById(R.id.checkListDescTV);
		// Each of these lookups is null-checked below, so a layout missing any of these views
		// still renders.
		final CheckBox check = (CheckBox)convertView.findViewById(R.id.checkListCheck);
		
		//icon
		if(iconImageView != null) {
			if(data.icon != null) {
				iconImageView.setVisibility(View.VISIBLE);
				iconImageView.setImageBitmap(data.icon);				
			}else {
				iconImageView.setVisibility(View.GONE);
			}			
		}
		//title
		if(titleText != null) {
			titleText.setText(data.title);
		}
		//description
		if(descriptionText != null) {
			if(!data.isVisibleDescription) {
				descriptionText.setVisibility(View.GONE);
			} else {
				descriptionText.setVisibility(View.VISIBLE);
			}
			descriptionText.setText(data.getDescription(""));
		}
		//check
		if(check != null) {
			check.setText(data.isChecked ? data.checkedText: data.uncheckedText);
			if(!data.isVisibleCheck) {
				check.setVisibility(View.GONE);
			}else {
				check.setVisibility(View.VISIBLE);
			}
			// setChecked runs after this listener is installed. So when a recycled row's box state
			// differs from the item, binding calls this listener, which writes the same value back
			// and also notifies checkedListener.
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The item is fetched at event time using the position captured when the row
					// was bound.
					CheckableListData data = getItem(position);
					data.isChecked = isChecked;
					check.setText(isChecked? data.checkedText: data.uncheckedText);
					if(checkedListener != null) {
						checkedListener.onCheck(buttonView, position, isChecked);
					}
				}			
			});
			check.setChecked(data.isChecked);
		}
		return convertView;
	}
	
	/**
	 * Reports a check change without a box being touched; the listener receives a null view.
	 */
	public void dispatchCheckedListener(int position, boolean isChecked) {
		if(checkedListener != null) {
			checkedListener.onCheck(null, position, isChecked);
		}
	}
	
	public void setOnCheckedListener(OnCheckedListener listener) {
		checkedListener = listener;
	}
	
	/**
	 * Callback for check changes; v is null when the change comes from dispatchCheckedListener.
	 */
	interface OnCheckedListener {
		void onCheck(View v, int position, boolean isChecked); 
	}
	
}
