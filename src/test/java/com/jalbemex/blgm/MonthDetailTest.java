/*
 * Runs the month detail flow for a baby about 3 months and 5 days old. A tap on the 4-month row
 * opens MilestoneDetailFragment; the test then checks rows, sorts them, brings back a photo from
 * ActivityPhoto, adds a note and steps between months. Checked ids, dates, notes and pictures
 * reach preferences when the fragment pauses, so the controller is paused and resumed around each
 * storage check. The idle and text helpers are shared by the steps.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthDetailTest {

    static void idle() {
        // idleFor advances the looper clock by 50 ms, so posts delayed within that window also
        // run, not only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static String text(View root, int row, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The row is a child index among attached views, not an adapter position.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void openCheckSortNotePhotoAndStep() throws Exception {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.MONTH, -3);
        dob.add(Calendar.DAY_OF_MONTH, -5);
        ActivityController<ActivityMain> c = MainScreenTest.start(true, dob.getTimeInMillis());
        ActivityMain a = c.get();
        // The 4-month block is entries 12 to 23 of this list, which is why the sorted copy below
        // takes exactly that range.
        List<MSData> ms = a.milestoneData.yeses;

        // Tap the "4 months" row of the month list.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Child 1 is the 4-month row. The tap is sent as a DOWN and an UP 50 ms apart at the row's
        // centre, so the list's own touch handling sees it.
        View row = list.getChildAt(1);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        MilestoneDetailFragment det = (MilestoneDetailFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_content);
        View root = det.getView();
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler_view);
        assertEquals("4 months", ((TextView) root.findViewById(R.id.txtMS)).getText().toString());
        // In file order the first row is entry 12, the first of the month's block.
        assertEquals(ms.get(12).text, text(root, 0, R.id.txt_ms));
        assertEquals(0xff85d87d, ((ColorDrawable) rv.getChildAt(0).findViewById(R.id.cat_color).getBackground()).getColor());

        // Check two rows (and a third, unchecked again): stored with their dates once the fragment pauses.
        rv.getChildAt(0).findViewById(R.id.chk_ms).performClick();
        // Row 2 is checked and then unchecked, so only ids 12 and 13 stay checked. That gives 2
        // reached and 10 not yet out of the month's 12 rows.
        rv.getChildAt(1).findViewById(R.id.chk_ms).performClick();
        rv.getChildAt(2).findViewById(R.id.chk_ms).performClick();
        rv.getChildAt(2).findViewById(R.id.chk_ms).performClick();
        assertEquals("Reached: 2 · Not yet: 10 · Progress: 2 of 24", ((TextView) root.findViewById(R.id.txtSMSDet)).getText().toString());
        c.pause();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        // Checked ids are stored as a comma list, and each entry in the dates string starts with
        // its id and a <,> separator. The stored date must fall within a minute of now.
        assertEquals("12,13", sp.getString("hCheckedMS", ""));
        String dates = sp.getString("hCheckedMSDate", "");
        assertTrue(dates, dates.contains("12<,>") && dates.contains("13<,>"));
        assertTrue(Math.abs(a.babyPrefs.checkedDetails.get(13).date - System.currentTimeMillis()) < 60000);
        // Resuming and idling make the fragment live again before the next step.
        c.resume();
        idle();

        // Sorts: checked rows last; alphabetical; back to the file order.
        det.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_chk));
        // With checked rows moved last, ids 12 and 13 drop to the end and entry 14 leads.
        idle();
        assertEquals(ms.get(14).text, text(root, 0, R.id.txt_ms));
        det.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_alpha));
        idle();
        // The expected alphabetical order comes from Collections.sort on the month's twelve texts,
        // natural String order.
        List<String> sorted = new ArrayList<>();
        for (int i = 12; i < 24; i++) sorted.add(ms.get(i).text);
        Collections.sort(sorted);
        assertEquals(sorted.get(0), text(root, 0, R.id.txt_ms));
        assertEquals(sorted.get(1), text(root, 1, R.id.txt_ms));
        det.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_cat));
        idle();
        // Sorting by category restores file order, so entry 12 is first again.
        assertEquals(ms.get(12).text, text(root, 0, R.id.txt_ms));

        // Long press on row 2 (id 14): note and photo; the photo comes back from ActivityPhoto.
        rv.getChildAt(2).performLongClick();
        idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals("Add note", items.getItem(0).toString());
        assertEquals("Add photo", items.getItem(1).toString());
        shadowOf(menu).clickOnItem(1);
        idle();
        Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPhoto.class.getName(), photo.getComponent().getClassName());
        // A small file stands in for what ActivityPhoto would have written, and its path returns
        // under the picPath extra.
        File pic = new File(a.getFilesDir(), "p14.jpg");
        FileOutputStream out = new FileOutputStream(pic);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(a).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("picPath", pic.getPath()));
        idle();
        // The picture is kept on entry 14, which is not checked. It also becomes mainPics[1], the
        // 4-month row, and is stored in hMainPics at once, without a pause.
        assertEquals(pic.getPath(), a.babyPrefs.checkedDetails.get(14).picture);
        assertEquals(pic.getPath(), a.babyPrefs.mainPics[1]);
        assertTrue(sp.getString("hMainPics", "").contains(pic.getPath()));

        rv.getChildAt(2).findViewById(R.id.img_note).performClick();
        idle();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edt_note)).setText("First laugh");
        // The positive button saves the typed text, which then shows in row 2's note view.
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("First laugh", text(root, 2, R.id.txt_note));
        c.pause();
        // Entry 14's stored fields run id, date, note and picture, joined by <,>.
        assertTrue(sp.getString("hCheckedMSDate", "").contains("14<,>" ));
        assertTrue(sp.getString("hCheckedMSDate", "").contains("<,>First laugh<,>" + pic.getPath()));
        c.resume();
        idle();

        // Prev/next step between months and hide at the ends.
        View prev = root.findViewById(R.id.imgPrev), next = root.findViewById(R.id.imgNext);
        prev.performClick();
        assertEquals("2 months", ((TextView) root.findViewById(R.id.txtMS)).getText().toString());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        for (int i = 0; i < 9; i++) next.performClick();
        assertEquals("5 years", ((TextView) root.findViewById(R.id.txtMS)).getText().toString());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
    }
}
