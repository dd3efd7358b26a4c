package com.melbezo.su.smartcalendar.bean;

import com.melbezo.su.smartcalendar.util.http.AnnotationHttpParam;
import com.melbezo.su.smartcalendar.util.http.HttpConfig;

/**
 * 基本的Http参数封装 包含一个HttpConfig 子类继承实现。
 * 
 */
public class BaseHttpBean {
	// HttpConfig不作为Http参数上传
	@AnnotationHttpParam(type = AnnotationHttpParam.HTTP_UNUSED)
	public HttpConfig httpConfig = new HttpConfig();

}
