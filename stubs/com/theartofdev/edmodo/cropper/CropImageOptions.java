// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo): no registry serves it here.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/** Crop options; the stand-in honours only the initial crop window padding. */
public class CropImageOptions implements Parcelable {
    /**
     * Initial crop window padding: the share of the image's width and height left out on each
     * side (the library's default 0.1). 0 crops the whole image.
     */
    public float initialCropWindowPaddingRatio = 0.1f;

    public CropImageOptions() {
    }

    private CropImageOptions(Parcel in) {
        initialCropWindowPaddingRatio = in.readFloat();
    }

    /** Throws when an option is out of its range. */
    public void validate() {
        if (initialCropWindowPaddingRatio < 0 || initialCropWindowPaddingRatio >= 0.5) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(initialCropWindowPaddingRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
