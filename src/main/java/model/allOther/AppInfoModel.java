/*
 * Holds the parsed reply that carries app settings. Gson fills the top-level status fields and a
 * list of AppInfo entries from the JSON keys named in each @SerializedName. Both classes are
 * Serializable. AppInfo is a non-static inner class, so each entry keeps a reference to its
 * enclosing AppInfoModel.
 */
package model.allOther;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class AppInfoModel implements Serializable {
    /**
     * Stays null when the reply has no app_info key, so check for null and for an empty list
     * before reading the first entry.
     */
    @SerializedName("app_info")
    @Expose
    public List<AppInfo> appInfo = null;
    @SuppressWarnings("unused")
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("msgcode")
    @Expose
    public Integer msgcode;

    public final class AppInfo implements Serializable {
        @SerializedName("version_code")
        @Expose
        public Integer versionCode;
        /**
         * The maintenance and compulsory-update flags arrive as String, while ad flags such as
         * isAdEnabled are Integer. Compare the first kind with equals, and unbox the second only
         * after a null check.
         */
        @SerializedName("is_app_maintenance")
        @Expose
        public String isAppMaintenance;
        @SerializedName("maintainance_message")
        @Expose
        public String maintainanceMessage;
        @SerializedName("is_compulsory_update")
        @Expose
        public String isCompulsoryUpdate;
        @SerializedName("update_message")
        @Expose
        public String updateMessage;
        @SerializedName("store_url")
        @Expose
        public String storeUrl;
        @SerializedName("is_ad_enabled")
        @Expose
        public Integer isAdEnabled;
        @SerializedName("is_fb_ad_on_fullplayer")
        @Expose
        public Integer isFbAdOnFullplayer;
        @SerializedName("fan_banner")
        @Expose
        public String fanBanner;
        @SerializedName("ad_limit")
        @Expose
        public Integer adLimit;
        @SerializedName("ad_scroll_limit")
        @Expose
        public Integer adScrollLimit;
        @SerializedName("ad_activity_open_limit")
        @Expose
        public Integer adActivityOpenLimit;
        @SerializedName("ad_priority")
        @Expose
        public String adPriority;
    }
}
