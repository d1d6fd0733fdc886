/*
 * Maps a reply holding only msgcode and message onto a package-private class. Gson fills both
 * fields by key, @Keep keeps them present after shrinking, and any key the reply leaves out stays
 * null.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
@SuppressWarnings("unused")
class VerifyOtpModelVideoFly {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;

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

}
