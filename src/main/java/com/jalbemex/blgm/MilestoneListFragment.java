/*
 * Lists the milestone months: monthKeys copies the keys of monthYesCount in order, MonthAdapter
 * renders them, and openMonth passes a month as curMonth to one reused MilestoneDetailFragment. On
 * resume it computes the age in months and posts PhotoRefreshTask, which loads each visible month
 * picture and schedules PhotoRotateTask to swap pictures at random. Both tasks run on the activity
 * handler and read layoutManager, random and the main picture array, so onCreate and onStart must
 * have run first.
 */
package com.jalbemex.blgm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbemex.blgm.tools.ImageUtils;
import com.jalbemex.blgm.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * A fragment representing a list of Milestones.
 */
public class MilestoneListFragment extends Fragment {

    /**
     * Age in months, from expDate when set, else dob; clamped to zero, and zero when there are no
     * settings.
     */
    public int ageInMonths;
    public ActivityMain activity;
    public ArrayList<Integer> monthKeys;
    TextView detailsText;
    /**
     * Shared with PhotoRefreshTask, which schedules it, and with itself, since it reposts itself.
     */
    Runnable rotateTask;
    Random random;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private MilestoneDetailFragment detailFragment = new MilestoneDetailFragment();
    private MonthAdapter monthAdapter;
    private Runnable refreshTask;

    private void loadMonthKeys() {
        monthKeys = new ArrayList<>();
        for (int i = 0; i < activity.milestoneData.monthYesCount.size(); i++)
            monthKeys.add(activity.milestoneData.monthYesCount.keyAt(i));
    }

    /**
     * Rejects null, empty and the literal string "null".
     */
    boolean isValidPhoto(String photo) {
        return !("null".equals(photo) || TextUtils.isEmpty(photo));
    }

    private void updateHeader() {

    }

    /**
     * The same detail fragment instance is reused; if setArguments throws, the error is printed
     * and the fragment is not shown.
     */
    final void openMonth(Integer m) {
        Bundle args = new Bundle();
        args.putInt("curMonth", m);
        try {
            detailFragment.setArguments(args);
            activity.showFragment(detailFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a random path among the month's pictures, or null when there are none.
     */
    public String pickRandomPhoto(Integer mon) {
        ArrayList<String> paths = ImageUtils.getPicturesForMonth(mon, activity);
        if (!paths.isEmpty()) {
            return paths.get(random.nextInt(paths.size()));
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        random = new Random();
        setHasOptionsMenu(true);
        rotateTask = new PhotoRotateTask(this);
        refreshTask = new PhotoRefreshTask(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ms, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        detailsText = (TextView) rootView.findViewById(R.id.txt_dets);
        detailsText.setOnClickListener(new ViewModeClickListener(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(this));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the photo refresh and rotation while the screen is hidden; the refreshTask posted
        // in onResume starts them again.
        activity.handler.removeCallbacks(refreshTask);
        activity.handler.removeCallbacks(rotateTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarTitle(activity.babyPrefs.babyName);
        if (activity.babyPrefs.hasSettings) {
            ageInMonths = Tools.monthsBetween(new Date(), activity.babyPrefs.dob);
            if (activity.babyPrefs.expDate != null)
                ageInMonths = Tools.monthsBetween(new Date(), activity.babyPrefs.expDate);
            if (ageInMonths < 0) ageInMonths = 0;
        } else ageInMonths = 0;

        monthAdapter = new MonthAdapter(this);
        recyclerView.setAdapter(monthAdapter);

        activity.handler.post(refreshTask);

        detailsText.setText(Tools.getAgeText(activity, activity.babyPrefs));
        updateHeader();

        // A launch intent opens its curMonth at once, -1 if missing, and is cleared so later
        // resumes stay on the list.
        if (activity.launchIntent != null) {
            int nMonth = activity.launchIntent.getIntExtra("curMonth", -1);
            activity.launchIntent = null;
            openMonth(nMonth);
        }
        if (activity.pendingUpdate) {
            activity.getUpdater().setEnabled(false);
        }

        activity.onFragmentResumed();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = (ActivityMain) getActivity();
        // Month keys are reloaded on every start from the activity's milestone data.
        loadMonthKeys();
        layoutManager =
                new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        activity.setControlsVisible(false);
    }
}
