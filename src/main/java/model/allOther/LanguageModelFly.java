/*
 * Holds a language reply: a status code and message, a sync flag with its title, and a list of
 * LanguageString pairs that tie each string to a server id. The accessors only store and return
 * fields, and Gson fills those fields by the keys in @SerializedName.
 */
package model.allOther;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@SuppressWarnings("unused")
public class LanguageModelFly {

    @SerializedName("sync_app_lang")
    @Expose
    private Integer sync_app_lang;

    public Integer getSync_app_lang() {
        return sync_app_lang;
    }

    public void setSync_app_lang(Integer sync_app_lang) {
        this.sync_app_lang = sync_app_lang;
    }

    public String getSync_app_lang_title() {
        return sync_app_lang_title;
    }

    public void setSync_app_lang_title(String sync_app_lang_title) {
        this.sync_app_lang_title = sync_app_lang_title;
    }

    /**
     * Declared after its accessors. Field order has no effect on Java access or on which JSON key
     * Gson maps here.
     */
    @SerializedName("sync_app_lang_title")
    @Expose
    private String sync_app_lang_title;

    /**
     * Null when language_strings is absent; the getter hands back this same list object.
     */
    @SerializedName("language_strings")
    @Expose
    private List<LanguageString> languageStrings = null;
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

    public List<LanguageString> getLanguageStrings() {
        return languageStrings;
    }

    public void setLanguageStrings(List<LanguageString> languageStrings) {
        this.languageStrings = languageStrings;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its LanguageModelFly and must be
     * built as outer.new LanguageString().
     */
    @Keep
    public class LanguageString {

        @SerializedName("lng_string")
        @Expose
        private String lngString;
        @SerializedName("server_id")
        @Expose
        private Integer serverId;

        public Integer getServerId() {
            return serverId;
        }

        public void setServerId(Integer serverId) {
            this.serverId = serverId;
        }

        public String getLngString() {
            return lngString;
        }

        public void setLngString(String lngString) {
            this.lngString = lngString;
        }

    }

}
