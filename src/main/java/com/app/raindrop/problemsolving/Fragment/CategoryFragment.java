/*
 * Loads the category list from the server into a RecyclerView and keeps the offline banner in step
 * with connectivity. onCreateView binds the views, creates one list, hands that same list to
 * CategoryAdapter and starts getCategories; the retry button calls getCategories again.
 * getCategories checks the network and shows a blocking progress dialog. On a status-1 answer it
 * swaps the list contents in place and notifies the adapter. setProgress, the callbacks and
 * dismisDialog share the dialog field.
 */
package com.app.raindrop.problemsolving.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.raindrop.problemsolving.Activity.BottomNavigation;
import com.app.raindrop.problemsolving.Adapter.CategoryAdapter;
import com.app.raindrop.problemsolving.CommonUtils.NetworkUtils;
import com.app.raindrop.problemsolving.Model.CategoryModel.Category;
import com.app.raindrop.problemsolving.Model.CategoryModel.CategoryList;
import com.app.raindrop.problemsolving.R;
import com.app.raindrop.problemsolving.Retrofit.RestAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the server's categories; a tap opens that category's moderators (CategoryAdapter).
 * Offline it shows the offline banner, whose retry button loads again.
 */
public class CategoryFragment extends Fragment {
    /**
     * Holds only the most recent dialog from setProgress; dismisDialog closes that one.
     */
    ProgressDialog dialog;
    BottomNavigation mainActivity;
    Unbinder unbinder;
    /**
     * The adapter keeps this exact list object, so updates must change its contents rather than
     * replace the reference.
     */
    List<CategoryList> categoryLists;
    CategoryAdapter categoryAdapter;

    @BindView(R.id.catrecyclerview)
    RecyclerView catrecyclerview;

    @BindView(R.id.failed_retry)
    Button failedRetry;

    @BindView(R.id.offmess)
    RelativeLayout offmess;

    private OnFragmentInteractionListener listener;

    public CategoryFragment() {
    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter opens ModeratorList from the hosting BottomNavigation.
        mainActivity = (BottomNavigation) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        // ButterKnife.bind must run before any bound view is touched; getCategories below may use
        // offmess, so this order matters.
        unbinder = ButterKnife.bind(this, view);
        catrecyclerview.setLayoutManager(new LinearLayoutManager(mainActivity));
        // A fresh empty list on each view creation, so a recreated view starts blank until the
        // request answers.
        categoryLists = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(mainActivity, categoryLists);
        catrecyclerview.setAdapter(categoryAdapter);
        getCategories();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws a RuntimeException naming the host.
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
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Bound by ButterKnife; repeats the whole load, including the network check, so a device still
     * offline gets the banner and toast again.
     */
    @OnClick(R.id.failed_retry)
    public void onViewClicked() {
        getCategories();
    }

    private void setProgress() {
        try {
            // A new non-cancelable dialog per load, so the user cannot dismiss it while the
            // request runs; any exception while building or showing it is printed and the load
            // goes on without a dialog.
            dialog = new ProgressDialog(mainActivity);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismisDialog() {
        // Does nothing when no dialog exists or it is no longer showing, so both callbacks can
        // call it unconditionally.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Only a status of 1 replaces the list and hides the offline banner.
     */
    private void getCategories() {
        // With no connection no request is made: the banner is shown and a toast asks the user to
        // connect.
        if (NetworkUtils.isNetworkConnected(mainActivity)) {
            setProgress();
            Call<Category> call = RestAdapter.createAPI().category();
            call.enqueue(new Callback<Category>() {
                @Override
                public void onResponse(Call<Category> call, Response<Category> response) {
                    // The dialog closes before the body is checked, so it goes away on every
                    // answer, including a null body or a status other than 1.
                    dismisDialog();
                    try {
                        if (response.body() != null && response.body().getStatus() == 1) {
                            offmess.setVisibility(View.GONE);
                            // Clearing and then adding to the same list object keeps the adapter's
                            // reference valid; notifyDataSetChanged then redraws every row.
                            categoryLists.clear();
                            categoryLists.addAll(response.body().getCategoryList());
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // The view may already be unbound when the answer arrives.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Category> call, Throwable t) {
                    // A transport failure only closes the dialog and prints the error; the list
                    // and the banner keep their previous state.
                    dismisDialog();
                    t.printStackTrace();
                }
            });
        } else {
            offmess.setVisibility(View.VISIBLE);
            Toast.makeText(mainActivity, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }
}
