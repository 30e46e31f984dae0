/*
 * Blocks requests by their action parameter according to the stopActions config entry. A blocked
 * request gets a JSON ReturnModel with code -1 and a maintenance message, and the handler is never
 * called. The value all blocks every request that carries an action. Any other value is read as a
 * comma-separated list of action names.
 */
package com.ralrarix.fm.core.interceptors;

import com.ralrarix.fm.core.utils.GfJsonUtil;
import com.ralrarix.fm.core.utils.PropertiesUtil;
import com.ralrarix.fm.core.utils.ReturnModel;
import com.ralrarix.fm.core.utils.StringUtils;
import com.ralrarix.fm.core.utils.token.UserTokenUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description 暂停某个服务的请求
 *              核心参数为配置项stopActions中停用的action
 */
public class StopServerInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response, Object object) throws Exception {
        ReturnModel rm = new ReturnModel();
        String action = request.getParameter("action");

        // A missing or blank stopActions entry lets every request through.
        String actionStr = PropertiesUtil.get("stopActions");

        // Requests without an action parameter always pass, even when stopActions is all.
        if (StringUtils.isNotBlank(actionStr) && StringUtils.isNotBlank(action)) {
            if (actionStr.equals("all")) {//阻止所有action
                PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
                rm.setCode(-1);
                rm.setMsg("系统维护中...");

                pw.write(GfJsonUtil.toJSONString(rm));
                pw.close();

                // Returning false after writing the body ends the chain.
                return false;
            } else {
                // Matching is exact and case-sensitive, and items are not trimmed. With
                // stopActions set to "a, b", only a is blocked, because the second item keeps its
                // leading space.
                String[] actions = actionStr.split(",");
                for (int i = 0; i < actions.length; i++) {
                    if (actions[i].equals(action)) {//阻止当前action
                        PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
                        rm.setCode(-1);
                        rm.setMsg("系统维护中....");

                        pw.write(GfJsonUtil.toJSONString(rm));
                        pw.close();
                        return false;
                    }
                }
            }
        }

        // Reached when nothing is configured, no action is given, or the action is not listed.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request,
                           HttpServletResponse response, Object object,
                           ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request,
                                HttpServletResponse response, Object object, Exception exception)
            throws Exception {

    }

}
