/*
 * Shows orders as rows with a date line, "From : " and "To : " address lines, and a delete icon.
 * Each row's views are cached in a holder on the row's tag. Tapping the icon sends only the row
 * position to the OnOrderListClick listener given to the constructor, which handles the delete.
 */
package com.zalmedex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.model.OrderModel;

import java.util.ArrayList;

public class OrderListAdapter extends ArrayAdapter<OrderModel>{

	private LayoutInflater mInflator;
	private OnOrderListClick mListener;
	
	public OrderListAdapter(Activity context,ArrayList<OrderModel> orderList,OnOrderListClick listener) {
		super(context,R.layout.list_item_orders,orderList);
		this.mInflator = context.getLayoutInflater();
		this.mListener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewholder holder;
		// Only new rows are inflated and looked up; recycled rows reuse the holder from their tag.
		if(convertView == null){
			convertView = mInflator.inflate(R.layout.list_item_orders, null);
			holder = new viewholder();
			
			holder.txvDate = (TextView) 		convertView.findViewById(R.id.txv_date);
			holder.txvFrom = (TextView)	convertView.findViewById(R.id.txv_from_add);
			holder.txvTo = (TextView)		convertView.findViewById(R.id.txv_to_add);
			holder.img = (ImageView)		convertView.findViewById(R.id.img_delete);
			
			convertView.setTag(holder);
			
		}else{
			holder = (viewholder) convertView.getTag();
		}
		
		OrderModel model = getItem(position);
		
		holder.txvDate.setText(model.getOrder_date());
		holder.txvFrom.setText("From : "+model.getAddress1());
		holder.txvTo.setText("To : "+model.getAddress2());
		// Rebinding the listener on every call keeps the reported position correct when rows are
		// recycled.
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onOrderDelete(position);
			}
		});
		
		return convertView;
	}

	public interface OnOrderListClick
	{
		public void onOrderDelete(int position);
	}
	
	private class viewholder
	{
		private TextView txvDate,txvFrom,txvTo;
		private ImageView img;
	}
}
