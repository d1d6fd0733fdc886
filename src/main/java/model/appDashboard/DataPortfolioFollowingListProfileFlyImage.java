/*
 * Holds the parsed form of a JSON reply with msgcode, message and a following_portfolio_list
 * array, each element bound to a FollowingPortfolioList. Gson fills the fields reflectively using
 * each @SerializedName key, and the getters and setters only read and replace those references.
 * @Keep preserves the names that this binding depends on.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class DataPortfolioFollowingListProfileFlyImage {
        @SerializedName("msgcode")
        @Expose
        private Integer msgcode;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Null when the reply omits following_portfolio_list, which is distinct from the empty
         * list produced by an empty array.
         */
        @SerializedName("following_portfolio_list")
        @Expose
        private List<FollowingPortfolioList> followingPortfolioList = null;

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

        public List<FollowingPortfolioList> getFollowingPortfolioList() {
            return followingPortfolioList;
        }

        public void setFollowingPortfolioList(List<FollowingPortfolioList> followingPortfolioList) {
            this.followingPortfolioList = followingPortfolioList;
        }
        /**
         * A non-static nested class, so instances made in code need an enclosing
         * DataPortfolioFollowingListProfileFlyImage, created as outer.new
         * FollowingPortfolioList().
         */
        @Keep
        class FollowingPortfolioList {

            @SerializedName("follow_portfolio_id")
            @Expose
            private Integer followPortfolioId;
            @SerializedName("company_name")
            @Expose
            private String companyName;
            @SerializedName("short_info")
            @Expose
            private String shortInfo;
            @SerializedName("portfolio_logo")
            @Expose
            private String portfolioLogo;
            @SerializedName("master_category_id")
            @Expose
            private Integer masterCategoryId;
            @SerializedName("followers")
            @Expose
            private Integer followers;
            /**
             * Stored as a boxed Integer, so a missing key gives null and a JSON number above
             * 2147483647 cannot fit. DataNotifyItemlistVidFly.NotificationList keeps its timestamp
             * as a primitive long instead, so values from the two models do not share a type.
             */
            @SerializedName("followed_unix_date")
            @Expose
            private Integer followedUnixDate;

            @SerializedName("portfolio_role")
            @Expose
            private String portfolio_role;

            public Integer getFollowPortfolioId() {
                return followPortfolioId;
            }

            public void setFollowPortfolioId(Integer followPortfolioId) {
                this.followPortfolioId = followPortfolioId;
            }

            public String getPortfolio_role() {
                return portfolio_role;
            }

            public void setPortfolio_role(String portfolio_role) {
                this.portfolio_role = portfolio_role;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getShortInfo() {
                return shortInfo;
            }

            public void setShortInfo(String shortInfo) {
                this.shortInfo = shortInfo;
            }

            public String getPortfolioLogo() {
                return portfolioLogo;
            }

            public void setPortfolioLogo(String portfolioLogo) {
                this.portfolioLogo = portfolioLogo;
            }

            public Integer getMasterCategoryId() {
                return masterCategoryId;
            }

            public void setMasterCategoryId(Integer masterCategoryId) {
                this.masterCategoryId = masterCategoryId;
            }

            public Integer getFollowers() {
                return followers;
            }

            public void setFollowers(Integer followers) {
                this.followers = followers;
            }

            public Integer getFollowedUnixDate() {
                return followedUnixDate;
            }

            public void setFollowedUnixDate(Integer followedUnixDate) {
                this.followedUnixDate = followedUnixDate;
            }

        }
}
