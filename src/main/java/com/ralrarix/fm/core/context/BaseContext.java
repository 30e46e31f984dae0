package com.ralrarix.fm.core.context;

import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * @Description 全局上下文：公共配置与ServletContext
 */
public class BaseContext {

    //公共配置，由CommonConfig加载
    public static Properties configProperties;

    //由InitConfig启动时设置
    public static ServletContext sc;

}
