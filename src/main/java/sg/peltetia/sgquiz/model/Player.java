/*
 * Holds one match-up player's profile, filled from JSON by parseData, along with a per-question
 * result list. The list starts empty, and parseData never touches it, so parsing again keeps
 * results already added. Every other field has a getter, and all but cover and channel have a
 * setter.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
    private int id;
    private String name;
    private String avatar;
    private String cover;
    private String channel;
    private String title;
    private boolean me;
    /**
     * Starts empty, not null; the setter stores the caller's list itself.
     */
    private ArrayList<QuestionResult> lstQuestionResult = new ArrayList<>();

    /**
     * Reads the match-up player keys in order. A missing key throws and leaves the later fields
     * unset.
     */
    public void parseData(JSONObject json) throws JSONException {
        // org.json's getInt takes a JSON number or a numeric string; any other value throws
        // JSONException.
        id = json.getInt("id");
        name = json.getString("name");
        avatar = json.getString("avatar");
        cover = json.getString("cover");
        channel = json.getString("channel");
        title = json.getString("title");
        // getBoolean takes a JSON boolean or the strings "true" and "false"; anything else throws.
        me = json.getBoolean("me");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The player's username, which is also its Faye channel without the leading "/".
     */
    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public ArrayList<QuestionResult> getLstQuestionResult() {
        return lstQuestionResult;
    }

    public void setLstQuestionResult(ArrayList<QuestionResult> lstQuestionResult) {
        this.lstQuestionResult = lstQuestionResult;
    }
}
