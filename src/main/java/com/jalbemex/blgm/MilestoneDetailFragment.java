/*
 * Shows the milestones of one month: it gathers the indices of entries in milestoneData.yeses
 * whose month is currentMonth, sorts them with SortComparator and feeds them to a new
 * DetailAdapter. The prev and next listeners step currentMonth through the keys of monthYesCount
 * and call refreshMonth to rebuild the list and summary. Notes and photos live in MSDetail records
 * in the shared checkedDetails map, created on demand and keyed by milestone index. onStart must
 * run before onResume, because it sets activity and the layout manager that the resume path relies
 * on.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.tools.ImageUtils;
import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * A fragment representing a single Milestone detail screen.
 */
public class MilestoneDetailFragment extends Fragment {

    /**
     * Key of monthYesCount on screen; the prev and next listeners change it, then call
     * refreshMonth.
     */
    int currentMonth;
    /**
     * Indices into milestoneData.yeses for currentMonth, in sort order; the context menu maps row
     * positions through it.
     */
    public ArrayList<Integer> itemIndices;
    DetailAdapter adapter;
    float density;
    ActivityMain activity;
    /**
     * Milestone index chosen last by the context menu, note dialog or photo action; saved as
     * curItem so a photo result after recreation finds its record.
     */
    private int selectedId;
    private TextView msText;
    private TextView reachedText;
    private RecyclerView recyclerView;
    private Comparator<Integer> comparator;
    private TextView prematureText;
    private View prevButton;
    private View nextButton;
    private LinearLayoutManager layoutManager;

    /**
     * Scans every entry, so a month with none yields an empty list.
     */
    private void loadMonthItems() {
        itemIndices = new ArrayList<>();
        for (int i = 0; i < activity.milestoneData.yeses.size(); i++)
            if (activity.milestoneData.yeses.get(i).month == currentMonth) itemIndices.add(i);
        Collections.sort(itemIndices, comparator);
    }

    /**
     * Without a launch intent the default is the first monthYesCount key above the age in months,
     * counted from expDate when set, and a curMonth argument overrides it. With one, its curMonth
     * extra is used, -1 if absent, and the intent is consumed so later resumes ignore it.
     */
    private int resolveInitialMonth() {
        int cycleMonth;
        if (activity.launchIntent == null) {
            cycleMonth = Tools.monthsBetween(new Date(), activity.babyPrefs.dob);
            if (activity.babyPrefs.expDate != null)
                cycleMonth = Tools.monthsBetween(new Date(), activity.babyPrefs.expDate);
            int firstMonth = 0;
            // Breaks at the first key greater than the age, else keeps the last key, or 0 for an
            // empty map; e.g. keys 2, 4, 6 with age 3 give 4, with age 7 give 6.
            for (int i = 0; i < activity.milestoneData.monthYesCount.size(); i++) {
                firstMonth = activity.milestoneData.monthYesCount.keyAt(i);
                if (firstMonth > cycleMonth) {
                    break;
                }
            }
            // getArguments() is dereferenced, so arguments must be set before this screen resumes.
            cycleMonth = getArguments().getInt("curMonth", firstMonth);
        } else {
            cycleMonth = activity.launchIntent.getIntExtra("curMonth", -1);
            activity.launchIntent = null;
        }
        return cycleMonth;
    }

