/*
 * Plain holder of version data: code, name, address, note and time.
 */
package com.melbezo.su.smartcalendar.bean.http;

public class VersionBean {
	public int code;
	public String name;
	public String address;
	public String note;
	public String time;
}
