// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo): no registry serves it here.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {
    /** Extra under which {@link CropImageActivity} returns its {@link ActivityResult}. */
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    /** The image to crop and the crop options, which callers pack into the activity's extras. */
    public static final class ActivityBuilder {
        public final Uri a;
        public final CropImageOptions b;

        private ActivityBuilder(Uri source) {
            a = source;
            b = new CropImageOptions();
        }
    }

    /** What the crop screen hands back: {@code b} is the Uri of the cropped image file. */
    public static final class ActivityResult implements Parcelable {
        public final Uri b;

        ActivityResult(Uri uri) {
            b = uri;
        }

        private ActivityResult(Parcel in) {
            b = in.readParcelable(Uri.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(b, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
