/*
 * Holds the parsed form of a JSON reply with msgcode, message and a pref_keyhash_list array, each
 * element bound to a PrefKeyhashList. Gson fills the fields by their @SerializedName keys, and
 * @Keep preserves those names. Unlike NotificationList, LngList, PortfolioByKeyhash,
 * FollowingPortfolioList and NearbyPortfolioByLocation, PrefKeyhashList is static and has an
 * all-fields constructor, so entries can be built without an outer instance.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class DataPrefKeyhashPersonalizeVidFly {
    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when pref_keyhash_list is absent, so callers must check it before iterating.
     */
    @SerializedName("pref_keyhash_list")
    @Expose
    private List<PrefKeyhashList> prefKeyhashList = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(Integer msgcode) {
        this.msgcode = msgcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PrefKeyhashList> getPrefKeyhashList() {
        return prefKeyhashList;
    }

    public void setPrefKeyhashList(List<PrefKeyhashList> prefKeyhashList) {
        this.prefKeyhashList = prefKeyhashList;
    }
    @Keep
    static class PrefKeyhashList {

        @SerializedName("user_keyhash_id")
        @Expose
        private Integer userKeyhashId;
        @SerializedName("main_keyhash_id")
        @Expose
        private Integer mainKeyhashId;
        @SerializedName("keyhash_name")
        @Expose
        private String keyhashName;
        /**
         * is_display_dashboard and is_clicked are boxed flags, so absent keys give null; guard
         * against null before unboxing them.
         */
        @SerializedName("is_display_dashboard")
        @Expose
        private Integer isDisplayDashboard;
        @SerializedName("is_clicked")
        @Expose
        private Integer isClicked;

        /**
         * Sets all five fields in parameter order. Gson finds no no-argument constructor here, so
         * it normally creates instances without calling this one, and this constructor serves code
         * that builds entries directly.
         */
        public PrefKeyhashList(Integer userKeyhashId, Integer mainKeyhashId, String keyhashName, Integer isDisplayDashboard, Integer isClicked) {
            this.userKeyhashId = userKeyhashId;
            this.mainKeyhashId = mainKeyhashId;
            this.keyhashName = keyhashName;
            this.isDisplayDashboard = isDisplayDashboard;
            this.isClicked = isClicked;
        }

        public Integer getUserKeyhashId() {
            return userKeyhashId;
        }

        public void setUserKeyhashId(Integer userKeyhashId) {
            this.userKeyhashId = userKeyhashId;
        }

        public Integer getMainKeyhashId() {
            return mainKeyhashId;
        }

        public void setMainKeyhashId(Integer mainKeyhashId) {
            this.mainKeyhashId = mainKeyhashId;
        }

        public String getKeyhashName() {
            return keyhashName;
        }

        public void setKeyhashName(String keyhashName) {
            this.keyhashName = keyhashName;
        }

        public Integer getIsDisplayDashboard() {
            return isDisplayDashboard;
        }

        public void setIsDisplayDashboard(Integer isDisplayDashboard) {
            this.isDisplayDashboard = isDisplayDashboard;
        }

        public Integer getIsClicked() {
            return isClicked;
        }

        public void setIsClicked(Integer isClicked) {
            this.isClicked = isClicked;
        }

    }
}
