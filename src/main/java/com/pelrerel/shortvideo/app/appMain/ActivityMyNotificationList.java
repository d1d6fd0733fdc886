/*
 * Shows the user's notification entries in a one-column list, loaded page by page from the server
 * through getEarningList. onCreate reads the user id, token and language from shared preferences,
 * binds the adapter to the `notifications` list, and calls loadData to fetch page 0. Scrolling to
 * the end raises pageNumber, appends a null loading row at index lastItemCount and calls
 * fetchNotifications. The response either replaces the list (page 0) or swaps that row for the new
 * rows; a failed later page steps pageNumber back so the next scroll asks again. Tapping a row
 * with mode 64 requests post details, which PostDetailCallback handles by writing this activity's
 * selectedPost, likeModel and feedModel.
 */
package com.pelrerel.shortvideo.app.appMain;

import app.adapter.NotificationAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.RetryListener;

import com.pelrerel.shortvideo.app.R;

import java.util.ArrayList;

import model.appDashboard.EarningHistoryResponse;
import model.appDashboard.PostDetailsResponse;
import model.localModelData.DataLocalForLikeCommentViewVidFly;
import model.localModelData.DataLocalForStoreModuleAndFeedDetailsFlyData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiClient;
import util.ApiService;
import util.UtilsData;

