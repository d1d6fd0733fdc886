/*
 * Gson mapping for a reply holding just a status code and a message, read and replaced through
 * getters and setters; @Keep asks code shrinking not to remove the class.
 */
package model.appDashboard;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SaveHashModel {

    @Expose
    @SerializedName("msgcode")
    private Integer msgcode;

    @Expose
    @SerializedName("message")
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
