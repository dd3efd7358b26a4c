/*
 * Holds login request values as public string fields with matching getters and setters, and has no
 * logic of its own. Unlike RegUserBean it does not extend BaseHttpBean, so it carries no
 * httpConfig.
 */
package com.melbezo.su.smartcalendar.bean;

public class LoginUserBean {
	/*
	 * 1、登录名(用户名或邮箱) 
	 * 2、密码 
	 * 3、session
	 * 4、密码类型
	 * 5、手机标识IMEI 
	 * 6、sim卡标识IMSI 
	 * 7、手机品牌vendor
	 * 8、手机型号 model 
	 * 9、版本号
	 * 10、渠道号 channel 
	 * 11、mac地址
	 */
	public String p_email;
	/**
	 * Stored exactly as the caller passes it; nothing here encodes or checks it.
	 */
	public String p_password;
	public String p_session;
	public String p_pwdtype;
	public String p_imei;
	public String p_imsi;
	public String p_vendor;
	public String p_model;
	public String p_ver;
	public String p_channel;
	public String p_mac;

	/**
	 * Not in the numbered list above; it is set and read only through the accessors below or
	 * direct field access.
	 */
	public String p_info;

	/**
	 * Each accessor reads or writes its field with no check, so null and empty values pass through
	 * unchanged, and the public fields can be changed without them.
	 */
	public String getP_info() {
		return p_info;
	}

	public void setP_info(String p_info) {
		this.p_info = p_info;
	}

	public String getP_email() {
		return p_email;
	}

	public void setP_email(String p_email) {
		this.p_email = p_email;
	}

	public String getP_password() {
		return p_password;
	}

	public void setP_password(String p_password) {
		this.p_password = p_password;
	}

	public String getP_imei() {
		return p_imei;
	}

	public void setP_imei(String p_imei) {
		this.p_imei = p_imei;
	}

	public String getP_session() {
		return p_session;
	}

	public void setP_session(String p_session) {
		this.p_session = p_session;
	}

	public String getP_pwdtype() {
		return p_pwdtype;
	}

	public void setP_pwdtype(String p_pwdtype) {
		this.p_pwdtype = p_pwdtype;
	}

	public String getP_imsi() {
		return p_imsi;
	}

	public void setP_imsi(String p_imsi) {
		this.p_imsi = p_imsi;
	}

	public String getP_vendor() {
		return p_vendor;
	}

	public void setP_vendor(String p_vendor) {
		this.p_vendor = p_vendor;
	}

	public String getP_model() {
		return p_model;
	}

	public void setP_model(String p_model) {
		this.p_model = p_model;
	}

	public String getP_ver() {
		return p_ver;
	}

	public void setP_ver(String p_ver) {
		this.p_ver = p_ver;
	}

	public String getP_channel() {
		return p_channel;
	}

	public void setP_channel(String p_channel) {
		this.p_channel = p_channel;
	}

	public String getP_mac() {
		return p_mac;
	}

	public void setP_mac(String p_mac) {
		this.p_mac = p_mac;
	}

}