// This class provides UI and functionality for user notification list
public class ActivityMyNotificationList extends AppCompatActivity implements View.OnClickListener {
   /**
    * Filled from shared preferences in onCreate ("x" and "en" when absent), then sent with every
    * request and concatenated into its signature.
    */
   private String userId = "", accessToken = "", languageCode = "";
   /**
    * lastItemCount is the list size just before the loading row is appended, so it is also that
    * row's index; pageNumber is zero-based, and page 0 is the load that replaces the whole list.
    */
   private int lastItemCount = 0, pageNumber = 0;
   // Cleared while a later page is requested and once the server has no more rows, so further
   // scrolling starts no second request.
   private boolean hasMore = true;
   EarningHistoryResponse.EarningState pagingInfo = null;
   /**
    * The adapter is built over this same list, so every add or remove here must be followed by a
    * matching notify call. While a later page loads, it ends with one null loading row.
    */
   private final ArrayList<EarningHistoryResponse.EarningHistoryEntry> notifications = new ArrayList<>();
   private NotificationAdapter adapter;
   private SharedPreferences prefs;
   /**
    * Holds only the latest page request, so onDestroy can cancel it.
    */
   private Call<EarningHistoryResponse> pendingCall;
   private ImageView backButton;
   private TextView headerText;
   private RecyclerView recyclerView;
   private TextView retryText, errorTitle, errorMessage;
   private ImageView errorImage;
   private View loaderView, errorView;
   RetryListener retryTask;
   /**
    * selectedPost and these two models are written by PostDetailCallback and passed on as extras
    * to the post details screen.
    */
   DataLocalForLikeCommentViewVidFly likeModel = null;
   DataLocalForStoreModuleAndFeedDetailsFlyData feedModel = null;
   PostDetailsResponse.PostDetail selectedPost;
   // This method initializes the activity and sets up the UI
   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale); // Set custom activity transition animations
      setContentView(R.layout.activity_common_racycle_view_data_layout); // Set the content view layout

      prefs = getApplicationContext().getSharedPreferences("snacku_pref", MODE_PRIVATE); // Get shared preferences
      // Fetch user ID, access token, and language code from shared preferences
      userId = prefs.getString("extra_user_id", "x");
      accessToken = prefs.getString("extra_access_token", "x");
      languageCode = prefs.getString("extra_lng_code", "en");

      // Initialize views
      backButton = findViewById(R.id.imgBack);
      headerText = findViewById(R.id.txtHeader);
      recyclerView = findViewById(R.id.recycleviewForCategory);
      loaderView = findViewById(R.id.relative_loader);
      errorView = findViewById(R.id.relative_error);

      errorImage = findViewById(R.id.imgErrorImage);
      errorTitle = findViewById(R.id.txtHeadetText);
      errorMessage = findViewById(R.id.txtDesc);
      retryText = findViewById(R.id.txtTapToRetry);
      // Set the header text
      headerText.setText("My Notification");
      // Set up RecyclerView
      ViewCompat.setNestedScrollingEnabled(recyclerView, false);
      recyclerView.setNestedScrollingEnabled(false);
      // Initialize the adapter
      final SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(this, 1);
      recyclerView.setLayoutManager(layoutManager);
      adapter = new NotificationAdapter(ActivityMyNotificationList.this, notifications);
      recyclerView.setAdapter(adapter);
      adapter.notifyDataSetChanged();

      // A tap is dropped if it has no view or a NO_POSITION index. Otherwise position indexes
      // `notifications` directly, so it must match the adapter's own positions.
      adapter.listener = (view, position, mode) -> {
         if(view != null && position != RecyclerView.NO_POSITION) {
            if (mode == 63) {
               // Open the profile of the user who triggered the notification
               Intent intent = new Intent(ActivityMyNotificationList.this, ActivityUserAddedVideoList.class);
               intent.putExtra("other_user_id", notifications.get(position).actionUserId);
               startActivity(intent);
            } else if (mode == 64) {
               // The request is signed over userId, accessToken and postId in that order; for user
               // 42, token abc and post 7 the signed string is "42abc7".
               Integer postId = notifications.get(position).postId;
               // This dialog is closed by PostDetailCallback in both onResponse and onFailure.
               UtilsData.showProgressDialog(ActivityMyNotificationList.this,getResources().getString(R.string.str_please_wait));
               final Call<PostDetailsResponse> postDetailsCall = ApiClient.getRetrofit().create(ApiService.class).getPostDetails(UtilsData.signRequest(
                       userId + accessToken + postId),userId,languageCode,accessToken,postId);

               postDetailsCall.enqueue(new PostDetailCallback(ActivityMyNotificationList.this));
            }
         }
      };
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger the next page.
            if (dy > 0) {

               int visibleItemCount = layoutManager.getChildCount();
               int totalItemCount = layoutManager.getItemCount();
               int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

               // The end is reached when the first visible index plus the visible count covers
               // every item and the last child's bottom is inside the view. For example, 10 items,
               // first visible 6 and 4 visible gives 10 >= 10.
               boolean isLastItemDisplaying = (visibleItemCount + pastVisibleItems) >= totalItemCount && recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight();
               if (isLastItemDisplaying && hasMore) {
                  if (UtilsData.isNetworkConnected(ActivityMyNotificationList.this)) {
                     // With 20 rows shown, lastItemCount becomes 20, which is where the null row
                     // lands.
                     lastItemCount = adapter.getItemCount();
                     hasMore = false;
                     notifications.add(null);
                     // The insert is posted rather than made here, because RecyclerView throws if
                     // the adapter is changed inside a scroll callback.
                     recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                           adapter.notifyItemInserted(notifications.size() - 1);
                           recyclerView.scrollToPosition(lastItemCount);
                        }
                     });
                     // Raised before the fetch, since fetchNotifications reads pageNumber both to
                     // build the request and to choose its branch in the callback.
                     pageNumber++;
                     fetchNotifications();
                  } else
                     UtilsData.showStatusSnackbar(ActivityMyNotificationList.this, 1);
               }
            }
         }
      });
      loadData();
      // Set click listeners
      backButton.setOnClickListener(this);
      errorView.setOnClickListener(this);
   }
   // This method loads the user's notification history
   private void loadData() {
      // Used for the first load and for taps on the error view. Offline, it shows error type 1
      // instead of requesting.
      if (UtilsData.isNetworkConnected(ActivityMyNotificationList.this)) {
         hideError();
         loaderView.setVisibility(View.VISIBLE);
         fetchNotifications();
      } else
         showError(1);
   }
   // This method handles click events
   @Override
   public void onClick(View v) {
      // Ids other than these two are ignored.
      switch (v.getId()) {
         case R.id.imgBack:
            onBackPressed();
            break;
         case R.id.relative_error:
            loadData();
            break;
      }
   }
   // This method overrides the back button action
   @Override
   public void onBackPressed() {
      UtilsData.hideKeyboard(this);
      finish();
   }
   // This method shows the error layout based on the type of error
   private void showError(int type) {
      retryText.setText("Tap to retry");

      if (type == 1) {
         errorTitle.setText("No Internet Connection");
         errorMessage.setText("You are not connected to the internet. Make sure Wi-Fi or Mobile data is on, Airplane Mode is off and try again.\t");
         errorImage.setImageResource(R.drawable.img_app_no_internet_conncted_secure_user_profilke);

      } else if (type == 2) {

         errorTitle.setText("Something went wrong !\t");
         errorMessage.setText("We're sorry. Something went wrong at our end. Please refresh this page or try after sometime.");
         errorImage.setImageResource(R.drawable.img_app_something_went_wrong_for_tag_for_access);
      } else if (type == 3) {

         errorTitle.setText("No data Found !");
         errorMessage.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
         errorImage.setImageResource(R.drawable.img_app_no_data_found_text_security_img);
      }
      errorView.setVisibility(View.VISIBLE);
   }
   // This method hides the error layout
   private void hideError() {
      errorView.setVisibility(View.GONE);
   }
   // This method fetches notification list from the API endpoint
   private void fetchNotifications() {
      // The signature covers pageNumber, accessToken and userId in that order; page 2, token abc
      // and user 42 give "2abc42". Each call replaces pendingCall.
      pendingCall = ApiClient.getRetrofit().create(ApiService.class).getEarningList(UtilsData.signRequest(pageNumber + accessToken + userId), userId, accessToken,pageNumber);

      pendingCall.enqueue(new Callback<EarningHistoryResponse>() {
         @Override
         public void onResponse(Call<EarningHistoryResponse> call, Response<EarningHistoryResponse> response) {
            try {
               // On page 0 the list is cleared before the response is checked, so a retry never
               // duplicates rows, even when it then fails.
               if (pageNumber == 0) {
                  loaderView.setVisibility(View.GONE);
                  notifications.clear();
               }
               if (response.isSuccessful()) {
                  if (response.body().msgcode == 1) {
                     if (response.body().earningHistory.size() > 0) {
                        notifications.addAll(response.body().earningHistory);
                     }
                     // Any row in the page keeps paging open; an empty page ends it.
                     hasMore = response.body().earningHistory.size() > 0;
                     if (pageNumber == 0) {
                        adapter.notifyDataSetChanged();
                     } else {
                        // The loading row is removed only if the list still reaches past
                        // lastItemCount. The new items sit after the placeholder and shift up by
                        // one when it is removed, so they are the rows from lastItemCount on.
                        if (notifications.size() > lastItemCount) {
                           // With the loading row at index 20 and 10 new rows, size goes from 31
                           // to 30 after the removal, then positions 20 to 29 are reported as
                           // inserted.
                           notifications.remove(lastItemCount);
                           adapter.notifyItemRemoved(lastItemCount);
                           adapter.notifyItemRangeInserted(lastItemCount, notifications.size() - lastItemCount);
                        }
                     }
                  } else if (response.body().msgcode == 0) {
                     // On a later page, msgcode 0 removes the loading row and leaves hasMore
                     // false, since it was cleared when the request began, so paging stops.
                     if (pageNumber > 0) {
                        if (notifications.size() > lastItemCount) {
                           notifications.remove(lastItemCount);
                           adapter.notifyItemRemoved(lastItemCount);
                        }
                        hideError();
                     } else {
                        showError(3);
                     }
                  } else if (response.body().msgcode == 99) {
                     // nothing to do for this code
                  } else if (response.body().msgcode == 100) {
                     // Shows the server message, then clears every stored preference, including
                     // the user id and token. It closes this screen and starts the splash screen
                     // in a new task that replaces the back stack.
                     UtilsData.showTakeViewerToast(response.body().message,ActivityMyNotificationList.this);
                     prefs.edit().clear().apply();
                     finish();
                     Intent intent = new Intent(ActivityMyNotificationList.this, SplashScreenActivityDataShare.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                     startActivity(intent);
                  }
               } else {
                  // A non-2xx later page shows a snackbar, steps pageNumber back and reopens
                  // hasMore so the next scroll requests the same page. It also drops the loading
                  // row.
                  if (pageNumber > 0) {
                     UtilsData.showStatusSnackbar(ActivityMyNotificationList.this, 2);
                     pageNumber--;
                     hasMore = true;
                     if (notifications.size() > lastItemCount) {
                        notifications.remove(lastItemCount);
                        adapter.notifyItemRemoved(lastItemCount);
                     }
                  } else {
                     showError(2);
                  }
               }
            } catch (Exception e) {
               // An exception while reading the body, such as a null body or list, is handled the
               // same way as a non-2xx response.
               if (pageNumber > 0) {
                  UtilsData.showStatusSnackbar(ActivityMyNotificationList.this, 2);
                  pageNumber--;
                  hasMore = true;
                  if (notifications.size() > lastItemCount) {
                     notifications.remove(lastItemCount);
                     adapter.notifyItemRemoved(lastItemCount);
                  }
               } else {
                  showError(2);
               }
               e.printStackTrace();
            }
         }

         @Override
         public void onFailure(Call<EarningHistoryResponse> call, Throwable t) {
            // A call cancelled in onDestroy touches no views. onResponse hides the loader only on
            // page 0, and this branch hides it on any page.
            if (!call.isCanceled()) {
               t.printStackTrace();
               if (pageNumber > 0) {
                  UtilsData.showStatusSnackbar(ActivityMyNotificationList.this, 2);
                  pageNumber--;
                  hasMore = true;
                  if (notifications.size() > lastItemCount) {
                     notifications.remove(lastItemCount);
                     adapter.notifyItemRemoved(lastItemCount);
                  }
               } else {
                  showError(2);
               }
               if (loaderView != null)
                  loaderView.setVisibility(View.GONE);
            }
         }
      });
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onDestroy() {
      // A page request still in flight is dropped; its callback leaves a cancelled call alone.
      if (pendingCall != null)
         pendingCall.cancel();
      super.onDestroy();
   }
   // This class overrides GridLayoutManager to handle IndexOutOfBoundsException
   final class SafeGridLayoutManager extends GridLayoutManager {
      SafeGridLayoutManager(Context context, int orientation) {
         super(context, 1);
      }

      @Override
      public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
         try {
            super.onLayoutChildren(recycler, state);
         } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
         }
      }
   }

}
