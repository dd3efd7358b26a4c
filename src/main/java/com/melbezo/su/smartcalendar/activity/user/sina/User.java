/*
 * Holds the name and large avatar URL read from a JSON user answer.
 */
package com.melbezo.su.smartcalendar.activity.user.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Sina Weibo user: the fields the sign-in reads from Weibo's users/show answer.
 */
public class User {

    public String name;
    public String avatar_large;

    /**
     * Reads a users/show answer; fields it lacks stay empty.
     */
    public static User parse(String json) {
        User user = new User();
        try {
            JSONObject object = new JSONObject(json);
            user.name = object.optString("name", "");
            user.avatar_large = object.optString("avatar_large", "");
        } catch (JSONException e) {
            // Malformed JSON leaves both fields null, not empty, since the parse fails before
            // either is set.
            e.printStackTrace();
        }
        return user;
    }
}
