/*
 * Holds the parsed form of a JSON reply made of a numeric msgcode, a message string and a
 * notification_list array, each array element becoming one NotificationList. Gson fills the fields
 * by reflection, matching each @SerializedName key to its field, and the getters and setters only
 * read and replace the stored references with no checks or copying. @Keep stops code shrinking
 * from stripping or renaming the classes and members that this reflective binding looks up. The
 * class is package-private, so only code in model.appDashboard can name it.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class DataNotifyItemlistVidFly {
        /**
         * Boxed so that a reply without msgcode leaves null rather than 0; use equals or a null
         * check instead of unboxing it directly.
         */
        @SerializedName("msgcode")
        @Expose
        private Integer msgcode;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Stays null when the reply has no notification_list key, while an empty JSON array gives
         * an empty list, so callers must null-check before iterating.
         */
        @SerializedName("notification_list")
        @Expose
        private List<NotificationList> notificationList = null;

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

        /**
         * Returns the stored list itself, so a change a caller makes to it is seen by every later
         * reader of this object.
         */
        public List<NotificationList> getNotificationList() {
            return notificationList;
        }

        public void setNotificationList(List<NotificationList> notificationList) {
            this.notificationList = notificationList;
        }
        /**
         * One notification entry; each field is filled from the JSON key named beside it, and a
         * key missing from the entry leaves the field at its Java default.
         */
        @Keep
        class NotificationList {

            @SerializedName("notif_id")
            @Expose
            private Integer notifId;
            @SerializedName("notif_group_id")
            @Expose
            private Integer notifGroupId;
            @SerializedName("notif_portfolio_id")
            @Expose
            private Integer notifPortfolioId;
            @SerializedName("sender_user_id")
            @Expose
            private String senderUserId;
            @SerializedName("sender_user_image")
            @Expose
            private String senderUserImage;
            @SerializedName("sender_user_name")
            @Expose
            private String senderUserName;
            @SerializedName("title")
            @Expose
            private String title;
            @SerializedName("type")
            @Expose
            private String type;
            /**
             * A primitive long, unlike the boxed ids, so a missing created_unix_date reads as 0
             * rather than null and needs no null check before arithmetic.
             */
            @SerializedName("created_unix_date")
            @Expose
            private long createdUnixDate;
            @SerializedName("group_logo")
            @Expose
            private String groupLogo;
            @SerializedName("group_name")
            @Expose
            private String groupName;
            @SerializedName("portfolio_logo")
            @Expose
            private String portfolioLogo;
            @SerializedName("portfolio_name")
            @Expose
            private String portfolioName;

            public Integer getNotifId() {
                return notifId;
            }

            public void setNotifId(Integer notifId) {
                this.notifId = notifId;
            }

            public Integer getNotifGroupId() {
                return notifGroupId;
            }

            public void setNotifGroupId(Integer notifGroupId) {
                this.notifGroupId = notifGroupId;
            }

            public Integer getNotifPortfolioId() {
                return notifPortfolioId;
            }

            public void setNotifPortfolioId(Integer notifPortfolioId) {
                this.notifPortfolioId = notifPortfolioId;
            }

            public String getSenderUserId() {
                return senderUserId;
            }

            public void setSenderUserId(String senderUserId) {
                this.senderUserId = senderUserId;
            }

            public String getSenderUserImage() {
                return senderUserImage;
            }

            public void setSenderUserImage(String senderUserImage) {
                this.senderUserImage = senderUserImage;
            }

            public String getSenderUserName() {
                return senderUserName;
            }

            public void setSenderUserName(String senderUserName) {
                this.senderUserName = senderUserName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public long getCreatedUnixDate() {
                return createdUnixDate;
            }

            /**
             * Takes an Integer and widens it into the long field, so 1500 is stored as 1500L. A
             * null argument throws NullPointerException on unboxing. Values above 2147483647
             * cannot pass through this setter and can only arrive through JSON.
             */
            public void setCreatedUnixDate(Integer createdUnixDate) {
                this.createdUnixDate = createdUnixDate;
            }

            public String getGroupLogo() {
                return groupLogo;
            }

            public void setGroupLogo(String groupLogo) {
                this.groupLogo = groupLogo;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getPortfolioLogo() {
                return portfolioLogo;
            }

            public void setPortfolioLogo(String portfolioLogo) {
                this.portfolioLogo = portfolioLogo;
            }

            public String getPortfolioName() {
                return portfolioName;
            }

            public void setPortfolioName(String portfolioName) {
                this.portfolioName = portfolioName;
            }

        }
}
