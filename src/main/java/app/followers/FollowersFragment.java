/*
 * Shows a paged list of the followers of the user whose id arrives in the "other_user_id"
 * argument, fetched with Retrofit from the followers API. The first page loads when the view is
 * created if the host's tabPos is 0, and otherwise the first time the fragment becomes visible to
 * the user. Pull-to-refresh and tapping the error panel reload through loadFollowers. Scrolling to
 * the bottom appends a null footer, bumps page and requests the next page, and the callback then
 * replaces the footer with new rows or removes it. The page, hasMore and loadedCount fields are
 * shared by the scroll listener and the callback and must stay in step with the footer's position.
 */
package app.followers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.appMain.ActivityFollowersUserDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.FollowersAdapter;

import model.allOther.DataFollowersFly;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

public class FollowersFragment extends Fragment implements View.OnClickListener {
    /**
     * The adapter is built over this same list instance, so each change here must be followed by a
     * matching notify call. While a later page is loading it holds a null footer at index
     * loadedCount.
     */
    private final List<DataFollowersFly.UserFollowers> followers = new ArrayList<>();
    private RecyclerView recyclerView;
    private FollowersAdapter adapter;
    private RelativeLayout loaderLayout;
    private SwipeRefreshLayout swipeRefresh;
    private View errorLayout;
    private ImageView errorImage;
    private TextView headerText, descText, retryText;
    /**
     * userId, accessToken and languageCode are read from preferences in onViewCreated and are
     * sent, and signed, with every request.
     */
    private String lastQuery = "", lastFilter = "", sortOrder = "", cursor = "", userId = "", accessToken = "", languageCode = "";
    /**
     * Gates the scroll listener. It is set false while a request is in flight so further scroll
     * events cannot start a second one, and set true again when a page returns rows.
     */
    private boolean hasMore = true;
    /**
     * Item count before the footer was appended, which is also the footer's index. Example: with
     * 20 rows it is 20, and the footer sits at index 20.
     */
    private int loadedCount = 0;
    /**
     * Zero-based page sent to the API. Page 0 means a full reload, so the callback clears the list
     * first.
     */
    private int page = 0;
    private String otherUserId = "";
    /**
     * Ensures the visibility-triggered load runs once per fragment instance.
     */
    private boolean visibilityHandled = false;
    /**
     * Last enqueued request, kept so onDestroyView can cancel it.
     */
    private Call<DataFollowersFly> call;
    private SharedPreferences prefs;

