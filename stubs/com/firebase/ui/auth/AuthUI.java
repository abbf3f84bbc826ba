// Stand-in for FirebaseUI's sign-in helper: its sign-in intent opens the plain stand-in screen
// SignInStandInActivity (a name field), whatever providers are asked for; sign-out forgets the
// user at once.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
    public static final String EMAIL_PROVIDER = "email";
    public static final String GOOGLE_PROVIDER = "google";
    public static final String FACEBOOK_PROVIDER = "facebook";

    private final FirebaseApp app;

    private AuthUI(FirebaseApp app) {
        this.app = app;
    }

    public static AuthUI getInstance(FirebaseApp app) {
        return new AuthUI(app);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** The returned task is already complete. */
    public Task<Void> signOut(Activity activity) {
        FirebaseAuth.getInstance().signOut();
        return new Task<Void>();
    }

    public class SignInIntentBuilder {
        private int theme;

        /** The stand-in screen offers a name only, so the providers change nothing. */
        public SignInIntentBuilder setProviders(String... providers) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            return new Intent(app.getApplicationContext(), SignInStandInActivity.class)
                    .putExtra(SignInStandInActivity.EXTRA_THEME, theme);
        }
    }
}
