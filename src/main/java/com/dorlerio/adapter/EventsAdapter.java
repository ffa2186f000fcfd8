/*
 * Lists events in a RecyclerView, binding each event's date and title into a row_item_event row.
 * Callers hand over new data through setEvents, which replaces the adapter's own list and redraws
 * everything.
 */
package com.dorlerio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlerio.R;
import com.dorlerio.object.IslamicEvent;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventHolder> {
	List<IslamicEvent> islamicEvents = new ArrayList<>();

	/**
	 * Copies the elements into the adapter's own list instead of keeping the caller's list, so
	 * later changes to the caller's list are not seen until setEvents is called again.
	 */
	public void setEvents(List<IslamicEvent> events) {
		this.islamicEvents.clear();
		this.islamicEvents.addAll(events);
		this.notifyDataSetChanged();
	}

	@Override
	public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with attachToRoot false gives the row the parent's layout params while leaving
		// it to RecyclerView to attach it.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_event, parent, false);
		return new EventHolder(view);
	}

	@Override
	public void onBindViewHolder(EventHolder holder, int position) {
		holder.date.setText(islamicEvents.get(position).getDate());
		holder.title.setText(islamicEvents.get(position).getTitle());
	}

	@Override
	public int getItemCount() {
		if (islamicEvents != null) {
			return islamicEvents.size();
		}
		return 0;
	}

	class EventHolder extends RecyclerView.ViewHolder {
		TextView date;
		TextView title;

		public EventHolder(View itemView) {
			super(itemView);
			date = itemView.findViewById(R.id.summaryDate);
			title = itemView.findViewById(R.id.rowTitle);
		}
	}
}
