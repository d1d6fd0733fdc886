/*
 * Holds a parsed response with a numeric code, a message and a list of spam reasons, each pairing
 * an Integer id with a title; Gson maps the JSON keys named in @SerializedName onto the fields.
 */
package model.spam;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SpamReasonModelFlyVideo
{

    @SerializedName(value = "msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName(value = "message")
    @Expose
    private String message;
    /**
     * Null, not empty, when spam_reason_list is missing or null in the JSON, so check before
     * iterating.
     */
    @SerializedName(value = "spam_reason_list")
    @Expose
    private List<SpamReasonList> spamReasonList = null;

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

    public List<SpamReasonList> getSpamReasonList() {
        return spamReasonList;
    }

    public void setSpamReasonList(List<SpamReasonList> spamReasonList) {
        this.spamReasonList = spamReasonList;
    }

    /**
     * Non-static inner class, so creating one in Java code needs an enclosing instance, written as
     * model.new SpamReasonList().
     */
    @Keep
    public class SpamReasonList {

        @SerializedName(value = "spam_reason_id")
        @Expose
        private Integer spamReasonId;

        @SerializedName(value = "spam_title")
        @Expose
        private String spamTitle;

        public Integer getSpamReasonId() {
            return spamReasonId;
        }

        public void setSpamReasonId(Integer spamReasonId) {
            this.spamReasonId = spamReasonId;
        }

        public String getSpamTitle() {
            return spamTitle;
        }

        public void setSpamTitle(String spamTitle) {
            this.spamTitle = spamTitle;
        }

    }
}
