/*
 * Binds each saved-location row to its place text and routes the row's two actions to a
 * caller-supplied listener. getView inflates or recycles a row, fills the place name, and rewires
 * both click handlers. The handlers report only the row position and whether the going or delete
 * action was pressed, so the caller decides what to do with that position.
 */
package com.zalmedex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.model.FavLocationResponseModel;

import common.utils.StringUtils;

import java.util.ArrayList;

public class FavLocationListAdapter  extends ArrayAdapter<FavLocationResponseModel.favLocationResultModel> {
	
	private LayoutInflater mInflater;
	private onLocClickListener mListener;
	/**
	 * Fixed for the adapter's lifetime, so hiding the going action never has to be undone on a
	 * recycled row.
	 */
	private boolean mIsFromMenu;
	
	public FavLocationListAdapter(Activity activity,ArrayList<FavLocationResponseModel.favLocationResultModel> objects, onLocClickListener listener,boolean isFromMenu) {
		super(activity,R.layout.list_item_fav_location,objects);
		this.mInflater = activity.getLayoutInflater();
		this.mListener = listener;
		this.mIsFromMenu = isFromMenu;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewholder holder;
		// A new row caches its three views in a holder kept as the row's tag, so recycled rows
		// skip findViewById.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_fav_location,null);
			 holder = new viewholder();
			 holder.txvGoing = (TextView) convertView.findViewById(R.id.txv_going);
			 holder.txvDelete = (TextView) convertView.findViewById(R.id.txv_delete);
			 holder.txvPlace = (TextView) convertView.findViewById(R.id.txv_place);
			 convertView.setTag(holder);
		}else{
			 holder = (viewholder) convertView.getTag();
		}
		
		if(mIsFromMenu){
			holder.txvGoing.setVisibility(View.INVISIBLE);
		}
		
		FavLocationResponseModel.favLocationResultModel model = getItem(position);
		// An empty or null location clears the text, so a recycled row never shows the previous
		// item's place.
		if (!StringUtils.isNullOrEmpty(model.getLocation()))
			holder.txvPlace.setText(model.getLocation());
		else
			holder.txvPlace.setText("");
		
		
		// The handlers are replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.txvGoing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onActionClick(position, true);
			}
		});
		
		holder.txvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onActionClick(position, false);
			}
		});
		return convertView;
	}
	
	private class viewholder
	{
		private TextView txvGoing,txvDelete,txvPlace;
	}
	
	public interface onLocClickListener{
		public void onActionClick(int position,boolean isGoing);
	}
}
