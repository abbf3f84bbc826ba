/*
 * Shows the channels read from the database's "channels" node in a RecyclerView, filled by a
 * ChannelListAdapter and opened by tapping through ChannelClickListener. The adapter is built once
 * in onCreate and released in onDestroy, so it outlives each view inflated by onCreateView and is
 * reattached to the new list. Network state decides which of the progress bar, list and connection
 * notice is visible: onResume checks it directly, onToggled receives it from outside, and both
 * apply it through updateVisibility.
 */
package com.jalbemex.blgm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbemex.blgm.data.ChannelViewHolder;
import com.jalbemex.blgm.data.ChannelsData;
import com.jalbemex.blgm.data.MSManager;
import com.jalbemex.blgm.tools.RecyclerItemClickListener;
import com.jalbemex.blgm.tools.Tools;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ChannelListFragment extends Fragment implements ToggleCallback {

    ActivityMain activity;
    RecyclerView channelList;
    public MSManager manager;
    private boolean visible;
    LinearLayoutManager layoutManager;
    FirebaseRecyclerAdapter<ChannelsData, ChannelViewHolder> adapter;
    View progressBar;
    private View connectionText;
    private DatabaseReference channelsRef;
    public BabyPrefs prefsHelper = BabyPrefs.getInstance();
    ChannelMessagesFragment messagesFragment = new ChannelMessagesFragment();

    /**
     * With a connection the list and progress bar are shown and the notice is hidden; without one
     * the list turns INVISIBLE, keeping its layout space, and the notice appears. It needs the
     * views bound by onCreateView.
     */
    private void updateVisibility() {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            connectionText.setVisibility(View.GONE);
            channelList.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            connectionText.setVisibility(View.VISIBLE);
            channelList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onToggled(boolean visible) {
        // The state is stored first because updateVisibility reads it, then the rows are redrawn.
        this.visible = visible;
        updateVisibility();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity other than ActivityMain fails at this cast. The preferences are
        // loaded here, before onCreate and onCreateView run.
        activity = (ActivityMain) getActivity();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsHelper.load(sp, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelsRef = FirebaseDatabase.getInstance().getReference();
        // The adapter listens to the "channels" child of the database root and binds items to
        // R.layout.item_channel through ChannelViewHolder.
        adapter = new ChannelListAdapter(this, ChannelsData.class,
                R.layout.item_channel, ChannelViewHolder.class,
                channelsRef.child("channels"));
        adapter.registerAdapterDataObserver(new AutoScrollObserver(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_community, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        connectionText = view.findViewById(R.id.txtConnection);
        channelList = (RecyclerView) view.findViewById(R.id.messageRecyclerView);

        // activity is set in onAttach, which runs before this method, so it is non-null here.
        manager = MSManager.getInstance(activity);
        activity.showFab(false);

        layoutManager = new LinearLayoutManager(activity);
        channelList.setLayoutManager(layoutManager);
        channelList.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                channelList, new ChannelClickListener(this)));
        channelList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the adapter's database listener, pairing with its creation in onCreate.
        adapter.cleanup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the tabs that onResume hides.
        activity.showTabs(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarTitle(activity.getString(R.string.community));
        // The up arrow appears only in the single-pane layout.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(!activity.twoPane);
        activity.showTabs(false);
        visible = Tools.isNetworkAvailable(activity);
        updateVisibility();
    }
}
