/*
 * Holds the parsed form of a JSON reply with msgcode, message and a portfolio_by_keyhash array of
 * portfolio summaries, each bound to a PortfolioByKeyhash. Gson sets every field by reflection
 * through its @SerializedName key, while @Keep stops code shrinking from renaming or removing
 * those fields and classes. The accessors pass values straight through with no validation. Both
 * the outer class and the nested class are package-private.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class DataPortfolioByPreferenceFlyStatus {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Left null when portfolio_by_keyhash is absent, while an empty array produces an empty list,
     * so callers must handle both cases.
     */
    @SerializedName("portfolio_by_keyhash")
    @Expose
    private List<PortfolioByKeyhash> portfolioByKeyhash = null;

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

    public List<PortfolioByKeyhash> getPortfolioByKeyhash() {
        return portfolioByKeyhash;
    }

    public void setPortfolioByKeyhash(List<PortfolioByKeyhash> portfolioByKeyhash) {
        this.portfolioByKeyhash = portfolioByKeyhash;
    }
    /**
     * Non-static, so each instance is tied to an enclosing DataPortfolioByPreferenceFlyStatus.
     * Code that creates one by hand needs an outer instance, as in outer.new PortfolioByKeyhash().
     */
    @Keep
    class PortfolioByKeyhash {

        @SerializedName("portfolio_id")
        @Expose
        private Integer portfolioId;
        @SerializedName("company_name")
        @Expose
        private String companyName;
        /**
         * Numeric flags such as is_verify and is_following are boxed, so absent keys give null;
         * guard against null before unboxing them.
         */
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
        @SerializedName("is_following")
        @Expose
        private Integer isFollowing;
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

        /**
         * Named in camel case here, whereas DataPortfolioListNearByFly.NearbyPortfolioByLocation
         * exposes the same key through getIs_following, so shared code cannot call one name on
         * both.
         */
        public Integer getIsFollowing() {
            return isFollowing;
        }

        public void setIsFollowing(Integer isFollowing) {
            this.isFollowing = isFollowing;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }

}
