/*
 * Hosts a calendar and a list of events that swap with a reveal animation centred on the tapped
 * button. A toggle button and a separate hide button share the showFlag state and the same show
 * and hide helpers. Each swap reinstalls a callback on the calendar that passes the events it
 * provides into the list adapter. A settings button opens the events settings screen, and becoming
 * visible moves the calendar to the current date.
 */
package com.dorlerio.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlerio.R;
import com.dorlerio.activity.EventsSettingsActivity;
import com.dorlerio.adapter.EventsAdapter;
import com.dorlerio.object.IslamicEvent;
import com.dorlerio.widget.CalendarView;
import com.dorlerio.widget.EventsCallBack;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import java.util.List;

public class CalendarFragment extends Fragment implements OnVisibleCallback {
	
	CalendarView mCalendarView;
	EventsAdapter mAdapter;
	RecyclerView mRecyclerView;
	ViewRevealAnimator mViewAnimator;
	/**
	 * True while the events list is shown; the toggle flips it and the hide button clears it.
	 */
	private boolean showFlag;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_calendar, container, false);

		mViewAnimator = v.findViewById(R.id.calendar_evetns_animator);
		mCalendarView = v.findViewById(R.id.calendar);

		mRecyclerView = v.findViewById(R.id.month_events_recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		mAdapter = new EventsAdapter();
		mRecyclerView.setAdapter(mAdapter);

		v.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), EventsSettingsActivity.class);
				getContext().startActivity(intent);
			}
		});

		final TextView showEvent = v.findViewById(R.id.show_events_text);

		v.findViewById(R.id.show_events).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before branching, so the first tap, starting from false,
				// shows the events.
				showFlag = !showFlag;
				if (showFlag){
					show(v);
					showEvent.setText(R.string.show_calendar);
				} else {
					hide(v);
					showEvent.setText(R.string.show_events);
				}
			}
		});
		// Like the show_events toggle going back, this clears showFlag and restores the label.
		v.findViewById(R.id.hide_events).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFlag = false;
				hide(v);
				showEvent.setText(R.string.show_events);
			}
		});

		return v ;
	}
	
	private void show(View v){
		int[] location = new int[2];
		v.getLocationInWindow(location);
		// The reveal is centred on the tapped view in window coordinates; a view at (100, 200)
		// that is 80 wide and 40 high gives (140, 220).
		Point revealCenter = new Point(location[0] + v.getWidth() / 2, location[1] + v.getHeight() / 2);
		
		mViewAnimator.setDisplayedChild(1, true, revealCenter);
		mCalendarView.setCallBack(new EventsCallBack(){
			@Override
			public void onEventProvided(List<IslamicEvent> events) {
				mAdapter.setEvents(events);
			}
		});
		
	}
	
	private void hide(View v){
		int[] location = new int[2];
		v.getLocationInWindow(location);
		Point revealCenter = new Point(location[0] + v.getWidth() / 2, location[1] + v.getHeight() / 2);
		
		mViewAnimator.setDisplayedChild(0, true, revealCenter);
		// Hide installs the same callback as show, so the adapter keeps receiving the calendar's
		// events in either state.
		mCalendarView.setCallBack(new EventsCallBack(){
			@Override
			public void onEventProvided(List<IslamicEvent> events) {
				mAdapter.setEvents(events);
			}
		});
		
	}
	
	public static CalendarFragment newInstance() {
		
		// The arguments bundle is empty; the fragment takes nothing from its caller.
		Bundle args = new Bundle();
		CalendarFragment fragment = new CalendarFragment();
		fragment.setArguments(args);
		return fragment ;
	}

	@Override
	public void onVisible() {
		// The null check skips the jump when onCreateView has not yet set mCalendarView.
		if (mCalendarView != null)
			mCalendarView.gotoCurrent();
	}


}
