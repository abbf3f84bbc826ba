/*
 * Tests the community screens opened from the drawer: the channel list, a channel's messages,
 * sign-in, writing, editing and deleting messages, likes, sorting, message counts and the offline
 * notice. Before each test resetStandIn runs on FirebaseDatabase and FirebaseAuth signs out, so
 * every test starts signed out. Tests act through the UI. Rows are scrolled into view and read
 * from their view holders, and channels are opened by real touch events. Toolbar actions run by
 * id, and the main looper is advanced half a second after each step so posted and delayed work
 * lands. Stored values are read back with a single-value listener on the database path.
 */
package com.jalbemex.blgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInStandInActivity;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.jalbemex.blgm.data.MessageData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The community channels and messages from the drawer, on the database and sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Kept so signIn can stop the main activity while the sign-in screen runs and bring it back
     * afterwards.
     */
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;

    @Before
    public void setUp() {
        FirebaseDatabase.resetStandIn();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void channelsMessagesSignInVotesAndSort() {
        openCommunity();
        // Three channels, the first "Sleep" with no messages.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Sleep", text(0, R.id.txtTitle));
        assertEquals("0 messages", text(0, R.id.txtCount));
        tap(0);
        // While signed out, the FAB and the logout item are hidden.
        assertFalse(activity.fab.isShown());
        assertFalse(menuItem(R.id.action_logout).isVisible());
        // The login action starts the sign-in screen for result, which signIn then answers.
        assertTrue(menu(R.id.action_login));
        signIn("Alice");
        assertShows("Welcome, Alice!");
        assertTrue(activity.fab.isShown());
        assertFalse(menuItem(R.id.action_login).isVisible());
        addMessage("Naps", "Two a day");
        addMessage("Nights", "Long ones");
        // The first message added stays at position 0 and shows its text in the row.
        assertEquals("Naps", text(0, R.id.txtTitle));
        assertEquals("Two a day", text(0, R.id.txtText));
        row(0).findViewById(R.id.imgEdit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Naps", ((EditText) dialog.findViewById(R.id.edt_title)).getText().toString());
        save(dialog, "Short naps", "Three a day");
        assertEquals("Short naps", text(0, R.id.txtTitle));
        assertEquals("Three a day", text(0, R.id.txtText));
        // Logging out says goodbye by name and hides the FAB again.
        assertTrue(menu(R.id.action_logout));
        assertShows("Goodbye, Alice!");
        assertFalse(activity.fab.isShown());
        assertTrue(menuItem(R.id.action_login).isVisible());
        // A like while signed out is refused with a prompt whose "Sign in" button starts sign-in
        // again.
        row(1).findViewById(R.id.imgLike).performClick();
        idle();
        assertShows("Sign in to vote.");
        find(activity.getWindow().getDecorView(), "Sign in").performClick();
        signIn("Bob");
        assertShows("Welcome, Bob!");
        // Row 1's key, read before the vote, is what the vote stores under the user's votes path.
        String key = activity.channelListFragment.messagesFragment.messageAdapter.getRef(1).getKey();
        row(1).findViewById(R.id.imgLike).performClick();
        idle();
        assertEquals("1 likes", text(1, R.id.txtCount));
        assertEquals(key, stored("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/votes"));
        FirebaseRecyclerAdapter<MessageData, ?> byKey = activity.channelListFragment.messagesFragment.messageAdapter;
        // The first sort puts the liked "Nights" first and offers "Sort by date" as the next
        // choice.
        assertTrue(menu(R.id.action_sort));
        assertEquals("Sort by date", menuItem(R.id.action_sort).getTitle().toString());
        assertEquals("Nights", text(0, R.id.txtTitle));
        // A second like by the same user takes the vote back: the count drops to 0 and the stored
        // votes become "".
        row(0).findViewById(R.id.imgLike).performClick();
        idle();
        assertEquals("0 likes", text(0, R.id.txtCount));
        assertEquals(-1, byKey.getItem(1).getLikes()); // the replaced adapter hears no more
        assertEquals("", stored("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/votes"));
        assertTrue(menu(R.id.action_sort));
        assertEquals("Short naps", text(0, R.id.txtTitle));
        back();
        assertEquals("2 messages", text(0, R.id.txtCount));
        tap(0);
        addMessage("Bedtime", "At seven");
        back();
        assertEquals("1 new of 3 messages", text(0, R.id.txtCount));
        tap(0);
        assertEquals("Bedtime", text(2, R.id.txtTitle));
        // Delete asks for confirmation, and its positive button removes the message, leaving two.
        row(2).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        back();
        assertEquals("2 messages", text(0, R.id.txtCount));
    }

    @Test
    public void messageRulesRefuseEmptyFieldsAndOwnVote() {
        FirebaseAuth.getInstance().signInWithName("Alice");
        openCommunity();
        tap(0);
        activity.fab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saving with both fields empty flags only the text field and keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please write a message.", error(dialog, R.id.wrp_text));
        assertNull(error(dialog, R.id.wrp_title));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_text)).setText("Two naps");
        // Typing text clears that field's error.
        assertNull(error(dialog, R.id.wrp_text));
        ((EditText) dialog.findViewById(R.id.edt_title)).setText("  ");
        // A title of only spaces is refused like an empty one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please write a title.", error(dialog, R.id.wrp_title));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_title)).setText("Naps");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Naps", text(0, R.id.txtTitle));
        // A like on one's own message is refused, and the count stays at 0.
        row(0).findViewById(R.id.imgLike).performClick();
        idle();
        assertShows("You can't vote for your own message.");
        assertEquals("0 likes", text(0, R.id.txtCount));
    }

    @Test
    public void voteWaitsForTheUsersStoredVotes() {
        FirebaseAuth.getInstance().signInWithName("Bob");
        String votes = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/votes";
        // Bob's stored votes are seeded as "old" before Alice signs in and posts.
        FirebaseDatabase.getInstance().getReference(votes).setValue("old");
        FirebaseAuth.getInstance().signInWithName("Alice");
        openCommunity();
        tap(0);
        addMessage("Naps", "Two a day");
        assertTrue(menu(R.id.action_logout));
        FirebaseAuth.getInstance().signInWithName("Bob");
        // Bob is signed in directly through FirebaseAuth, and the result is handed straight to the
        // messages fragment's onActivityResult.
        activity.channelListFragment.messagesFragment.onActivityResult(100, Activity.RESULT_OK, null);
        // This click comes straight after, without the idle that row does, and the stored votes
        // are still "old" after it.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgLike).performClick();
        idle();
        assertEquals("old", stored(votes));
        // The second click, after idling, appends the message's key to the stored list after a
        // comma.
        row(0).findViewById(R.id.imgLike).performClick();
        idle();
        assertEquals("old," + activity.channelListFragment.messagesFragment.messageAdapter.getRef(0).getKey(), stored(votes));
    }

    @Test
    public void offlineShowsConnectionNotice() {
        // Set before the activity exists, so it starts offline.
        setOnline(false);
        openCommunity();
        View notice = activity.findViewById(R.id.txtConnection);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
        // Coming back online hides the notice and shows the list. Going offline inside a channel
        // shows the notice again.
        setOnline(true);
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        tap(0);
        setOnline(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtConnection).getVisibility());
    }

    private void openCommunity() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        activity.navigationView.getMenu().performIdentifierAction(R.id.navCommunity, 0);
        idle();
    }

    private void signIn(String name) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInStandInActivity.class.getName(), intent.getComponent().getClassName());
        // The main activity is paused and stopped before the sign-in screen starts, then
        // restarted, as in a round trip to another activity.
        controller.pause().stop();
        SignInStandInActivity screen = Robolectric.buildActivity(SignInStandInActivity.class, intent).setup().get();
        // The form's first child is the name field and its second the button that finishes with a
        // result.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        controller.restart();
        // The sign-in screen's result code and intent reach the main activity before it resumes.
        shadowOf(activity).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        controller.resume();
        idle();
    }

    private void addMessage(String title, String text) {
        activity.fab.performClick();
        save((AlertDialog) ShadowDialog.getLatestDialog(), title, text);
    }

    private static void save(AlertDialog dialog, String title, String text) {
        ((EditText) dialog.findViewById(R.id.edt_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.edt_text)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private boolean menu(int id) {
        // Returns whether the toolbar menu handled the id. Idling lets the action's effects land.
        boolean done = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
        return done;
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private void assertShows(String text) {
        assertNotNull(text, find(activity.getWindow().getDecorView(), text));
    }

    /**
     * The listener fills the one-element array. If nothing is delivered during the idle, null is
     * returned.
     */
    private static Object stored(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private void setOnline(boolean online) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Without an activity only the network state is set. With one, the connectivity broadcast
        // tells it of the change.
        if (activity != null) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
    }

    /** Opens the overflow (which prepares the menu), reads the item and closes it again. */
    private MenuItem menuItem(int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.showOverflowMenu();
        idle();
        toolbar.hideOverflowMenu();
        return toolbar.getMenu().findItem(id);
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.messageRecyclerView);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 500 ms, delayed ones included, not only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int position) {
        // A view holder exists only for a laid-out row, so the row is scrolled into view and the
        // looper idled first. A position still off-screen would give null here.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static CharSequence error(Dialog dialog, int id) {
        return ((TextInputLayout) dialog.findViewById(id)).getError();
    }

    private void tap(int position) {
        RecyclerView list = list();
        View child = row(position);
        // getX and getY are relative to the row's parent, the list, so the centre point is already
        // in the coordinates the list's touch events need.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 20 ms apart at one point make a tap for whatever handles touches on the
        // list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
