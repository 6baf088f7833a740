/*
 * Shows and edits the signed-in user's profile inside the BottomNavigation activity. onCreateView
 * binds the views, loads the photo with Glide and fills the text fields from the cached
 * UserDetails through setdata. The update button sends the trimmed first and last names through a
 * Retrofit call and, on status 1, rewrites the stored user-detail JSON in Prefs. Tapping the photo
 * asks for camera permission, then storage permission, then opens the media picker;
 * onActivityResultListener hands the picked file to UCrop and, on the UCrop result, shows the
 * bitmap and uploads the file with a Volley multipart request. One ProgressDialog field serves
 * both network paths: setProgress shows it and each of their callbacks closes it through
 * dismisDialog.
 */
package com.app.raindrop.problemsolving.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Activity.UCrop;
import com.app.raindrop.problemsolving.CommonUtils.C;
import com.app.raindrop.problemsolving.CommonUtils.MyApp;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.CommonUtils.PrefKeys;
import com.app.raindrop.problemsolving.CommonUtils.Prefs;
import com.app.raindrop.problemsolving.Config;
import com.app.raindrop.problemsolving.Model.RegisterUser.Register;
import com.app.raindrop.problemsolving.Model.RegisterUser.UserDetails;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;
import com.app.raindrop.problemsolving.Volley.MySingleton;
import com.app.raindrop.problemsolving.Volley.VolleyMultipartRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.synenex.lib.mediapicker.utils.FTMediaPickerUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    @BindView(R.id.user_photo)
    CircleImageView userPhoto;
    @BindView(R.id.user_photo_edit_fab)
    FloatingActionButton userPhotoEditFab;
    @BindView(R.id.user_firstname)
    EditText userFirstname;
    @BindView(R.id.user_lastname)
    EditText userLastname;
    @BindView(R.id.user_email)
    EditText userEmail;
    @BindView(R.id.user_mobile)
    EditText userMobile;
    @BindView(R.id.btnupdateprof)
    Button btnupdateprof;
    /**
     * Set in onAttach and cleared in onDetach; the interface declares no methods, so this only
     * enforces the host's type.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Taken from MyApp in onCreateView; update, uploadImage and the click handler read ids and the
     * image name from this reference.
     */
    UserDetails userDetails;
    /**
     * setProgress replaces this on every call, so dismisDialog only closes the most recent dialog.
     */
    ProgressDialog dialog;
    /**
     * Request code sent with the read/write storage permission request in
     * requestStoragePermission.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    Unbinder unbinder;
    /**
     * The host cast to BottomNavigation; the picker and UCrop are started on it, so their results
     * reach the activity, which forwards them to the listener registered here.
     */
    private BottomNavigation navigateActivity;
    /**
     * Request code for the media picker, checked again when its result comes back.
     */
    private static int RESULT_LOAD_IMAGE = 100;
    /**
     * Path of the UCrop output, set in onActivityResultListener before it is uploaded.
     */
    String picturePath = "";
    /**
     * Bitmap decoded from picturePath; it is shown at once and set on userPhoto again after a
     * successful upload.
     */
    Bitmap bitmap;

    public ProfileFragment() {
    }


    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no menu items of its own; it takes part in the menu to hide logout.
        setHasOptionsMenu(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the host menu contains R.id.logout; it hides that item while this fragment is
        // shown.
        MenuItem item = menu.findItem(R.id.logout);
        item.setVisible(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before setdata or Glide touch the ButterKnife fields below.
        View v = inflater.inflate(R.layout.fragment_two, container, false);
        // Throws ClassCastException if the host is not a BottomNavigation.
        navigateActivity = (BottomNavigation) getActivity();
        unbinder = ButterKnife.bind(this, v);
        userDetails = MyApp.getUserDetail();

        String profPath = C.getMyProfilePath();
        // When C.getMyProfilePath returns a non-empty value that value is loaded; otherwise the
        // server image named by getUserImage is loaded, with the profile drawable as placeholder.
        if (!C.isEmpty(profPath)) {
            Glide.with(getActivity())
                    .load(profPath)
                    .thumbnail(0.5f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userPhoto);

        } else {
            Glide.with(getActivity())
                    .load("http://profile-host.example/public/userProfilePic/" + userDetails.getUserImage())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.profile)
                    .into(userPhoto);
        }


        setdata();
        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time instead of later.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // Hides the host's header before unbind nulls the bound fields; after this the upload
        // callback finds userPhoto null.
        navigateActivity.headenamereview.setVisibility(View.GONE);
        super.onDestroyView();
        unbinder.unbind();


    }


    public interface OnFragmentInteractionListener {
    }

    @OnClick({R.id.user_photo, R.id.user_photo_edit_fab})
    public void onViewClicked(View view) {
        // Both the photo and its edit button lead to the same choice: a single "Set Profile pic"
        // dialog when the user has no image, else update/delete options.
        switch (view.getId()) {
            case R.id.user_photo:
            case R.id.user_photo_edit_fab:
                if (C.isEmpty(userDetails.getUserImage())) {
                    showSetPhotoOption();
                } else {
                    showPhotoOptions();
                }
                break;

        }
    }


    @OnClick(R.id.btnupdateprof)
    public void onViewClicked() {
        update();
    }


    /**
     * Hints are set only for empty names, so they appear when the fields show no text; email and
     * mobile are shown as stored.
     */
    private void setdata() {
        if (C.isEmpty(userDetails.getFirstName())) {
            userFirstname.setHint("Enter Firstname");
        }
        if (C.isEmpty(userDetails.getLastName())) {
            userLastname.setHint("Enter Lastname");
        }
        userFirstname.setText(userDetails.getFirstName());
        userLastname.setText(userDetails.getLastName());
        userEmail.setText(userDetails.getEmail());
        userMobile.setText(userDetails.getMobileNumber());
    }

    /**
     * Shows the blocking dialog, then sends the edited names; only the names are sent, not email
     * or mobile.
     */
    private void update() {
        setProgress();
        String id;
        // The id falls back to the moderator id only when userId is null, not when it is an empty
        // string; for example, userId null and moderatorId "7" sends "7".
        if (userDetails.getUserId() == null) {
            id = userDetails.getModeratorId();
        } else {
            id = userDetails.getUserId();
        }
        String user_firstname = userFirstname.getText().toString().trim();
        String user_lastname = userLastname.getText().toString().trim();
        Log.e("DONE", ">>>>>>" + userDetails.getUserId());
        Log.e("DONE", ">>>>>>" + userDetails.getUgId());


        // Arguments go in the order ugId, chosen id, first name, last name.
        Call<Register> call = RestAdapter.createAPI().profileupdate(userDetails.getUgId(), id, user_firstname, user_lastname);
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {
                dismisDialog();
                try {
                    // Status 1 counts as success; a null body or any other status goes to the else
                    // branch, which logs the body and shows the failure toast.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        if (response.body() != null) {
                            Log.e("DONE", ">>>>>>>>" + new Gson().toJson(response.body()));
                            // The names are set on the MyApp object, but the JSON written to Prefs
                            // comes from the response's own userDetails, not from that object.
                            UserDetails userDetails = MyApp.getUserDetail();
                            userDetails.setFirstName(response.body().getUserDetails().getFirstName());
                            userDetails.setLastName(response.body().getUserDetails().getLastName());
                            String jsonInString = new Gson().toJson(response.body().getUserDetails());
                            Prefs.putString(PrefKeys.PREF_USER_DETAIL, jsonInString);
                            MyApp.getUserDetail();
                        }
                    } else {
                        Log.e("DONE", ">>>>>>>>" + new Gson().toJson(response.body()));
                        Toast.makeText(MyApp.getMyApp(), "Profile not updated", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {
                dismisDialog();
                Toast.makeText(MyApp.getMyApp(), "Profile not updated", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Returns true only when the permission is already granted; otherwise it requests it and
     * returns false, so the caller shows nothing on that tap and the user taps again after
     * granting.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    permission)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Needs camera permission before offering options; choosing "Update pic" (index 0) continues
     * to the storage permission check and the picker.
     */
    public void showPhotoOptions() {
        boolean cameraPermissionGranted = askForPermission(Manifest.permission.CAMERA, 1);

        if (cameraPermissionGranted) {
            CharSequence[] items = {"Update pic", "Delete Pic"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Options").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        requestStoragePermission();
                    }
                }
            });
            builder.create().show();
        }

    }

    /**
     * Same flow as showPhotoOptions for a user with no image: one untitled item that leads to
     * requestStoragePermission.
     */
    public void showSetPhotoOption() {
        boolean cameraPermissionGranted = askForPermission(Manifest.permission.CAMERA, 1);

        if (cameraPermissionGranted) {
            CharSequence[] items = {"Set Profile pic"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        requestStoragePermission();
                    }
                }
            });
            builder.create().show();
        }

    }

    /**
     * The dialog is not cancelable, so it stays until a network callback calls dismisDialog;
     * errors while building or showing it are logged.
     */
    private void setProgress() {
        try {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no dialog was ever created or it is already closed.
     */
    private void dismisDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Offline, nothing happens: no dialog, no request and no message.
     */
    public void uploadImage(final String filePath) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            setProgress();
            // POSTs to Config.uploadPic with the id fields as form parameters and the image as a
            // file part.
            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Config.uploadPic,
                    new com.android.volley.Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            try {
                                dismisDialog();
                                if (C.isEmpty(String.valueOf(response)))
                                    return;
                                // The body is decoded with the platform default charset and must
                                // be a JSON object with an int "status".
                                String resultResponse = new String(response.data);

                                Log.e("resultResponse", ">> " + resultResponse);
                                JSONObject result = new JSONObject(resultResponse);
                                int status = result.getInt("status");

                                if (status == 1) {
                                    // On status 1 with "userDetails", the new image name is stored
                                    // on the MyApp user, the cropped bitmap is shown, and both the
                                    // user JSON and the local file path (PROFILE_PIC) are saved.
                                    if (result.has("userDetails")) {
                                        String fileName = result.getJSONObject("userDetails").getString("user_Image");
                                        UserDetails userDetails = MyApp.getUserDetail();
                                        userDetails.setUserImage(fileName);
                                        // The view is gone once the user has left the screen.
                                        if (userPhoto != null) {
                                            userPhoto.setImageBitmap(bitmap);
                                        }

                                        String jsonInString = new Gson().toJson(userDetails);
                                        Prefs.putString(PrefKeys.PREF_USER_DETAIL, jsonInString);
                                        Prefs.putString(PrefKeys.PROFILE_PIC, filePath);

                                        Log.e("jsonInString",">>>>>>>"+new Gson().toJson(MyApp.getUserDetail()));

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed upload closes the dialog and logs the error; the user sees
                            // no message and the locally shown bitmap stays.
                            dismisDialog();
                            error.printStackTrace();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // The three ids are sent as given, including a null when the user has only a
                    // moderator id or only a user id.
                    Map<String, String> params = new HashMap<>();
                    params.put("ugId", userDetails.getUgId());
                    params.put("moderatorId", userDetails.getModeratorId());
                    params.put("userId", userDetails.getUserId());
                    Log.i("params", ">>>>>>>" + params);
                    return params;
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                    // The part is named "file" with the fixed file name "test.png"; its bytes are
                    // read from filePath when Volley asks for them.
                    params.put("file", new VolleyMultipartRequest.DataPart("test.png", getFileBytes(filePath), "image/*"));
                    return params;
                }
            };


            MySingleton.getInstance(getActivity()).addToRequestQue(multipartRequest);
        }
    }

    /**
     * The buffer is sized from File.length, which is 0 for a missing file, giving an empty array;
     * a 2048-byte file gives a 2048-byte array. Read errors are logged and the buffer is returned
     * as it stands.
     */
    public byte[] getFileBytes(String imageFilePath) {
        File imageFile = new File(imageFilePath);
        byte[] buffer = new byte[(int) imageFile.length()];
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(imageFilePath))) {
            inputStream.read(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Both read and write storage permission must be granted to open the picker; otherwise they
     * are requested and the picker is not opened on this tap.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //You already have the permission, just go ahead.
            showFileChooser();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Asks the media picker for one image from camera or gallery with logging off, and grants read
     * access to returned URIs.
     */
    private void showFileChooser() {

        Intent intent = new Intent();
        intent.setAction(FTMediaPickerUtils.OPEN_IMAGE_PICKER);
        intent.putExtra(FTMediaPickerUtils.IMAGE_PICKER_TYPE, FTMediaPickerUtils.CAMERA_GALLERY_BOTH);
        intent.putExtra(FTMediaPickerUtils.IMAGES_SELECTION_SIZE, 1);
        intent.putExtra(FTMediaPickerUtils.PICKER_LOG_ENABLE, false);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The listener must be registered before starting, since the result is delivered to the
        // activity, not to this fragment.
        navigateActivity.setOnActivityResultListener(onActivityResultListener);
        navigateActivity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }


    /**
     * Handles two stages: a UCrop.REQUEST_CROP result is decoded, shown and uploaded; a picker
     * result (RESULT_LOAD_IMAGE) is passed on to UCrop. The crop case is tested first.
     */
    BottomNavigation.onActivityResultListener onActivityResultListener = new BottomNavigation.onActivityResultListener() {
        @Override
        public void onActivityResultListener(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                try {
                    Uri croppedUri = UCrop.getOutput(data);
                    picturePath = croppedUri.getPath();
                    // Decodes the cropped file through the content resolver from a file URI built
                    // from picturePath.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), Uri.fromFile(new File(picturePath)));
                    userPhoto.setImageBitmap(bitmap);
                    uploadImage(picturePath);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
                    if (data.hasExtra(FTMediaPickerUtils.EXTRA_RESULT)) {
                        ArrayList<String> list = data.getStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT);
                        // Only the first path is used, matching the selection size of 1.
                        if (list.size() > 0) {
                            String filePath = list.get(0);

                            // Registered again so the UCrop result, also delivered to the
                            // activity, reaches this same listener.
                            navigateActivity.setOnActivityResultListener(onActivityResultListener);

                            final String profileFilePath = C.getProfileFilePath(getActivity());
                            UCrop.of(Uri.parse("file://" + filePath), Uri.parse("file://" + profileFilePath)).start(navigateActivity);

                        }
                    }
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a picker result delivered straight to the fragment the same way as the listener:
        // the first path goes to UCrop and the listener is registered for the UCrop result.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            if (data.hasExtra(FTMediaPickerUtils.EXTRA_RESULT)) {
                ArrayList<String> list = data.getStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT);
                if (list.size() > 0) {
                    String filePath = list.get(0);

                    navigateActivity.setOnActivityResultListener(onActivityResultListener);

                    final String profileFilePath = C.getProfileFilePath(getActivity());
                    UCrop.of(Uri.parse("file://" + filePath), Uri.parse("file://" + profileFilePath)).start(navigateActivity);

                }
            }
        }
    }
}
