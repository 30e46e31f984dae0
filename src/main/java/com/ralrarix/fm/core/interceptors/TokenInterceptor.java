/*
 * Guards handler methods marked with TokenValidated(true). The request's token is checked first
 * against a per-user copy in Ehcache, and otherwise by an HTTP verification service. A request
 * that passes gets the resolved UserVO as the userVo attribute. Any failure writes a JSON body
 * with code -2 and stops the chain. Handlers without the annotation, or with it set to false, pass
 * untouched, while a handler that is not a HandlerMethod is always rejected. A token confirmed by
 * the service is cached under its user id, so the next request with that token skips the HTTP
 * call.
 */
package com.ralrarix.fm.core.interceptors;

import com.alibaba.fastjson.JSONObject;
import com.ralrarix.fm.core.annotations.TokenValidated;
import com.ralrarix.fm.core.ehcache.EhcacheManager;
import com.ralrarix.fm.core.log.LogExceptionStackTrace;
import com.ralrarix.fm.core.model.ResultModel;
import com.ralrarix.fm.core.utils.GfJsonUtil;
import com.ralrarix.fm.core.utils.HttpUtil;
import com.ralrarix.fm.core.utils.PropertiesUtil;
import com.ralrarix.fm.core.utils.ReturnModel;
import com.ralrarix.fm.core.utils.SpringUtil;
import com.ralrarix.fm.core.utils.StringUtils;
import com.ralrarix.fm.core.utils.token.UserTokenUtil;
import com.ralrarix.fm.core.utils.token.UserVO;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description 身份认证拦截器
 */
public class TokenInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);

    /**
     * Looked up when the interceptor is constructed, so the Spring context must already be
     * available. The null checks below let verification fall back to the service on every request
     * when no cache bean is found.
     */
    private EhcacheManager ehcacheManager = (EhcacheManager) SpringUtil.getBean("ehcacheManager");
    /**
     * Every successful check rewrites the entry with this expiry, so a token stays cached while it
     * keeps being used within that window.
     */
    private static final int tokenExpTime = 10 * 60;//过期时间10分钟
    /**
     * Keyed by user id; for example, user 42 gives user:token:42. Only the latest verified token
     * per user is cached, so verifying a second token pushes the first back to the service.
     */
    private static final String USER_TOKEN_KEY = "user:token:%s";//ehcache key值以及过期时间设置

    @SuppressWarnings("unchecked")
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        //1.准备参数
        String url = "http://user-token-api.example/user/protected/userToken/verifyToken.do";
        String configUrl = PropertiesUtil.get("token.verify.url");
        // A non-blank token.verify.url entry replaces the built-in verification address.
        if (StringUtils.isNotBlank(configUrl)) {
            url = configUrl;
        }

        HandlerMethod method = null;
        if (handler instanceof HandlerMethod) {
            method = (HandlerMethod) handler;
        }

        //判断方法是否为空
        if (method == null) {
            PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
            ResultModel rm = new ResultModel<UserVO>();
            rm.setCode(-2);
            rm.setMsg("身份认证异常！未找到方法！");

            pw.write(GfJsonUtil.toJSONString(rm));
            pw.close();

            return false;
        }

        if (method.getMethod().isAnnotationPresent(TokenValidated.class)) {
            TokenValidated tokenValidated = method.getMethod().getAnnotation(TokenValidated.class);

            if (tokenValidated.value() == true) {
                try {
                    //2.获取token
                    String token = request.getParameter("token");
                    // uuid is only forwarded to the service and may be null.
                    String uuid = request.getParameter("uuid");

                    //3.判断是否取到token,若未取到token返回到登录页
                    if (!StringUtils.isNotBlank(token)) {
                        PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
                        ResultModel rm = new ResultModel<UserVO>();
                        rm.setCode(-2);
                        rm.setMsg("身份认证已过期！请重新登录！");

                        pw.write(GfJsonUtil.toJSONString(rm));
                        pw.close();

                        return false;
                    }

                    // Resolved locally before any cache or network lookup, because the cache key
                    // needs the user id. A null result is rejected without calling the service.
                    UserVO userToken = UserTokenUtil.getUserByToken(token);
                    if (userToken == null) {
                        PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
                        ResultModel rm = new ResultModel<UserVO>();
                        rm.setCode(-2);
                        rm.setMsg("非法登录！");

                        pw.write(GfJsonUtil.toJSONString(rm));
                        pw.close();

                        return false;
                    }
                    String userTokenKey = String.format(USER_TOKEN_KEY, userToken.getUserid());

                    //5.先从ehcache中取token，取到则直接通过
                    if (ehcacheManager != null) {
                        Object obj = ehcacheManager.get(userTokenKey);
                        // A cache hit needs the stored token to equal the presented one. The
                        // attribute then holds the locally resolved user, not one from the
                        // service.
                        if (obj != null && token.equals(obj.toString())) {
                            ehcacheManager.set(userTokenKey, token, tokenExpTime);//刷新10分钟
                            request.setAttribute("userVo", userToken);

                            return true;
                        }
                    }

                    //4.token走接口校验
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("token", token);
                    paramsMap.put("uuid", uuid);

                    // Any exception from this call or from parsing its reply ends in the catch
                    // block.
                    String re = HttpUtil.sendHttpPost(url, paramsMap, 3000);

                    JSONObject jb = GfJsonUtil.parseObject(re, JSONObject.class);
                    Integer code = jb.getIntValue("code");
                    String msg = jb.getString("msg");

                    if (code == 0) {
                        //6.使用token获取用户成功
                        UserVO user = GfJsonUtil.parseObject(jb.getString("data"), UserVO.class);
                        if (ehcacheManager != null) {
                            ehcacheManager.set(userTokenKey, token, tokenExpTime);//刷新10分钟
                        }
                        request.setAttribute("userVo", user);

                        return true;
                    } else {
                        //7.使用token获取失败
                        PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
                        ResultModel rm = new ResultModel<UserVO>();
                        rm.setCode(-2);
                        rm.setMsg(msg);

                        pw.write(GfJsonUtil.toJSONString(rm));
                        pw.close();

                        logger.warn("{}", msg);
                        return false;
                    }
                } catch (Exception e) {
                    // Besides service and parsing errors, this also catches failures while writing
                    // the rejection bodies above. It answers with a ReturnModel, still with code
                    // -2.
                    logger.error("身份认证异常{}", LogExceptionStackTrace.erroStackTrace(e));
                    
                    PrintWriter pw = UserTokenUtil.getResponse(response).getWriter();
                    ReturnModel rm = new ReturnModel();
                    rm.setCode(-2);
                    rm.setMsg("身份认证异常！");

                    pw.write(GfJsonUtil.toJSONString(rm));
                    pw.close();

                    return false;
                }
            }
        }
        // Reached when the method lacks TokenValidated or sets it to false.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object object, ModelAndView modelAndView) throws Exception {
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object object, Exception exception) throws Exception {
    }

}
