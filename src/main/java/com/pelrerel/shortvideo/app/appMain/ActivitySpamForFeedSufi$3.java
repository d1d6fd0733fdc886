package com.pelrerel.shortvideo.app.appMain;

import android.content.Intent;

import model.spam.SpamReasonModelFlyVideo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilsData;

/**
 * Handles the spam-reason list response and fills the spinner.
 */
final class ActivitySpamForFeedSufi$3 implements Callback<SpamReasonModelFlyVideo> {
    ActivitySpamForFeedSufi$3(ActivitySpamForFeedSufi activitySpamForFeedSufi) {
        activity = activitySpamForFeedSufi;
    }

    @Override
    public final void a(Response<SpamReasonModelFlyVideo> response) {
        try {
            if (response.rawResponse.a()) {
                // msgcode 1 with a non-empty list fills the spinner and keeps the screen open. 1
                // with an empty list closes the screen.
                if (response.body
                        .getMsgcode().intValue() == 1) {
                    if (response.body
                            .getSpamReasonList().size() > 0) {
                        activity.spamReasons.clear();
                        activity.spamReasons.addAll(response.body.getSpamReasonList());
                        for (SpamReasonModelFlyVideo.SpamReasonList reason : activity.spamReasons) {
                            activity.spinnerAdapter.add(reason.getSpamTitle());
                        }
                        activity.spamSpinner.setAdapter(activity.spinnerAdapter);
                        activity.spamSpinner.setSelection(0);
                        return;
                    }
                    activity.onBackPressed();
                } else if (response.body
                        .getMsgcode().intValue() == 0) {
                    UtilsData.showTakeViewerToast("" + response.body
                            .getMessage(), activity );
                    activity.onBackPressed();
                } else if (response.body
                        .getMsgcode().intValue() == 99) {
                    UtilsData.showErrorMessage(activity.getApplicationContext());
                } else if (response.body
                        .getMsgcode().intValue() == 100) {
                    UtilsData.showTakeViewerToast(response.body
                            .getMessage(), activity );
                    // All saved preferences are cleared, including the stored user id and token.
                    // The app then restarts at the splash screen in a new task with the back stack
                    // cleared.
                    activity.prefs.edit().clear().apply();
                    activity.finish();
                    Intent intent = new Intent(activity, SplashScreenActivityDataShare.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            } else {
                activity.onBackPressed();
                UtilsData.showErrorMessage(activity);
            }
        } catch (Exception e) {
            // Any exception, such as a missing body, closes the screen with a generic error.
            activity.onBackPressed();
            UtilsData.showErrorMessage(activity);
        }
    }

    @Override
    public final void onFailure(Call<SpamReasonModelFlyVideo> call, Throwable th) {
        if (!call.b()) {
            activity.onBackPressed();
            UtilsData.showErrorMessage(activity );
        }
    }

    final ActivitySpamForFeedSufi activity;
}