    /**
     * Needs activity, the views and the comparator, so call it only after onStart; a fresh adapter
     * is built on each call.
     */
    final void refreshMonth() {
        Tools.setAgeLabel(activity, msText, currentMonth);
        int pos = activity.milestoneData.monthYesCount.indexOfKey(currentMonth);
        // Hides prev on the first key and next on the last; e.g. with three keys, position 2 hides
        // next.
        prevButton.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(pos == activity.milestoneData.monthYesCount.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        loadMonthItems();
        adapter = new DetailAdapter(this);
        recyclerView.setAdapter(adapter);
        updateSummary();
    }

    /**
     * The view's tag must be an Integer milestone index; a missing record is created with the
     * current time and empty strings and kept in the map.
     */
    public MSDetail detailForView(View view) {
        int itemId = (Integer) view.getTag();
        MSDetail msDetail = activity.babyPrefs.checkedDetails.get(itemId);
        if (msDetail == null) {
            msDetail = new MSDetail(itemId, new Date().getTime(), "", "");
            activity.babyPrefs.checkedDetails.put(itemId, msDetail);
        }
        return msDetail;
    }

    void updateSummary() {
        int yesCount = activity.getYesCount(currentMonth);
        int noCount = activity.getNoCount(currentMonth);
        Point res = activity.getProgress(currentMonth);
        reachedText.setText(String.format(getString(R.string.reached), yesCount, noCount, res.x, res.y));
    }

    /**
     * Saves the mode before re-sorting, because SortComparator reads detSort on every comparison.
     */
    public void setSortMode(int mode) {
        activity.babyPrefs.detSort = mode;
        activity.babyPrefs.saveDetSort(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
        Collections.sort(itemIndices, comparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * The OK listener writes the edit straight into this msDetail; the dialog theme is picked by
     * babyPrefs.theme from ThemeColors.dialogThemes.
     */
    public void showNoteDialog(final MSDetail msDetail) {
        selectedId = msDetail.id;
        View input = LayoutInflater.from(activity).inflate(R.layout.dlg_note, null);
        final EditText noteInput = (EditText) input.findViewById(R.id.edt_note);
        noteInput.setText(msDetail.note);

        new android.support.v7.app.AlertDialog.Builder(activity, ThemeColors.dialogThemes[activity.babyPrefs.theme])
                .setTitle(R.string.set_note)
                .setIcon(R.drawable.ic_file)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new NoteSaveClickListener(this, msDetail, noteInput))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
                .show();
    }

    /**
     * selectedId is stored because the result carries only the photo path; request code 110 routes
     * that result to onActivityResult.
     */
    public void openPhoto(MSDetail msDetail) {
        selectedId = msDetail.id;
        Intent intent = new Intent(activity, ActivityPhoto.class);
        intent.putExtra("picPath", msDetail.picture);
        startActivityForResult(intent, 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 110 || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        MSDetail msDetail;
        try {
            msDetail = activity.babyPrefs.checkedDetails.get(selectedId);
            // Re-creates a missing record for selectedId, as detailForView does.
            if (msDetail == null) {
                msDetail = new MSDetail(selectedId, new Date().getTime(), "", "");
                activity.babyPrefs.checkedDetails.put(selectedId, msDetail);
            }
            msDetail.picture = data.getStringExtra("picPath");
            ImageUtils.addToGallery(msDetail.picture, activity);
            // If the month now reports exactly one picture, the new path becomes the main picture
            // at currentMonth's position among monthYesCount keys, and main pictures are saved.
            if (ImageUtils.getPicturesForMonth(currentMonth, activity).size() == 1) {
                activity.babyPrefs.mainPics[activity.milestoneData.monthYesCount.indexOfKey(currentMonth)] = msDetail.picture;
                BabyPrefs.getInstance().saveMainPics(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
            }
            activity.babyPrefs.saveChecked(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
            adapter.notifyDataSetChanged();
            updateSummary();
        } catch (Exception e) {
            // Any failure in these steps is reported to Firebase Crash and shown as a generic
            // error message.
            FirebaseCrash.report(e);
            activity.showMessage(getString(R.string.error_strange));
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Stores a record for selectedId before dispatch so both the note and photo actions can
        // edit it; ids 100 and 110 match onCreateContextMenu.
        MSDetail msDetail = activity.babyPrefs.checkedDetails.get(selectedId);
        if (msDetail == null) {
            msDetail = new MSDetail(selectedId, new Date().getTime(), "", "");
            activity.babyPrefs.checkedDetails.put(selectedId, msDetail);
        }
        switch (item.getItemId()) {
            case 100:
                showNoteDialog(msDetail);
                return true;
            case 110:
                openPhoto(msDetail);
                return true;
            default:
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        density = getResources().getDisplayMetrics().density;
        // The comparator reads activity at compare time, so sorting works only once onStart has
        // set it.
        comparator = new SortComparator(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Translates the row position through itemIndices into the milestone index.
        selectedId = itemIndices.get(info.position);
        MSDetail msDetail = activity.babyPrefs.checkedDetails.get(selectedId);
        menu.setHeaderTitle(R.string.edit_details);
        // This fallback record only picks the labels and, unlike the other lookups, is not stored.
        if (msDetail == null) msDetail = new MSDetail(selectedId, new Date().getTime(), "", "");
        if (TextUtils.isEmpty(msDetail.note)) menu.add(0, 100, 0, R.string.add_note);
        else menu.add(0, 100, 0, R.string.edit_note);
        if (TextUtils.isEmpty(msDetail.picture)) menu.add(0, 110, 0, R.string.add_photo);
        else menu.add(0, 110, 0, R.string.edit_photo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ms_det, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Restores the id so a photo result arriving after recreation updates the right record.
        if (savedInstanceState != null)
            selectedId = savedInstanceState.getInt("curItem");

        prematureText = (TextView) rootView.findViewById(R.id.premature);
        msText = (TextView) rootView.findViewById(R.id.txtMS);
        reachedText = (TextView) rootView.findViewById(R.id.txtSMSDet);
        prevButton = rootView.findViewById(R.id.imgPrev);
        prevButton.setOnClickListener(new PrevDetailMonthClickListener(this));
        nextButton = rootView.findViewById(R.id.imgNext);
        nextButton.setOnClickListener(new NextDetailMonthClickListener(this));
        recyclerView.setHasFixedSize(true);
        registerForContextMenu(recyclerView);
        recyclerView.setLongClickable(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        item.setChecked(true);
        if (item.getItemId() == R.id.action_sort_cat) setSortMode(0);
        else if (item.getItemId() == R.id.action_sort_chk) setSortMode(1);
        else if (item.getItemId() == R.id.action_sort_alpha) setSortMode(2);
        else if (item.getItemId() == R.id.action_act_early) {
            Bundle args = new Bundle();
            args.putInt("curMonth", currentMonth);
            activity.milestonesFragment.setArguments(args);
            activity.navigateTo(R.id.navActEarly);
        } else result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // saveChecked runs on every pause, in addition to the call after a photo result.
        activity.babyPrefs.saveChecked(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarTitle(activity.getString(R.string.milestones_details));
        // The month is resolved again on each resume, so a month reached with prev or next is
        // replaced by the argument or computed one.
        currentMonth = resolveInitialMonth();
        refreshMonth();

        // The warning shows only when dob falls at least one day before expDate. It gives the
        // age in months counted from expDate.
        if (activity.babyPrefs.expDate != null && Tools.daysBetween(activity.babyPrefs.dob, activity.babyPrefs.expDate) < 0) {
            prematureText.setVisibility(View.VISIBLE);
            prematureText.setText(String.format(getString(R.string.prem_warn), Tools.monthsBetween(new Date(), activity.babyPrefs.expDate)));
        } else prematureText.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curItem", selectedId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Caches the host activity and attaches a new layout manager on each start, before
        // onResume builds the adapter.
        activity = (ActivityMain) getActivity();
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        activity.setControlsVisible(false);
    }
}
