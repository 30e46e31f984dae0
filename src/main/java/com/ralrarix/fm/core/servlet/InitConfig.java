/*
 * A servlet used only for its startup hook: init stores the ServletContext in BaseContext.sc
 * before loading the common configuration. Any reload failure is rethrown as a ServletException,
 * which fails this servlet's initialisation.
 */
package com.ralrarix.fm.core.servlet;

import com.ralrarix.fm.core.context.BaseContext;
import com.ralrarix.fm.core.disconf.CommonConfig;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * @Description 启动时加载公共配置，web.xml中以load-on-startup声明在DispatcherServlet之前
 */
public class InitConfig extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws ServletException {
        BaseContext.sc = getServletContext();
        try {
            new CommonConfig().reload();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

}