    public FollowersFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_followers_profile_for_request_display, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whose followers are listed. It is sent with the request and is part of the signed
        // string.
        otherUserId = getArguments().getString("other_user_id");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        loaderLayout = view.findViewById(R.id.relative_loader);
        loaderLayout.setVisibility(View.GONE);
        errorLayout = view.findViewById(R.id.relative_error);
        errorImage = view.findViewById(R.id.imgErrorImage);
        headerText = view.findViewById(R.id.txtHeadetText);
        descText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);
        prefs = getActivity().getApplicationContext().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
        // Missing values fall back to "x", or "en" for the language, and are sent as they are.
        userId = prefs.getString("extra_user_id", "x");
        accessToken = prefs.getString("extra_access_token", "x");
        languageCode = prefs.getString("extra_lng_code", "en");
        final SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new FollowersAdapter(getActivity(), followers, userId);
        recyclerView.setAdapter(adapter);
        // followingAction is not checked, so every action opens the tapped follower's video list,
        // passing that follower's id as other_user_id.
        adapter.listener = new FollowersAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(int position, int followingAction) {
                if (position != RecyclerView.NO_POSITION) {
                    DataFollowersFly.UserFollowers item = followers.get(position);
                    Intent openVideo = new Intent(getActivity(), ActivityUserAddedVideoList.class);
                    openVideo.putExtra("other_user_id", item.getFollower_user_id());
                    startActivity(openVideo);
                }
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    final int visibleItemCount = layoutManager.getChildCount();
                    final int totalItemCount = layoutManager.getItemCount();
                    final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // The last item has been reached once the first visible position plus the
                    // visible count covers the total. Example: 20 items, 8 visible starting at 12,
                    // and 12 + 8 >= 20.
                    if (hasMore && (visibleItemCount + pastVisibleItems >= totalItemCount)) {
                        final View lastItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        final int lastItemBottom = lastItemView.getBottom();
                        final int parentBottom = recyclerView.getHeight();
                        // Also requires the last child's bottom edge to lie within the
                        // RecyclerView's height, so the final row is fully on screen.
                        if (lastItemBottom <= parentBottom) {
                            if (UtilsData.isNetworkConnected(getActivity())) {
                                hasMore = false;
                                // Captured before the null is added, so it is the footer's index.
                                loadedCount = adapter.getItemCount();
                                // a null entry stands for the loading footer
                                followers.add(null);
                                // The list gains the footer at once, but the insert notice and
                                // scroll are posted to run after the current scroll callback.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemInserted(loadedCount);
                                        recyclerView.scrollToPosition(loadedCount);
                                    }
                                });
                                // requestFollowers reads the page field, so it must be incremented
                                // first.
                                page = page + 1;
                                requestFollowers();
                            } else {
                                // No footer is added and hasMore stays true, so a later scroll can
                                // try again.
                                UtilsData.showStatusSnackbar(getActivity(), 1);
                            }
                        }
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UtilsData.hideKeyboard(getActivity());
                swipeRefresh.setRefreshing(true);
                // Without network the spinner stops and the message shows at once. The posted
                // runnable checks the network again before loading.
                if (!UtilsData.isNetworkConnected(getActivity())) {
                    swipeRefresh.setRefreshing(false);
                    UtilsData.showStatusSnackbar(getActivity(), 1);
                    return;
                }
                // A Handler built with no arguments uses the current thread's looper, the main
                // thread here, so the reload runs after this refresh callback returns.
                Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    public void run() {
                        if (UtilsData.isNetworkConnected(getActivity())) {
                            page = 0;
                            // Resetting page to 0 makes the callback clear the list. hasMore stays
                            // false until rows come back.
                            hasMore = false;
                            loadFollowers();
                        } else {
                            UtilsData.showStatusSnackbar(getActivity(), 1);
                        }
                    }
                };
                handler.post(runnable);
            }
        });
        // tabPos is a static field on the host activity. Only tab 0 loads here, and the other tabs
        // wait for setUserVisibleHint.
        if (ActivityFollowersUserDetails.tabPos == 0) {
            loadFollowers();
        }
        errorLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The load below runs at most once, and only for tabs other than 0.
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false before the view exists. A hint that arrives then leaves
        // visibilityHandled unset, so a later hint can still load.
        if (isVisible() && isVisibleToUser && !visibilityHandled) {
            if (ActivityFollowersUserDetails.tabPos != 0) {
                loadFollowers();
            }
            visibilityHandled = true;
        }
    }

    /**
     * Shows the full-screen loader and hides the list while the request runs. It does not reset
     * page itself.
     */
    private void loadFollowers() {
        if (UtilsData.isNetworkConnected(getActivity())) {
            hideError();
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            requestFollowers();
        } else showError(1);
    }

    private void requestFollowers() {
        // The string passed to signRequest joins accessToken, otherUserId, languageCode, userId
        // and page in this fixed order. The result travels as the first argument of
        // getFollowerList.
        String token = UtilsData.signRequest(accessToken + otherUserId + languageCode + userId + page);
        call = ApiClient.getRetrofit().create(ApiService.class).getFollowerList(token, userId, accessToken, languageCode, otherUserId, page);
        call.enqueue(new Callback<DataFollowersFly>() {
            @Override
            public void onResponse(Call<DataFollowersFly> call, Response<DataFollowersFly> response) {
                try {
                    // On page 0 the old rows are cleared before the result is checked, so a failed
                    // refresh also leaves the list empty.
                    if (page == 0) {
                        loaderLayout.setVisibility(View.GONE);
                        followers.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (response.isSuccessful()) {
                        if (response.body().msgcode == 1) {
                            if (response.body().followerList.size() > 0) {
                                // addAll appends after the footer, so for later pages the footer
                                // is still at loadedCount. Removing it shifts the new rows down
                                // into place.
                                followers.addAll(response.body().followerList);
                                if (page == 0) adapter.notifyDataSetChanged();
                                else {
                                    followers.remove(loadedCount);
                                    adapter.notifyItemRemoved(loadedCount);
                                    // Example: 20 rows plus the footer and 10 new rows make 31.
                                    // After removal there are 30, and the insert covers 30 - 20 =
                                    // 10 rows from index 20.
                                    adapter.notifyItemRangeInserted(loadedCount, followers.size() - loadedCount);
                                }
                                hasMore = true;
                            } else if (followers.size() == 0) {
                                showError(3);
                                hasMore = false;
                            } else {
                                // An empty later page marks the end of the list: the footer goes
                                // and hasMore stays false, so no further pages are requested.
                                hasMore = false;
                                followers.remove(loadedCount);
                                adapter.notifyItemRemoved(loadedCount);
                            }
                        } else if (response.body().msgcode == 0) {
                            // On a later page, msgcode 0 is treated as the end of the list.
                            if (page > 0) {
                                hasMore = false;
                                followers.remove(loadedCount);
                                adapter.notifyItemRemoved(loadedCount);
                                hideError();
                            } else {
                                hasMore = true;
                                showError(3);
                            }
                        } else if (response.body().msgcode == 99) {
                        } else if (response.body().msgcode == 100) {
                            // session is no longer valid: clear stored data and restart from the splash screen
                            UtilsData.showTakeViewerToast(response.body().message, getActivity());
                            // Clearing preferences drops the stored user id and token, so the
                            // splash screen starts without them.
                            prefs.edit().clear().apply();
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), SplashScreenActivityDataShare.class);
                            // CLEAR_TASK together with NEW_TASK makes the splash screen the root
                            // of a fresh task and removes the existing activities.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // An HTTP error on a later page keeps the loaded rows and only drops the
                        // footer. On page 0 it shows the server-error panel.
                        if (page > 0) {
                            UtilsData.showStatusSnackbar(getActivity(), 2);
                            followers.remove(loadedCount);
                            adapter.notifyItemRemoved(loadedCount);
                        } else showError(2);
                    }
                } catch (Exception e) {
                    // Any exception in the handling above, such as an absent body, is treated like
                    // an HTTP error.
                    if (page > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);
                        followers.remove(loadedCount);
                        adapter.notifyItemRemoved(loadedCount);
                    } else showError(2);
                    e.printStackTrace();
                }
                // Runs after every response, whatever its outcome, to stop the spinner and bring
                // the list back.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DataFollowersFly> call, Throwable e) {
                // Cancelled calls come from onDestroyView, when the views are gone, so they skip
                // all UI updates.
                if (!call.isCanceled()) {
                    e.printStackTrace();
                    if (page > 0) {
                        UtilsData.showStatusSnackbar(getActivity(), 2);
                        followers.remove(loadedCount);
                        adapter.notifyItemRemoved(loadedCount);
                    } else showError(2);
                    if (loaderLayout != null) loaderLayout.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 1 = no internet, 2 = server error, 3 = no data
    private void showError(int errorType) {
        // All three types share the retry label, and tapping the panel reloads through onClick.
        retryText.setText("Tap to retry");
        if (errorType == 1) {
            headerText.setText("No Internet Connection");
            descText.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
            errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);
        } else if (errorType == 2) {
            headerText.setText("Something went wrong !\t");
            descText.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
            errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
        } else if (errorType == 3) {
            headerText.setText("No data Found !");
            descText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
            errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
        }
        // The panel is shown for any type, and an unknown type keeps whatever texts were set
        // before.
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cancelled call reaches onFailure with isCanceled true and returns without touching
        // views.
        if (call != null) call.cancel();
    }

    @Override
    public void onClick(View v) {
        // A tap on the error panel retries the full load.
        if (v.getId() == R.id.relative_error) loadFollowers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like the back button of the host activity.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The scroll listener adds the footer to the list right away but posts the insert notice. A
     * layout pass in between can see more items than reported, and this layout manager absorbs the
     * resulting exception.
     */
    final class SafeLinearLayoutManager extends LinearLayoutManager {
        SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // When the exception is caught, that layout pass is dropped, and the posted notify
                // triggers a fresh one.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // ignore inconsistencies while the list changes during layout
            }
        }
    }
}
