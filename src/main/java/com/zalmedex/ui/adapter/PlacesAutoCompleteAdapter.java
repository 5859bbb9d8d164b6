package com.zalmedex.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmedex.model.PlacesModel;

import java.util.ArrayList;

/**
 * Shows the place names that the autocomplete request brought for what was typed.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesModel> implements Filterable {

	private ArrayList<PlacesModel> mSuggestions = new ArrayList<PlacesModel>();

	public PlacesAutoCompleteAdapter(Activity activity, ArrayList<PlacesModel> objects) {
		super(activity, android.R.layout.simple_dropdown_item_1line, objects);
	}

	/**
	 * Shows the places found for the input; the places service has already matched them to it.
	 */
	public void setSuggestions(String input, ArrayList<PlacesModel> suggestions) {
		mSuggestions = suggestions;
		clear();
		addAll(suggestions);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getPlaceName());
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = mSuggestions;
				results.count = mSuggestions.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((PlacesModel) resultValue).getPlaceName();
			}
		};
	}
}
