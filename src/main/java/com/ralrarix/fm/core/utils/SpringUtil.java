/*
 * Gives static access to Spring beans by name: getBean(String) uses a root web application context
 * looked up once, at class initialization, from BaseContext, while the two-argument getBean
 * resolves the context afresh from the servlet context it is given.
 */
package com.ralrarix.fm.core.utils;

import com.ralrarix.fm.core.context.BaseContext;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 取得spring Bean工具类
 *
 */
@Deprecated
public class SpringUtil {
	/**
	 * getRequiredWebApplicationContext throws IllegalStateException when no root context is
	 * registered, so class initialization fails if this class is first used before the context is
	 * started.
	 */
	private static WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(BaseContext.sc);
	
	//对外提供接口
	public static WebApplicationContext getApplicationContext() {
		return wac;
	}
	
	public static Object getBean(String beanName){
		return wac.getBean(beanName);
	}
	public static Object getBean(String beanName,ServletContext sc){
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
		return wac.getBean(beanName);
	}
	
		 
}
