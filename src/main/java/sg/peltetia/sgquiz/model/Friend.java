/*
 * Holds a friend's username, name and picture, filled by parseData from one JSON object. getString
 * makes any missing key throw JSONException, and the fields read before that key stay set.
 */
package sg.peltetia.sgquiz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Facebook friend who plays. The username is the one to challenge.
 */
public class Friend {
    private String userName;
    private String name;
    private String profile_picture;

    public void parseData(JSONObject json) throws JSONException {
        userName = json.getString("username");
        name = json.getString("name");
        profile_picture = json.getString("profile_picture");
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getProfile_picture() {
        return profile_picture;
    }
}
