/*
 * Holds a successful registration reply and copies its fields into preferences through SP.
 */
package com.melbezo.su.smartcalendar.bean.http;

import android.content.Context;

import com.melbezo.su.smartcalendar.app.SP;

public class RegSuccessBean {
	public String id;
	public String username;
	public String email;
	public String img;
	public String session;
	
	
	/**
	 * Keys are fixed strings, including user_uesrname and v2_img as spelled, so readers must use
	 * the same keys.
	 */
	public void save(Context context){
		SP.saveSpString(context, "user_id", id);
		SP.saveSpString(context, "user_email", email);
		SP.saveSpString(context, "user_uesrname", username);
		SP.saveSpString(context, "v2_img", img);
		SP.saveSpString(context, "user_session", session);
		
	}
}
