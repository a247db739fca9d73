// Stand-in for Google Identity's SignInClient: starts sign-in through the account chooser and reads the ID token it returns.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SignInClient {
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Succeeds with a PendingIntent that opens the account chooser for the request's server client
     * id; a request that does not ask for an ID token fails with DEVELOPER_ERROR.
     */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        BeginSignInRequest.GoogleIdTokenRequestOptions options = request.googleIdTokenRequestOptions;
        if (!options.supported) {
            return Tasks.forException(new ApiException(CommonStatusCodes.DEVELOPER_ERROR, "no sign-in option requested"));
        }
        Intent intent = new Intent(activity, AccountChooserActivity.class)
                .putExtra(AccountChooserActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forResult(new BeginSignInResult(pendingIntent));
    }

    /** Reads the ID token from the chooser's result; a result without one was cancelled. */
    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String idToken = data == null ? null : data.getStringExtra(AccountChooserActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            throw new ApiException(CommonStatusCodes.CANCELED, "Cancelled by user.");
        }
        return new SignInCredential(idToken);
    }

    /** Nothing of the sign-in is kept on the device, so signing out completes at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
