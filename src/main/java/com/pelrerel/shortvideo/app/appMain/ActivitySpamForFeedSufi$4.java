package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;

import model.allOther.SaveHashModelFlyStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilsData;

/**
 * Handles the spam report response, whose progress dialog was opened in onClick.
 */
final class ActivitySpamForFeedSufi$4 implements Callback<SaveHashModelFlyStatus> {
    ActivitySpamForFeedSufi$4(ActivitySpamForFeedSufi activitySpamForFeedSufi) {
        activity = activitySpamForFeedSufi;
    }

    @Override
    public final void a(Response<SaveHashModelFlyStatus> response) {
        // The dialog is dismissed first, so it closes on every path, including exceptions.
        UtilsData.dismissProgressDialog();
        try {
            if (response.rawResponse.a()) {
                if (response.body
                        .getMsgcode().intValue() == 1) {
                    // Success clears the input and the image flag before finishing.
                    activity.feedbackInput.setText("");
                    activity.hasImage = false;
                    UtilsData.showTakeViewerToast("" + response.body
                            .getMessage(), activity );
                    activity.finish();
                } else {
                    if (response.body
                            .getMsgcode().intValue() == 0) {
                        UtilsData.showTakeViewerToast("" + response.body
                                .getMessage(), activity );
                        activity.finish();
                    } else if (response.body
                            .getMsgcode().intValue() == 99) {
                        // 99 keeps the screen open, so the report can be sent again.
                        UtilsData.showErrorMessage(activity.getApplicationContext());
                    } else if (response.body
                            .getMsgcode().intValue() == 100) {
                        UtilsData.showTakeViewerToast(response.body
                                .getMessage(), activity );
                        // 100 clears all preferences and restarts at the splash screen as a fresh
                        // task.
                        activity.prefs.edit().clear().apply();
                        activity.finish();
                        Intent intent = new Intent(activity, SplashScreenActivityDataShare.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions, such as a missing body, are only printed, and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(Call<SaveHashModelFlyStatus> call, Throwable th) {
        UtilsData.dismissProgressDialog();
        if (!call.b()) {
            th.printStackTrace();
            UtilsData.showErrorMessage(activity );

        }
    }

    final ActivitySpamForFeedSufi activity;
}
