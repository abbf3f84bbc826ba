/*
 * Shows the help screen: the layout is inflated once, and each resume fills the body from an HTML
 * string resource and binds social links. onStart caches the hosting ActivityMain and hides its
 * controls, so activity is set before onResume reads it.
 */
package com.jalbemex.blgm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbemex.blgm.tools.Tools;

public class HelpFragment extends Fragment {
    private TextView bodyText;
    private ActivityMain activity;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_help, container, false);
        bodyText = (TextView) rootView.findViewById(R.id.text);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the activity holds a launch intent, resuming triggers back navigation instead of
        // rendering the help text.
        if (activity.launchIntent != null) activity.onBackPressed();
        else {
            activity.setToolbarTitle(getString(R.string.help_title));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(Html.fromHtml(getText(R.string.help_body).toString()));
            bodyText.setText(ssb);
            Tools.bindSocialLinks(rootView, activity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = (ActivityMain) getActivity();
        activity.setControlsVisible(false);
    }
}
