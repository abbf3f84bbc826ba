/*
 * Shows milestone details one calendar day at a time, with previous and next buttons to step
 * between days. onStart collects the distinct UTC day starts of all non-placeholder entries in
 * babyPrefs.checkedDetails, sorted ascending, and shows one day. showDate labels the day, gathers
 * that day's details into entries and attaches a new TimelineAdapter. position survives restarts;
 * -1 from onCreate, or a value past the end, selects the latest day.
 */
package com.jalbemex.blgm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.data.MSManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class TimelineFragment extends Fragment {
	public ActivityMain activity;
	public MSManager manager;
	public ArrayList<Long> dates;
	ArrayList<MSDetail> entries;
	public Typeface typeface = null;
	private TimelineAdapter adapter;
	
	private TextView dateText;
	private View prevButton;
	private View nextButton;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	int position;

	// start of the day (UTC) that contains the given time
	private static Long dayStart(long millis) {
		// Example: 90000000 ms becomes 86400000, the start of the second UTC day after the epoch.
		return (millis / 86400000L)*86400000L;
	}
	
	private void loadDates() {
		dates = new ArrayList<Long>();
		for (MSDetail det : activity.babyPrefs.checkedDetails.values())  {
			Long ds = dayStart(det.date);
			// A day that has only placeholder details gets no key.
			if (!isPlaceholder(det) && !dates.contains(ds)) {
				dates.add(ds);
			}
		}
		
		Collections.sort(dates);
	}
	
	public boolean isPlaceholder(MSDetail det) {
		// A placeholder is a detail whose id is not checked and that has neither a note nor a
		// picture.
		return (activity.babyPrefs.checkedIds.indexOf(det.id) == -1 && (TextUtils.isEmpty(det.note) && TextUtils.isEmpty(det.picture)));
	}
	
	private void loadEntries(long millis) {
		entries = new ArrayList<MSDetail>();
		for (MSDetail det : activity.babyPrefs.checkedDetails.values())  {
			// Compares with the same UTC day key that loadDates produced.
			if (!isPlaceholder(det) && dayStart(det.date).longValue() == millis) {
				entries.add(det);
			}
		}
		
		adapter = new TimelineAdapter(this);
		recyclerView.setAdapter(adapter);
	}
	
	public void showDate(int pos) {
		// With no dates nothing changes, and the buttons keep the hidden state set in
		// onCreateView.
		if (dates.size() != 0) {
			position = pos;
			// The day keys are UTC day starts, so they are labelled in UTC.
			SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd, yyyy");
			dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			dateText.setText(dayFormat.format(new Date(dates.get(position))));
			loadEntries(dates.get(position));
			// INVISIBLE rather than GONE keeps each button's space in the layout.
			prevButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			nextButton.setVisibility(position == dates.size()-1 ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means no day has been chosen yet, so onStart picks the latest one.
		position = -1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View result = inflater.inflate(R.layout.frag_tl, container, false);
    	dateText = (TextView) result.findViewById(R.id.txtDate);
    	
    	prevButton = result.findViewById(R.id.imgPrev);
    	// The buttons stay hidden until showDate finds at least one day.
    	prevButton.setVisibility(View.GONE);
    	prevButton.setOnClickListener(new PrevClickListener(this));
    	
    	nextButton = result.findViewById(R.id.imgNext);
    	nextButton.setVisibility(View.GONE);
    	nextButton.setOnClickListener(new NextClickListener(this));
    	
    	recyclerView = (RecyclerView) result.findViewById(R.id.recycler_view);
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (activity.pendingAction != null) {
			activity.navigateTo(R.id.navMain);
		} else {
			activity.setToolbarTitle(activity.getString(R.string.timeline));
			if (activity.toggleActive) {
				activity.getToggleCallback().onToggled(false);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart(); 
		// activity is set here, before onResume reads it.
		activity = (ActivityMain) getActivity();
		manager = MSManager.getInstance(activity);
		
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
		
		activity.setControlsVisible(false);
		
		typeface = Typeface.createFromAsset(activity.getAssets(), "PixieFont.ttf");
		
		loadDates();
		
		if (dates.size() > 0) {
			// Example: with 3 dates, a position of -1 or 5 becomes 2, the latest day.
			if (position >= dates.size() || position == -1) {
				position = dates.size()-1;
			}
			showDate(position);
		}
	}
}
