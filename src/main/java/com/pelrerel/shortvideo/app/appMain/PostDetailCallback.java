/*
 * A Retrofit callback for the post detail request made from the notification list. It first closes
 * the progress dialog. If msgcode is 1 and the body holds at least one post, it copies the first
 * post into two local models stored on the activity and opens ActivityPostDetailsViewDisplayAs
 * with them as extras. An empty list shows a toast, and an exception shows a generic error. Other
 * msgcodes, non-successful responses and cancelled failures only close the dialog.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;

import model.appDashboard.PostDetailsResponse;
import model.localModelData.DataLocalForLikeCommentViewVidFly;
import model.localModelData.DataLocalForStoreModuleAndFeedDetailsFlyData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilsData;

final class PostDetailCallback implements Callback<PostDetailsResponse> {
   /**
    * The activity stays referenced until the call completes; its fields are both read and written
    * here.
    */
   final ActivityMyNotificationList activity;
   PostDetailCallback(ActivityMyNotificationList activity) { this.activity = activity; }
   @Override
   public void onResponse(Call<PostDetailsResponse> call, Response<PostDetailsResponse> response) {
      // Dismissed before the body is read, so the dialog also closes when parsing throws.
      UtilsData.dismissProgressDialog();
      try {
         if(response.isSuccessful()) {
            if(response.body().msgcode == 1) {
               if (response.body().postDetails.size() > 0) {
                  // Only the first post is used.
                  activity.selectedPost = response.body().postDetails.get(0);
                  // A smaller model: ids, the user's liked and commented flags, and the visit,
                  // like and comment counts.
                  activity.likeModel = new DataLocalForLikeCommentViewVidFly(
                          activity.selectedPost.moduleDataId,
                          activity.selectedPost.postTypeId,
                          activity.selectedPost.userId,
                          activity.selectedPost.isYouLiked,
                          activity.selectedPost.isYouCommented,
                          activity.selectedPost.visitCount,
                          activity.selectedPost.likeCount,
                          activity.selectedPost.commentCount);

                  // Arguments are positional, so their order must follow this constructor's
                  // parameter list.
                  activity.feedModel = new DataLocalForStoreModuleAndFeedDetailsFlyData(
                          activity.selectedPost.moduleDataId,
                          activity.selectedPost.catModuleId,
                          activity.selectedPost.userId,
                          activity.selectedPost.postTypeId,
                          activity.selectedPost.title,
                          activity.selectedPost.textOne,
                          activity.selectedPost.textTwo,
                          activity.selectedPost.textThree,
                          activity.selectedPost.image,
                          activity.selectedPost.file,
                          activity.selectedPost.url,
                          activity.selectedPost.createdUnixDate,
                          activity.selectedPost.updatedUnixDate,
                          activity.selectedPost.visitCount,
                          activity.selectedPost.likeCount,
                          activity.selectedPost.commentCount,
                          activity.selectedPost.downloadCount,
                          activity.selectedPost.isOnlyMe,
                          activity.selectedPost.isYouLiked,
                          activity.selectedPost.isYouCommented,
                          activity.selectedPost.userProfileImg,
                          activity.selectedPost.userName,
                          activity.selectedPost.isDisable,
                          activity.selectedPost.isFollowing);
                  Intent intent = new Intent(activity, ActivityPostDetailsViewDisplayAs.class);
                  // putExtra needs these models to be Parcelable or Serializable.
                  intent.putExtra("feed_model", activity.feedModel);
                  intent.putExtra("like_model", activity.likeModel);
                  // Position 0, since the screen gets a single post.
                  intent.putExtra("feed_pos", 0);
                  activity.startActivity(intent);
               } else {
                  UtilsData.showTakeViewerToast("This post deleted !",activity);
               }
            }
         }
      } catch(Exception e) {
         // Any exception, such as a null body, is logged and then shown as a generic error.
         e.printStackTrace();
         UtilsData.showErrorMessage(activity);
      }
   }
   @Override
   public void onFailure(Call<PostDetailsResponse> call, Throwable t) {
      UtilsData.dismissProgressDialog();
      // Cancelled calls show nothing; other failures show a server-error snackbar with the
      // activity's retryTask as its retry action.
      if(!call.isCanceled()) {
         t.printStackTrace();
         UtilsData.showServerErrorSnackbar(activity, 1, activity.retryTask);
      }
   }
}
