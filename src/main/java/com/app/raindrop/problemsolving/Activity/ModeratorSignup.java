/*
 * Collects moderator signup fields, validates them in a fixed order, and posts them to the server
 * with the chosen category. onCreate starts an asynchronous category fetch; when it succeeds the
 * spinner is filled and its selection listener sets categoryId, which onViewClicked requires
 * before it calls register. A successful register saves the returned user details as JSON and a
 * login flag in Prefs, then opens BottomNavigation and finishes this screen.
 * StandardSpinnerAdapter builds a new white TextView for each row, both in the closed spinner and
 * in the dropdown.
 */
package com.app.raindrop.problemsolving.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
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
import com.app.raindrop.problemsolving.Model.CategoryModel.Category;
import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.Model.RegisterUser.Register;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModeratorSignup extends AppCompatActivity {

    @BindView(R.id.modedtuemail)
    EditText modedtuemail;
    @BindView(R.id.modedtumobilenumber)
    EditText modedtumobilenumber;
    @BindView(R.id.modedtupassword)
    EditText modedtupassword;
    @BindView(R.id.modedtufirstname)
    EditText modedtufirstname;
    @BindView(R.id.modedtulastname)
    EditText modedtulastname;
    @BindView(R.id.modedtuqualification)
    EditText modedtuqualification;
    @BindView(R.id.modbtnusignup)
    Button modbtnusignup;

    /**
     * Set only by a successful category response; the spinner adapter reads this same list.
     */
    List<CategoryList> categoryLists;
    private CategoryList selectedCategory;
    @BindView(R.id.spinner_cat)
    Spinner spinnerCat;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    /**
     * Copied from the selected CategoryList each time the spinner reports a selection.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator_sign_in);
        ButterKnife.bind(this);
        loadCategories();
    }

    private void loadCategories() {
        // The spinner is filled only when status is 1. Until then categoryId stays null and signup
        // is refused.
        RestAdapter.createAPI().category().enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                try {
                    // With a null body, as on an error response, this line throws, the catch
                    // swallows it and the spinner stays empty.
                    if (response.body().getStatus() == 1) {
                        categoryLists = response.body().getCategoryList();
                        initCategorySpinner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                // A failed fetch is only logged; nothing retries it, so the spinner stays empty
                // and signup cannot pass the category check.
                t.printStackTrace();
            }
        });
    }

    ProgressDialog dialog;

    /**
     * Non-cancelable, so the dialog stays until a callback dismisses it.
     */
    private void setProgress() {
        try {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismisDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    private void register(String email, String mobileno, String password,
                          String usercategory, String firstname, String lastname, String qualification) {
        // The keyboard is hidden before the network check, so it is gone even when only the
        // offline toast appears.
        KeyboardUtils.hideSoftInput(this);
        if (NetworkUtils.isNetworkConnected(this)) {
            setProgress();

            // The device token from SharedPrefManager is sent first, and usercategory here is the
            // categoryId chosen in the spinner. The fixed "1" and "2" arguments are the same on
            // every signup.
            Call<Register> registerCall = RestAdapter.createAPI().registermoderator(SharedPrefManager.getInstance(this).getDeviceToken(),
                    "1", email, mobileno, password, usercategory,
                    firstname, lastname, qualification, "2");
            registerCall.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    dismisDialog();
                    try {

                        // Only a body with status 1 counts as success.
                        if (response.body() != null && response.body().getStatus() == 1) {

                            // The details and the login flag are written before BottomNavigation
                            // starts, so they are already in Prefs when it opens.
                            String userDetails = new Gson().toJson(response.body().getUserDetails());
                            Prefs.putString(PrefKeys.PREF_USER_DETAIL, userDetails);
                            Prefs.putBoolean(PrefKeys.PREF_IS_LOGIN, true);

                            Intent mainIntent = new Intent(ModeratorSignup.this, BottomNavigation.class);
                            startActivity(mainIntent);
                            // finish removes this screen, so Back from BottomNavigation does not
                            // return to the form.
                            finish();
                        } else {
                            // An error answer has no body, so a fixed message is shown instead.
                            Toast.makeText(ModeratorSignup.this, response.body() != null ? response.body().getMessage() : "Sign up failed", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    // The dialog is dismissed and nothing is saved; the form keeps its input for
                    // another attempt.
                    t.printStackTrace();
                    dismisDialog();
                    Toast.makeText(ModeratorSignup.this, "Sign up failed", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.modbtnusignup)
    public void onViewClicked() {
        // Checks stop at the first failing field, so one error shows per tap. Example: a
        // 6-character password with a blank first name reports only the password length, because
        // the password check comes first. Qualification is sent without any check.
        try {
            String email = modedtuemail.getText().toString().trim();
            String mobileNumber = modedtumobilenumber.getText().toString().trim();
            String password = modedtupassword.getText().toString().trim();
            String firstName = modedtufirstname.getText().toString().trim();
            String lastName = modedtulastname.getText().toString().trim();
            String qualification = modedtuqualification.getText().toString().trim();


            if (C.isEmpty(modedtuemail.getText().toString().trim())) {
                modedtuemail.setError("Email should not be blank");
            } else if (!C.isValidEmailId(modedtuemail.getText().toString().trim())) {
                modedtuemail.setError("Enter Valid Email");
            } else if (C.isEmpty(modedtumobilenumber.getText().toString().trim())) {
                modedtumobilenumber.setError("Mobile number should not be blank");
            } else if (C.isEmpty(modedtupassword.getText().toString().trim())) {
                modedtupassword.setError("Password number should not be blank");
            } else if (modedtupassword.getText().toString().trim().length() < 8) {
                modedtupassword.setError("Password should not be less than 8 chars");
            } else if (C.isEmpty(modedtufirstname.getText().toString().trim())) {
                modedtufirstname.setError("Firstname should not be empty");
            } else if (C.isEmpty(modedtulastname.getText().toString().trim())) {
                modedtulastname.setError("Lastname should not be empty");
            } else if (C.isEmpty(categoryId)) {
                Toast.makeText(this, "Please select moderator", Toast.LENGTH_SHORT).show();
            } else {
                register(email, mobileNumber, password, categoryId, firstName, lastName, qualification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the category callback once categoryLists is set. The spinner also reports its
     * initial selection, so the first category becomes categoryId without user input.
     */
    private void initCategorySpinner() {
        StandardSpinnerAdapter categoryAdapter = new StandardSpinnerAdapter(this, categoryLists);
        spinnerCat.setAdapter(categoryAdapter);
        spinnerCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = (CategoryList) parent.getItemAtPosition(position);
                categoryId = selectedCategory.getMcId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Spinner adapter over the category list, where each item id is simply its position.
     */
    public class StandardSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context context;
        private List<CategoryList> categories;

        public StandardSpinnerAdapter(Context context, List<CategoryList> categories) {
            this.categories = categories;
            this.context = context;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup viewgroup) {

            // A new view is made on every call and the recycled view argument is ignored; category
            // names are trimmed before display.
            TextView txt = new TextView(ModeratorSignup.this);
            // Padding values are raw pixels, while setTextSize takes scaled pixels.
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(categories.get(position).getMcName().trim());
            txt.setTextColor(Color.WHITE);

            return txt;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(ModeratorSignup.this);
            // The closed spinner shows the selected name with ic_down at its right end and wider
            // left padding than the dropdown rows.
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(36, 16, 16, 16);
            txt.setTextSize(20);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            txt.setText(categories.get(i).getMcName().trim());
            txt.setTextColor(Color.WHITE);

            return txt;
        }
    }
}
