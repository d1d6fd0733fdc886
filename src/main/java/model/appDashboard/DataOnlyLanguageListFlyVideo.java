/*
 * Holds the parsed form of a JSON reply carrying msgcode, message and an lng_list array, whose
 * elements map onto LngList. Gson binds each field by its @SerializedName key, and @Keep keeps
 * those names intact for the reflective lookup. Unlike DataNotifyItemlistVidFly and the portfolio
 * reply classes, which are package-private, both this class and its nested class are public, so
 * code outside model.appDashboard can use them.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DataOnlyLanguageListFlyVideo {
    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null, not empty, when the reply lacks lng_list, so callers must check before looping.
     */
    @SerializedName("lng_list")
    @Expose
    private List<LngList> lngList = null;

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

    public List<LngList> getLngList() {
        return lngList;
    }

    public void setLngList(List<LngList> lngList) {
        this.lngList = lngList;
    }

    @Keep
    public class LngList {
        @SerializedName("lng_code")
        @Expose
        private String lngCode;
        @SerializedName("color_code")
        @Expose
        private String colorCode;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("regional_title")
        @Expose
        private String regionalTitle;
        @SerializedName("lng_logo")
        @Expose
        private String lngLogo;
        /**
         * Boxed Integer, so a missing is_checked yields null. A comparison such as isChecked == 1
         * unboxes it and throws on null, whereas Integer.valueOf(1).equals(isChecked) does not.
         */
        @SerializedName("is_checked")
        @Expose
        private Integer isChecked;

        public String getLngCode() {
            return lngCode;
        }

        public void setLngCode(String lngCode) {
            this.lngCode = lngCode;
        }

        public String getColorCode() {
            return colorCode;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRegionalTitle() {
            return regionalTitle;
        }

        public void setRegionalTitle(String regionalTitle) {
            this.regionalTitle = regionalTitle;
        }

        public String getLngLogo() {
            return lngLogo;
        }

        public void setLngLogo(String lngLogo) {
            this.lngLogo = lngLogo;
        }

        public Integer getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Integer isChecked) {
            this.isChecked = isChecked;
        }

    }
}
