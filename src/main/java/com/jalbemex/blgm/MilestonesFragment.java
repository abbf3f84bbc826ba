/*
 * Shows the milestones of one month at a time from MSManager, and the keys of monthYesCount are
 * the months that can be browsed. onStart loads the shared baby prefs, the manager and the list
 * setup. onResume then picks the month, taken from the curMonth argument when one is given or else
 * from the baby's age, and calls refreshList. The prev and next listeners share curMonth with
 * refreshList, stepping it to a neighbouring key and redrawing the header, arrows and list. The
 * drawer is disabled while the fragment was opened with arguments and re-enabled in onPause.
 */
package com.jalbemex.blgm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSManager;
import com.jalbemex.blgm.tools.Tools;

import java.util.ArrayList;
import java.util.Date;

public class MilestonesFragment extends Fragment {

    /**
     * The month shown, set in onResume and changed by the month listeners; -1 means not chosen
     * yet.
     */
    int curMonth;
    public BabyPrefs prefs = BabyPrefs.getInstance();
    private LinearLayoutManager layoutManager;
    private TextView txtMS, txtPrem;
    public MSManager ms;
    private ActivityMain activity;
    private View prevButton, nextButton;
    private RecyclerView mRecyclerView;
    private EarlyAdapter adapter;
    /**
     * Positions in ms.nos of the entries whose month is curMonth, rebuilt on every refreshList.
     */
    public ArrayList<Integer> monthEntryIndices;

    /**
     * True when arguments supplied the month, which keeps the drawer disabled.
     */
    private boolean cameFromOutside;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.frag_act_early, container, false);

        findViews(layoutView);
        setListeners();

        return layoutView;
    }


    private void findViews(View layoutView) {
        txtMS = ((TextView) layoutView.findViewById(R.id.txtMS));
        txtPrem = ((TextView) layoutView.findViewById(R.id.premature));
        prevButton = layoutView.findViewById(R.id.imgPrev);
        nextButton = layoutView.findViewById(R.id.imgNext);
        mRecyclerView = ((RecyclerView) layoutView.findViewById(R.id.recycler_view));
    }

    private void setListeners() {
        prevButton.setOnClickListener(new PrevMonthClickListener(this));
        nextButton.setOnClickListener(new NextMonthClickListener(this));
    }


    /**
     * Find the last milestone month before the baby's current age,
     * or the first milestone month if there is none.
     *
     * @return most relevant month
     */
    private int defaultMonth() {

        Date now = new Date();
        // Age in months at today's date; the expected date, when set, replaces the birth date as
        // the starting point.
        int months = Tools.monthsBetween(now, prefs.dob);
        if (prefs.expDate != null)
            months = Tools.monthsBetween(now, prefs.expDate);

        // index ends as the last key below the age, or -1 when the first key is already at or
        // above it. With keys {2,4,6}, age 5 gives 4 and age 1 gives -1.
        int index = -1;
        for (int i = 0; i < ms.monthYesCount.size(); i++) {
            if (ms.monthYesCount.keyAt(i) >= months)
                break;
            index = ms.monthYesCount.keyAt(i);
        }
        // A -1 that is not among the keys falls back to the first key, so age 1 above yields 2.
        if (ms.monthYesCount.indexOfKey(index) < 0) {
            index = ms.monthYesCount.keyAt(0);
        }

        return index;
    }



    void refreshList() {
        // set header text
        Tools.setAgeLabel(activity, txtMS, curMonth);

        // filter arrays...
        int index = ms.monthYesCount.indexOfKey(curMonth);

        // The arrows follow key order: prev is hidden on the first key and next on the last.
        prevButton.setVisibility(index==0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(index==ms.monthYesCount.size()-1 ? View.INVISIBLE : View.VISIBLE);

        // Filled before the adapter below is created from this fragment, keeping the order of
        // ms.nos.
        monthEntryIndices = new ArrayList<>();

        for (int i = 0; i < ms.nos.size(); i++) {
            if (ms.nos.get(i).month == curMonth) {
                monthEntryIndices.add(i);
            }
        }

        // populate list
        adapter = new EarlyAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the drawer lock that onResume applies when the fragment was opened with
        // arguments.
        activity.setDrawerEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        cameFromOutside = false;

        // While an option fragment is open this screen is not shown, and the activity navigates
        // back to the main item instead.
        if (activity.optionFragment != null) {
            activity.navigateTo(R.id.navMain);
        } else {
            // toolbar
            activity.setToolbarTitle(activity.getString(R.string.act_early));

            // check to see if we have the month provided
            Bundle b = this.getArguments();
            if (b != null) {
                cameFromOutside = true;
                // A missing key gives -1, which falls through to defaultMonth exactly as if no
                // arguments were passed.
                curMonth = b.getInt("curMonth", -1);
            } else {
                curMonth = -1;
            }

            if (curMonth == -1) {
                curMonth = defaultMonth();
            }

            refreshList();

            // In two-pane layout the up arrow is hidden on this screen.
            if(activity.twoPane) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            activity.setDrawerEnabled(!cameFromOutside);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is captured here, before onResume uses it; onCreateView has already run, so
        // the list view exists.
        activity = (ActivityMain) getActivity();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        // Reloads the shared BabyPrefs so dob and expDate are current before defaultMonth reads
        // them.
        prefs.load(p, activity);

        ms = MSManager.getInstance(activity);

        layoutManager = new LinearLayoutManager(activity);       // vertical list

        mRecyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator ia = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(ia);

        // This screen hides the floating action button.
        activity.showFab(false);

        // The prematurity note appears only when the expected date is at least a day after the
        // birth date.
        if (prefs.expDate != null && Tools.daysBetween(prefs.dob, prefs.expDate) < 0) {
            txtPrem.setVisibility(View.VISIBLE);
            txtPrem.setText(String.format(getString(R.string.prem_warn), Tools.monthsBetween(new Date(), prefs.expDate)));
        } else {
            txtPrem.setVisibility(View.GONE);
        }
    }

}
