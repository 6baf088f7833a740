/*
 * Collects email, mobile, password and its confirmation, checks them in a fixed order and sends a
 * sign-up request once all pass. A click reaches onViewClicked, which calls register only when no
 * check failed. register shows a blocking progress dialog and enqueues the request, and its
 * callback closes the dialog before acting. On a status of 1 the user details are stored as JSON
 * with a logged-in flag and the app moves to BottomNavigation; otherwise a toast reports the
 * failure.
 */
package com.app.raindrop.problemsolving.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.KeyboardUtils;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.CommonUtils.PrefKeys;
import com.app.raindrop.problemsolving.CommonUtils.Prefs;
import com.app.raindrop.problemsolving.Firebase.SharedPrefManager;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Register extends AppCompatActivity {

    @BindView(R.id.txtuaccountinfo)
    TextView txtuaccountinfo;
    @BindView(R.id.edtuemail)
    EditText edtuemail;
    @BindView(R.id.edtumobilenumber)
    EditText edtumobilenumber;
    @BindView(R.id.edtupassword)
    EditText edtupassword;
    @BindView(R.id.btnusignup)
    Button btnusignup;
    @BindView(R.id.btnsigninsam)
    Button btnsigninsam;
    @BindView(R.id.txtuterms)
    TextView txtuterms;
    @BindView(R.id.edtconfirmpassword)
    EditText edtconfirmpassword;
    /**
     * Created anew by each setProgress call and closed by dismisDialog; it is null until the first
     * request starts.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sampletest);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);

    }

    @OnClick({R.id.btnusignup, R.id.btnsigninsam})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnusignup:

                // The checks run in order and stop at the first failure, so only one error shows
                // at a time. For example, a valid email with an empty mobile sets the error on the
                // mobile field and leaves the password field untouched.
                if (C.isEmpty(edtuemail.getText().toString().trim())) {
                    edtuemail.setError("Email should not be blank");
                } else if (!C.isValidEmailId(edtuemail.getText().toString().trim())) {
                    edtuemail.setError("Enter Valid Email");
                } else if (C.isEmpty(edtumobilenumber.getText().toString().trim())) {
                    edtumobilenumber.setError("Mobile should not be blank");
                } else if (C.isEmpty(edtupassword.getText().toString().trim())) {
                    edtupassword.setError("Password should not be blank");
                } else if (edtupassword.getText().toString().trim().length() < 8) {
                    edtupassword.setError("Password should not be less than 8 ");
                } else if (!edtconfirmpassword.getText().toString().trim().
                        equals(edtupassword.getText().toString().trim())) {
                    // Reached when the trimmed confirmation differs from the trimmed password, so
                    // spaces only at the ends are not a mismatch.
                    Toast.makeText(Register.this, "Password not confirmed", Toast.LENGTH_SHORT).show();

                } else {
                    register();
                }
                break;
        }
    }

    private void setProgress() {
        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            // Not cancelable, so the dialog stays until dismisDialog runs from one of the request
            // callbacks.
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            // If the dialog cannot be shown, the error is only logged and the caller still sends
            // the request.
            e.printStackTrace();
        }
    }

    private void dismisDialog() {
        // These checks cover a dialog that was never created and one already closed, so either
        // callback can call this without checking first.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void register() {
        // The keyboard is hidden before the network check, so it closes even when no request is
        // sent.
        KeyboardUtils.hideSoftInput(Register.this);
        if (NetworkUtils.isNetworkConnected(Register.this)) {
            setProgress();

            String email = edtuemail.getText().toString().trim();
            String phone = edtumobilenumber.getText().toString().trim();
            String password = edtupassword.getText().toString().trim();
            String deviceToken = SharedPrefManager.getInstance(this).getDeviceToken();


            // Values are sent trimmed; the mobile number has only been checked for being
            // non-empty.
            Call<com.app.raindrop.problemsolving.Model.RegisterUser.Register> registerCall = RestAdapter.createAPI().register(deviceToken, "1", email, phone, password, "", "1");
            registerCall.enqueue(new Callback<com.app.raindrop.problemsolving.Model.RegisterUser.Register>() {
                @Override
                public void onResponse(Call<com.app.raindrop.problemsolving.Model.RegisterUser.Register> call, Response<com.app.raindrop.problemsolving.Model.RegisterUser.Register> response) {
                    // The dialog is closed first so it goes away whatever the outcome below.
                    dismisDialog();
                    try {
                        if (response.body() != null && response.body().getStatus() == 1) {
                            Gson gson = new Gson();
                            // Serialized with Gson so the whole details object fits in one string
                            // preference.
                            String userdetail = gson.toJson(response.body().getUserDetails());
                            Prefs.putString(PrefKeys.PREF_USER_DETAIL, userdetail);
                            Prefs.putBoolean(PrefKeys.PREF_IS_LOGIN, true);

                            KeyboardUtils.hideSoftInput(Register.this);

                            Intent intent = new Intent(Register.this, BottomNavigation.class);

                            startActivity(intent);
                            // finish removes this screen, so going back from BottomNavigation does
                            // not return to sign-up.
                            finish();
                        } else {

                            // An error answer has no body, so a fixed message is shown instead.
                            Toast.makeText(Register.this, response.body() != null ? response.body().getMessage() : "Sign up failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // An exception while handling the response is only logged; the dialog is
                        // already closed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<com.app.raindrop.problemsolving.Model.RegisterUser.Register> call, Throwable t) {
                    t.printStackTrace();
                    dismisDialog();
                    // Reached when no response arrives or it cannot be processed.
                    Toast.makeText(Register.this, "Sign up failed", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without a connection nothing is sent and no dialog is shown.
            Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
