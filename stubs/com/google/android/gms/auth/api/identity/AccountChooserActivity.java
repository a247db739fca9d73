// Stand-in for Google Identity's account chooser screen: lists the device's Google accounts and returns an ID token for the chosen one.
package com.google.android.gms.auth.api.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccountChooserActivity extends Activity {
    /** Request extra: the server client id the token is for. Result extra: the ID token. */
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    /** Lifetime of an ID token, in seconds. */
    private static final long TOKEN_LIFETIME_S = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String audience = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
            Button choose = new Button(this);
            choose.setText(account.name);
            choose.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, idToken(account.name, audience)));
                finish();
            });
            layout.addView(choose);
        }
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    /**
     * Builds an unsigned JWT naming the account (email, and a subject id derived from it) and the
     * audience, valid for an hour from now.
     */
    static String idToken(String email, String audience) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject();
        try {
            claims.put("iss", "https://accounts.google.com")
                    .put("aud", audience)
                    .put("sub", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString())
                    .put("email", email)
                    .put("iat", now)
                    .put("exp", now + TOKEN_LIFETIME_S);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + ".";
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
