// Stand-in for FirebaseUI's sign-in screen: a name field and a "Sign in" button that signs that
// name in (no password, no photo) and returns RESULT_OK; back returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class SignInStandInActivity extends Activity implements View.OnClickListener {
    static final String EXTRA_THEME = "theme";

    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0)
            setTheme(theme);
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setHint("Name");
        layout.addView(nameInput);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError("Enter a name");
            return;
        }
        // The public FirebaseAuth has no name-only sign-in. This call goes to the stub
        // FirebaseAuth, so no provider or credential is checked.
        FirebaseAuth.getInstance().signInWithName(name);
        setResult(RESULT_OK);
        finish();
    }
}
