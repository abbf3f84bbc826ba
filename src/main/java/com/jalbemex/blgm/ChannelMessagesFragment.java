/*
 * Shows and edits the messages of one channel, stored under "channelsData/channel" plus the
 * channel index, and handles sign-in, sign-out and sort order for that screen. The fragment holds
 * state that its helper listeners read and write directly: the current Firebase user, the loaded
 * user record, the keys the user voted for, the channel reference and the adapter. onCreate fixes
 * the channel from saved state or arguments before it builds the reference and adapter, and
 * onCreateView attaches that adapter. Add, edit, delete and vote taps are handled by separate
 * listener objects that call back into showMessageDialog, startLogin and these fields.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalbemex.blgm.data.MessageData;
import com.jalbemex.blgm.data.MessageViewHolder;
import com.jalbemex.blgm.data.UserData;
import com.jalbemex.blgm.tools.BitmapUtils;
import com.jalbemex.blgm.tools.ThemeColors;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;

public class ChannelMessagesFragment extends Fragment implements ToggleCallback {

    /**
     * onActivityResult matches this request code to recognise the sign-in result.
     */
    private final static int REQUEST_CODE_SIGN_IN = 100;

    RecyclerView messageList;
    FirebaseRecyclerAdapter<MessageData, MessageViewHolder> messageAdapter;
    LinearLayoutManager layoutManager;
    View progressBar;
    ActivityMain activity;
    FirebaseAuth auth;
    /**
     * Null until the signed-in user's record has been loaded.
     */
    UserData userData;
    /**
     * Holds the keys of messages the signed-in user has voted for. UserDataListener fills it,
     * VoteClickListener edits it, and it is cleared on sign-out.
     */
    ArrayList<String> votes = new ArrayList<String>();
    View.OnClickListener voteListener;
    View.OnClickListener editListener;
    BitmapUtils circleTransform;
    View.OnClickListener deleteListener;
    /**
     * The channel index picks both the message path and the "channels/" counter path used when
     * messages are added or deleted.
     */
    int currentItem;
    private String currentText;
    FirebaseUser currentUser;
    DatabaseReference channelRef;
    float density;
    /**
     * Starts true. While it is true the adapter queries the channel unordered; while it is false
     * the adapter orders by the likes child.
     */
    private boolean sortByPopularity;
    private View.OnClickListener addMessageListener;

    public ChannelMessagesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sortByPopularity = true;

        density = (getResources().getDisplayMetrics().density);
        auth = FirebaseAuth.getInstance();

        addMessageListener = new AddMessageClickListener(this);
        editListener = new EditMessageClickListener(this);
        deleteListener = new DeleteMessageClickListener(this);
        voteListener = new VoteClickListener(this);
        // This call needs activity, which onAttach has already set.
        loadCurrentUser();

        // Saved state takes precedence over arguments, so a recreated fragment keeps its channel.
        // With neither, currentItem stays 0 and currentText stays null.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("curItem");
            currentText = savedInstanceState.getString("curText");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                currentItem = args.getInt("curItem");
                currentText = args.getString("curText");
            }
        }
        // The reference is built only after currentItem is known; for example, curItem 3 gives
        // "channelsData/channel3".
        channelRef = FirebaseDatabase.getInstance().getReference("channelsData/channel" + currentItem);
        setupAdapter(channelRef);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_channel, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        messageList = (RecyclerView) view.findViewById(R.id.messageRecyclerView);
        progressBar.setVisibility(View.VISIBLE);

        // This must exist before the adapter is attached below, because binding rows uses it for
        // user images.
        circleTransform = new BitmapUtils(activity);

        layoutManager = new LinearLayoutManager(activity);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageAdapter.cleanup();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ActivityMain) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read again on each resume and override the values restored in onCreate.
        Bundle args = getArguments();
        if (args != null) {
            currentItem = args.getInt("curItem");
            currentText = args.getString("curText");
        }
        activity.setToolbarTitle(currentText);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(!activity.twoPane);

        activity.showTabs(false);
        // The add button is offered only to a signed-in user. Its listener is removed again in
        // onPause.
        activity.showFab(currentUser != null);
        activity.setFabListener(addMessageListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.setFabListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.channel, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login)
            startLogin();
        else if (item.getItemId() == R.id.action_logout) {
            // The name is captured before signing out so the goodbye message can still show it.
            final String userName = currentUser != null ? currentUser.getDisplayName() : "";
            AuthUI.getInstance(FirebaseApp.getInstance()).signOut(activity)
                    .addOnCompleteListener(new LogoutCompleteListener(this, userName));
        } else if (item.getItemId() == R.id.action_add_msg)
            showMessageDialog(null);
        else if (item.getItemId() == R.id.action_sort) {
            // Flips the order. Because votes lower the stored likes value, the ascending likes
            // query used for false puts the most-voted messages first.
            sortByPopularity = !sortByPopularity;
            // The list is detached and the old adapter stops listening while a new adapter is
            // built for the chosen order, then reattached.
            messageList.setAdapter(null);
            messageAdapter.cleanup();
            if (sortByPopularity)
                setupAdapter(channelRef);
            else
                setupAdapter(channelRef.orderByChild("likes"));
            messageList.setAdapter(messageAdapter);
        } else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Menu items are addressed by position in the inflated R.menu.channel, so reordering that
        // menu changes which item each line affects. Item 1 shows only when signed out, and items
        // 2 and 3 only when signed in. Item 3 also requires the floating button to be hidden. Item
        // 4's title names the current order.
        menu.getItem(1).setVisible(currentUser == null);
        menu.getItem(2).setVisible(currentUser != null);
        menu.getItem(3).setVisible(!activity.fab.isShown() && currentUser != null);
        menu.getItem(4).setTitle(sortByPopularity ? R.string.sort_by_popularity : R.string.sort_by_date);
    }

    /**
     * Keeps the channel index and title across recreation; onCreate reads them back under the same
     * keys.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curItem", currentItem);
        outState.putString("curText", currentText);
    }

    @Override
    public void onToggled(boolean showing) {
        // When hidden, the screen closes itself by popping the back stack, but only if the stack
        // has an entry.
        if (!showing && getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
    }

    void showMessageDialog(final MessageData message) {

        View dlg = LayoutInflater.from(activity).inflate(R.layout.dlg_message, null);
        final EditText inpTitle = (EditText) dlg.findViewById(R.id.edt_title);
        final EditText inpMessage = (EditText) dlg.findViewById(R.id.edt_text);
        // A null message means a new message: the fields stay empty and the title reads add_msg.
        if (message != null) {
            inpTitle.setText(message.getTitle());
            inpMessage.setText(message.getText());
        }
        final TextInputLayout wrpMessage = (TextInputLayout) dlg.findViewById(R.id.wrp_text);
        final TextInputLayout wrpTitle = (TextInputLayout) dlg.findViewById(R.id.wrp_title);

        final AlertDialog dialog = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[activity.babyPrefs.theme])
                .setTitle(message == null ? R.string.add_msg : R.string.edt_msg)
                .setIcon(R.drawable.ic_file)
                .setView(dlg)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Replacing the positive button's listener after show() stops the dialog from closing on
        // every tap. SaveMessageClickListener dismisses it only when both fields are filled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new SaveMessageClickListener(this, inpMessage,
                        wrpMessage, inpTitle, wrpTitle, message, dialog));
    }

    /**
     * Each call builds a new adapter and scroll observer for the query. Callers must attach it to
     * messageList and clean up the previous adapter themselves.
     */
    private void setupAdapter(Query ref) {
        messageAdapter = new MessageAdapter(this, MessageData.class,
                R.layout.item_message, MessageViewHolder.class, ref);
        messageAdapter.registerAdapterDataObserver(new ScrollOnInsertObserver(this));
    }

    private void loadCurrentUser() {
        currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            // The welcome note is skipped when the fragment is not on screen, as on the first load
            // from onCreate.
            if (isVisible())
                activity.showMessage(String.format(activity.getString(R.string.welcome_user),
                        currentUser.getDisplayName()));
            final DatabaseReference userRef = FirebaseDatabase.getInstance()
                    .getReference("users").child(currentUser.getUid());
            // Reads the user record once. UserDataListener then fills userData and votes, or
            // creates the record.
            userRef.addListenerForSingleValueEvent(new UserDataListener(this, userRef));
        }
    }


    final void startLogin() {
        Bundle b = new Bundle();
        activity.analytics.logEvent("login", b);
        // Offers email, Google and Facebook sign-in, themed by the current theme preference. The
        // result arrives in onActivityResult.
        startActivityForResult(AuthUI.getInstance(FirebaseApp.getInstance())
                .createSignInIntentBuilder()
                .setProviders(AuthUI.EMAIL_PROVIDER, AuthUI.GOOGLE_PROVIDER, AuthUI.FACEBOOK_PROVIDER)
                .setTheme(ThemeColors.loginThemes[activity.babyPrefs.theme])
                .build(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Requires a signed-in user. Returns null when the account has no photo.
     */
    final String getPhotoUrl() {
        final Uri photoUri = currentUser.getPhotoUrl();
        return photoUri != null ? photoUri.toString() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // Success reloads the user, which also shows the welcome message if the fragment is
            // visible. Any other result code, including a cancelled sign-in, shows login_fail.
            if (resultCode == Activity.RESULT_OK)
                loadCurrentUser();
            else
                activity.showMessage(activity.getString(R.string.login_fail));
        }
    }
}
