/*
 * Holds the parsed form of a JSON reply with msgcode, message and a nearby_portfolio_by_location
 * array, each element bound to a NearbyPortfolioByLocation. Gson sets the fields reflectively by
 * their @SerializedName keys, and the accessors are plain pass-throughs with no checks. The
 * element carries the same portfolio keys as PortfolioByKeyhash plus a numeric type. Its
 * follow-flag accessor is named differently, so code cannot treat the two element classes
 * interchangeably.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class DataPortfolioListNearByFly {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the key is missing, so iterate only after a null check.
     */
    @SerializedName("nearby_portfolio_by_location")
    @Expose
    private List<NearbyPortfolioByLocation> nearbyPortfolioByLocation = null;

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

    public List<NearbyPortfolioByLocation> getNearbyPortfolioByLocation() {
        return nearbyPortfolioByLocation;
    }

    public void setNearbyPortfolioByLocation(List<NearbyPortfolioByLocation> nearbyPortfolioByLocation) {
        this.nearbyPortfolioByLocation = nearbyPortfolioByLocation;
    }
    /**
     * Non-static, so creating one outside Gson requires an enclosing DataPortfolioListNearByFly
     * instance.
     */
    @Keep
    class NearbyPortfolioByLocation {

        @SerializedName("portfolio_id")
        @Expose
        private Integer portfolioId;
        @SerializedName("company_name")
        @Expose
        private String companyName;
        @SerializedName("is_verify")
        @Expose
        private Integer isVerify;
        @SerializedName("logo_image")
        @Expose
        private String logoImage;
        @SerializedName("master_category_id")
        @Expose
        private Integer masterCategoryId;
        @SerializedName("state_id")
        @Expose
        private Integer stateId;
        @SerializedName("city_id")
        @Expose
        private Integer cityId;
        @SerializedName("state_name")
        @Expose
        private String stateName;
        @SerializedName("city_name")
        @Expose
        private String cityName;
        @SerializedName("portfolio_followers")
        @Expose
        private Integer portfolioFollowers;
        /**
         * The field and its accessors keep the snake-case name, giving getIs_following where
         * PortfolioByKeyhash uses getIsFollowing. The value is boxed, so an absent key yields
         * null.
         */
        @SerializedName("is_following")
        @Expose
        private Integer is_following;
        /**
         * An Integer here, whereas NotificationList stores its type as a String, so the two values
         * cannot be compared without conversion.
         */
        @SerializedName("type")
        @Expose
        private Integer type;
        @SerializedName("role")
        @Expose
        private String role;


        @SerializedName("master_cat_name")
        @Expose
        private String master_cat_name;

        public String getMaster_cat_name() {
            return master_cat_name;
        }

        public void setMaster_cat_name(String master_cat_name) {
            this.master_cat_name = master_cat_name;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getIs_following() {
            return is_following;
        }

        public void setIs_following(Integer is_following) {
            this.is_following = is_following;
        }

        public Integer getPortfolioId() {
            return portfolioId;
        }

        public void setPortfolioId(Integer portfolioId) {
            this.portfolioId = portfolioId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public Integer getIsVerify() {
            return isVerify;
        }

        public void setIsVerify(Integer isVerify) {
            this.isVerify = isVerify;
        }

        public Integer getMasterCategoryId() {
            return masterCategoryId;
        }

        public void setMasterCategoryId(Integer masterCategoryId) {
            this.masterCategoryId = masterCategoryId;
        }

        public String getLogoImage() {
            return logoImage;
        }

        public void setLogoImage(String logoImage) {
            this.logoImage = logoImage;
        }

        public Integer getStateId() {
            return stateId;
        }

        public void setStateId(Integer stateId) {
            this.stateId = stateId;
        }

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public Integer getPortfolioFollowers() {
            return portfolioFollowers;
        }

        public void setPortfolioFollowers(Integer portfolioFollowers) {
            this.portfolioFollowers = portfolioFollowers;
        }

    }
}
