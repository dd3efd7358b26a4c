/*
 * Holds registration values as public strings and extends BaseHttpBean. It therefore also carries
 * an httpConfig field, which is marked so that it is not uploaded.
 */
package com.melbezo.su.smartcalendar.bean;

public class RegUserBean extends BaseHttpBean {
	/*
	 * 1、用户名 user_name 2、邮箱 email 3、手机IMEI 4、mac地址 5、转码密码password
	 * 6、手机品牌vendor 7、手机型号 model 8、操作系统版本Android osVerId 9、应用程序版本号appVerId
	 * 10、渠道号 channel
	 */
	public String p_username;
	public String p_email;
	public String p_imei;
	public String p_mac;
	public String p_password;
	/**
	 * These five fields have no accessors, so they are set and read only as public fields.
	 */
	public String vendor;
	public String model;
	public String osVerId;
	public String appVerId;
	public String channel;

	public String getP_username() {
		return p_username;
	}

	public void setP_username(String p_username) {
		this.p_username = p_username;
	}

	public String getP_email() {
		return p_email;
	}

	public void setP_email(String p_email) {
		this.p_email = p_email;
	}

	public String getP_imei() {
		return p_imei;
	}

	public void setP_imei(String p_imei) {
		this.p_imei = p_imei;
	}

	public String getP_mac() {
		return p_mac;
	}

	public void setP_mac(String p_mac) {
		this.p_mac = p_mac;
	}

	public String getP_password() {
		return p_password;
	}

	public void setP_password(String p_password) {
		this.p_password = p_password;
	}
}
