/*
 * Sets per-request options: both timeouts are 10,000 ms, the pool has five threads, the user agent
 * is empty, and there is no cookie store.
 */
package com.melbezo.su.smartcalendar.util.http;

import org.apache.http.client.CookieStore;

/**
 * 设置异步Http请求的超时时间socket超时 线程池默认5个线程执行
 * 
 */
public class HttpConfig {
	public int soTimeOut = 1000 * 10;
	public int timeOut = 1000 * 10;
	public String userAgent = "";
	public CookieStore cookieStore = null;
	public int threadPoolSize = 5;

}
