/*
 * Shows a vertical list of content categories fetched from the server and rendered by
 * TagTrendAdapter from the shared categories list. onCreate reads the user id, token and language
 * from shared preferences; the first fetch runs from setUserVisibleHint once the fragment is
 * visible, and later fetches only from a tap on the error view. A tag click either builds a
 * playlist of the clicked category's type-3 posts and opens the player at the clicked post, or
 * opens that category's page, sometimes after an interstitial whose completion arrives in
 * onResult. The server's msgcode decides between showing categories, an empty or error state,
 * logging out, or wiping preferences and restarting at the splash screen.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TagTrendAdapter;

import callback.InterstitialListener;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.ActivityAllCategoryDataByPostTaken;
import com.pelrerel.shortvideo.app.appMain.ActivityFullItemVideoPlayerUserPost;
import com.pelrerel.shortvideo.app.appMain.ActivityMyNotificationList;
import com.pelrerel.shortvideo.app.appMain.ActivitySearchByDataUserUserSecurityDetails;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import java.util.ArrayList;

import model.allOther.DashboardModel;
import model.appDashboard.UserDashboardResponse;

import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

public class ExploreFragment extends Fragment implements View.OnClickListener, InterstitialListener {

    /**
     * The same list object is given to TagTrendAdapter; fetchCategories replaces its contents in
     * place and notifies, and both the click handler and onResult index into it.
     */
    private final ArrayList<DashboardModel.DashboardCategory> categories = new ArrayList<>();
    private TagTrendAdapter categoryAdapter;
    private RecyclerView recyclerView;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private retrofit2.Call<DashboardModel> categoriesCall;
    private String userId = "", accessToken = "", languageCode = "";
    private int interestValue = 0;
    private RelativeLayout searchLayout;
    private ImageView notificationIcon, errorImage;
    private TextView headerText, descText, retryText;
    private View loaderView, errorView;
    private SharedPreferences prefs;
    /**
     * Refers to this fragment and is handed to showInterstitial so that onResult receives the
     * completion.
     */
    private InterstitialListener itemListener;
    /**
     * Written on each accepted click and read later by onResult, so if another category is clicked
     * before the interstitial callback arrives, the later click decides which page opens.
     */
    private int selectedPosition = 0;
    /**
     * Becomes true after the first visible hint and is never reset, so setUserVisibleHint loads
     * only once and later loads come from retry taps.
     */
    private boolean dataLoaded = false;

    public ExploreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        // Missing keys fall back to "x" for the id and token and "en" for the language; these
        // values are sent to the server and used by onClick's guest check.
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        languageCode = prefs.getString("extra_lng_code", "en");
        interestValue = prefs.getInt("extra_intrest_nonvage", 0);
        itemListener = this;
        ZoneVidAppDataShare.getInstance().showAd(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_module_five_data_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchLayout = view.findViewById(R.id.relativeSarch);
        notificationIcon = view.findViewById(R.id.imgNotificationCat);
        recyclerView = view.findViewById(R.id.recycleviewOne);
        errorImage = view.findViewById(R.id.imgErrorImage);
        loaderView = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);

        // With nested scrolling off, the list does not take part in a scrolling parent's nested
        // scroll.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setNestedScrollingEnabled(false);
        // Uses the manager defined below, which catches an IndexOutOfBoundsException during layout
        // instead of letting it end the app.
        WrappingLinearLayoutManager layoutManager =
                new WrappingLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new TagTrendAdapter(getActivity(), categories);
        recyclerView.setAdapter(categoryAdapter);
        // The list is still empty here; rows appear once fetchCategories fills categories and
        // notifies again.
        categoryAdapter.notifyDataSetChanged();
        // The adapter reports the clicked view, the category index i into categories, the item
        // index pos into that category's dashboardList, and a value that picks the action.
        categoryAdapter.listener = new TagTrendAdapter.TagClickListener() {
            @Override
            public void onItemClick(View view, int i, int pos, int value) {
                // Callbacks with no view or with NO_POSITION, which RecyclerView reports for a row
                // being removed, are ignored.
                if (view != null && i != RecyclerView.NO_POSITION) {
                    selectedPosition = i;
                    // A value of 5689 takes the player path; any other value opens the category
                    // page.
                    if (value == 5689) {
                        ZoneVidAppDataShare.playerOpenCount++;

                        DashboardModel.DashboardCategory usersMainCategoryData = categories.get(i);

                        ZoneVidAppDataShare.playerOpenCount = ZoneVidAppDataShare.playerOpenCount + 1;

                        ArrayList<UserDashboardResponse.DashboardListItem> dataList
                                = new ArrayList<>();
                        ArrayList<Long> paginateIds
                                = new ArrayList<>();
                        // Only non-null entries with postTypeId 3 are copied, and each copy adds
                        // its updatedUnixDate to paginateIds, so both lists keep the same length
                        // and order; for [A type 3, null, B type 1, C type 3] dataList is [A, C]
                        // and paginateIds is [A's date, C's date]. A null postTypeId would throw
                        // on intValue.
                        for (int jj = 0; jj < usersMainCategoryData.dashboardList.size(); jj++) {
                            if(usersMainCategoryData.dashboardList.get(jj) != null) {
                                if (usersMainCategoryData.dashboardList.get(jj).postTypeId.intValue() == 3) {
                                    // The arguments are positional and must follow the
                                    // DashboardListItem constructor's parameter order exactly.
                                    UserDashboardResponse.DashboardListItem data = new UserDashboardResponse.DashboardListItem(
                                            usersMainCategoryData.dashboardList.get(jj).moduleDataId,
                                            usersMainCategoryData.dashboardList.get(jj).catModuleId,
                                            usersMainCategoryData.dashboardList.get(jj).catKey,
                                            usersMainCategoryData.dashboardList.get(jj).userId,
                                            usersMainCategoryData.dashboardList.get(jj).uniqueUserName,
                                            usersMainCategoryData.dashboardList.get(jj).postTypeId,
                                            usersMainCategoryData.dashboardList.get(jj).image,
                                            usersMainCategoryData.dashboardList.get(jj).catName,
                                            usersMainCategoryData.dashboardList.get(jj).title,
                                            usersMainCategoryData.dashboardList.get(jj).textOne,
                                            usersMainCategoryData.dashboardList.get(jj).textTwo,
                                            usersMainCategoryData.dashboardList.get(jj).textThree,
                                            usersMainCategoryData.dashboardList.get(jj).image,
                                            usersMainCategoryData.dashboardList.get(jj).file,
                                            usersMainCategoryData.dashboardList.get(jj).url,
                                            usersMainCategoryData.dashboardList.get(jj).createdUnixDate,
                                            usersMainCategoryData.dashboardList.get(jj).updatedUnixDate,
                                            usersMainCategoryData.dashboardList.get(jj).visitCount,
                                            usersMainCategoryData.dashboardList.get(jj).likeCount,
                                            usersMainCategoryData.dashboardList.get(jj).commentCount,
                                            usersMainCategoryData.dashboardList.get(jj).downloadCount,
                                            usersMainCategoryData.dashboardList.get(jj).isOnlyMe,
                                            usersMainCategoryData.dashboardList.get(jj).isYouLiked,
                                            usersMainCategoryData.dashboardList.get(jj).isYouCommented,
                                            usersMainCategoryData.dashboardList.get(jj).userProfileImg,
                                            usersMainCategoryData.dashboardList.get(jj).userName,
                                            usersMainCategoryData.dashboardList.get(jj).isDisable,
                                            usersMainCategoryData.dashboardList.get(jj).isFollowing);
                                    paginateIds.add(usersMainCategoryData.dashboardList.get(jj).updatedUnixDate);
                                    dataList.add(data);
                                }
                            }
                        }

                        // Finds the clicked post's index within the filtered list by moduleDataId;
                        // with dataList [A, C], clicking C gives 1, and clicking B, which was
                        // filtered out, leaves 0. The entry at pos must be non-null or the
                        // comparison throws.
                        int playerPos = 0;
                        for (int k = 0; k < dataList.size(); k++) {
                            if (dataList.get(k).moduleDataId.equals(usersMainCategoryData.dashboardList.get(pos).moduleDataId)) {
                                playerPos = k;
                                break;
                            }
                        }
                        Intent intent = new Intent(getActivity(),
                                ActivityFullItemVideoPlayerUserPost.class);

                        // An ArrayList goes into the intent as a Serializable extra, so every
                        // DashboardListItem in it must be serializable at runtime.
                        intent.putExtra("arr_data_list", dataList);
                        intent.putExtra("arr_paginate", paginateIds);
                        intent.putExtra("random", 0L);
                        intent.putExtra("pagecode", 0);
                        intent.putExtra("pos", playerPos);
                        intent.putExtra("cat_id", usersMainCategoryData.catId);
                        intent.putExtra("other_user_id", "");
                        startActivity(intent);
                        return;
                    } else {
                        // Counts 1 and 2 open the category directly and count 3 takes the
                        // interstitial path. In that case the page is opened later by
                        // onResult, which reads selectedPosition set above, so that field must
                        // stay in step with i.
                        ZoneVidAppDataShare.categoryOpenCount = ZoneVidAppDataShare.categoryOpenCount + 1;
                        // every third category click shows an interstitial first
                        if (ZoneVidAppDataShare.categoryOpenCount % 3 == 0) {
                            // The cast requires the host activity to be an AppCompatActivity; the
                            // page is then opened from onResult rather than here.
                            ZoneVidAppDataShare.getInstance().
                                    showInterstitial((AppCompatActivity) ExploreFragment.this.getActivity(), 23, itemListener);
                        } else {
                            // selectedPosition was set to i just above, so this is the clicked
                            // category.
                            DashboardModel.DashboardCategory usersMainCategoryData = categories.get(selectedPosition);

                            Intent intent = new Intent(getActivity(),
                                    ActivityAllCategoryDataByPostTaken.class);

                            intent.putExtra("cat_id", usersMainCategoryData.catId);
                            intent.putExtra("cat_name", usersMainCategoryData.catName);
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        };

        errorView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached and shown, so a visible hint that
        // arrives earlier loads nothing and the load waits for a later visible hint.
        if (isVisible() && isVisibleToUser) {
            if (!dataLoaded) {
                refreshData();
                // Set even when refreshData found no network, so from then on only a tap on the
                // error view fetches again.
                dataLoaded = true;
            }
        }
    }

    private void refreshData() {
        // The connectivity check comes before any request, and when offline, error state 1 is
        // shown without contacting the server.
        if (UtilsData.isNetworkConnected(getActivity())) {
            // Clears any earlier error and shows the loader, which both request callbacks hide
            // again.
            hideErrorView();
            loaderView.setVisibility(View.VISIBLE);
            fetchCategories();
        } else {
            showErrorState(1, "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search case uses this; a blank or guest id opens the login and sign-up screen
        // instead of search.
        boolean guestUser = UtilsData.isBlankOrGuest(userId);
        switch (v.getId()) {
            case R.id.imgNotificationCat: {
                startActivity(new Intent(getActivity(), ActivityMyNotificationList.class));
                break;
            }
            case R.id.relativeSarch: {

                if (!guestUser)
                    startActivity(new Intent(getActivity(), ActivitySearchByDataUserUserSecurityDetails.class));
                else
                    startActivity(new Intent(getActivity(), NewLoginSignUpShareGif.class));
                break;
            }

            // A tap on the error view runs the same connectivity check and fetch as the first
            // load.
            case R.id.relative_error: {
                refreshData();
                break;
            }
        }
    }

    /**
     * Called back through itemListener after the interstitial. requestCode and resultCode are not
     * read; the category at selectedPosition is opened. The callback is dropped if the fragment is
     * detached or its activity is finishing, and the work then runs on the UI thread whatever
     * thread called it.
     */
    @Override
    public void onResult(int requestCode, final int resultCode) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoneVidAppDataShare.getInstance().showAd(getActivity());
                DashboardModel.DashboardCategory usersMainCategoryData = categories.get(selectedPosition);

                Intent intent = new Intent(getActivity(),
                        ActivityAllCategoryDataByPostTaken.class);

                intent.putExtra("cat_id", usersMainCategoryData.catId);
                intent.putExtra("cat_name", usersMainCategoryData.catName);
                startActivity(intent);
            }
        });
    }

    /**
     * errorFlag 1 is no connection, 2 is a failed request or response, and 3 shows the server's
     * message with the header hidden; any other value only updates the retry text and shows the
     * view.
     */
    private void showErrorState(int errorFlag, String message) {
        retryText.setText("Tap to retry");
        switch (errorFlag) {
            case 1: {
                headerText.setText("No Internet Connection");
                descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
                errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
                break;
            }
            case 2: {
                headerText.setText("Something went wrong !\t");
                descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
                errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
                break;
            }
            case 3: {
                headerText.setVisibility(View.GONE);
                descText.setText(message);
                errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
                break;
            }
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    private void fetchCategories() {
        // The signature input is the user id, token and language joined in that order, the same
        // three values sent as separate parameters, with "all" as the last argument.
        categoriesCall = ApiClient.getRetrofit().create(ApiService.class)
                .getCategoryModules(UtilsData.signRequest(userId + accessToken + languageCode), userId, accessToken, languageCode, "all");

        categoriesCall.enqueue(new retrofit2.Callback<DashboardModel>() {
            @Override
            public void onResponse(retrofit2.Call<DashboardModel> call, Response<DashboardModel> response) {
                try {
                    // The loader is hidden before the response is checked, so it goes away for
                    // every outcome, including exceptions thrown below.
                    loaderView.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // msgcode 1 with categories replaces the list; 1 with an empty list or 0
                        // shows the server message as state 3; 99 logs out; 100 shows a toast,
                        // wipes preferences and restarts at the splash screen; any other code
                        // leaves the screen with only the loader hidden.
                        if (response.body().msgcode == 1) {
                            if (response.body().displayCatList.size() > 0) {
                                categories.clear();
                                categories.addAll(response.body().displayCatList);
                                if (categories.size() > 0) {
                                    categoryAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showErrorState(3, response.body().message);
                            }
                        } else if (response.body().msgcode == 0) {
                            showErrorState(3, response.body().message);
                        } else if (response.body().msgcode == 99) {
                            UtilsData.logout(getActivity().getApplicationContext());
                        } else if (response.body().msgcode == 100) {
                            UtilsData.showTakeViewerToast(response.body().message, getActivity());

                            SharedPreferences.Editor editor = prefs.edit();
                            // clear() removes every key in this preferences file, including the
                            // stored id, token and language read in onCreate.
                            editor.clear().apply();
                            getActivity().finish();
                            Intent mainIntent = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            // CLEAR_TASK together with NEW_TASK removes the activities of the
                            // current task, so the splash screen starts in a fresh one.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                        }
                    } else {
                        showErrorState(2, "");
                    }
                } catch (Exception e) {
                    showErrorState(2, "");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<DashboardModel> call, Throwable t) {
                // A call cancelled by onDestroy also reports here; skipping it keeps a destroyed
                // fragment from updating its views.
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    showErrorState(2, "");
                    if (loaderView != null)
                        loaderView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling makes the pending callback arrive as a failure with isCanceled true, which
        // onFailure ignores.
        if (categoriesCall != null) {
            categoriesCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Vertical LinearLayoutManager whose one change is to catch an IndexOutOfBoundsException from
     * onLayoutChildren, print it and abandon that layout pass instead of crashing.
     */
    private final class WrappingLinearLayoutManager extends LinearLayoutManager {

        WrappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler,
                                     RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
