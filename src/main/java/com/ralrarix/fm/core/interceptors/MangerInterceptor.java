/*
 * Tags each request with a trace id and logs its parameters on entry, then logs the handling time
 * on exit. preHandle starts a StopWatch named with the trace id and keeps it in a thread-local.
 * postHandle stops that same watch, builds a URL for the log line and clears the slot.
 * afterCompletion clears the slot again for requests that skip postHandle.
 */
package com.ralrarix.fm.core.interceptors;

import com.ralrarix.fm.core.utils.GfJsonUtil;
import com.ralrarix.fm.core.utils.NetworkUtil;
import com.ralrarix.fm.core.utils.StringUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.NamedThreadLocal;
import org.springframework.util.StopWatch;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description 日志切面记录接口请求执行时间，自动添加traceId
 */
public class MangerInterceptor implements HandlerInterceptor {

    public static final Logger logger = LoggerFactory.getLogger(MangerInterceptor.class);

    /**
     * One interceptor instance serves all requests, so each request's watch is kept per thread.
     */
    private NamedThreadLocal<StopWatch> stopWatchThreadLocal = new NamedThreadLocal<StopWatch>("ConsumeTime-StopWatch");

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object object) throws Exception {
        //1.添加traceId
        String traceId = request.getParameter("traceId");
        // A non-blank traceId from the caller is reused; a missing or blank one becomes a random
        // UUID.
        if (!StringUtils.isNotBlank(traceId)) {
            traceId = UUID.randomUUID().toString();
        }
        final StopWatch stopWatch = new StopWatch(traceId);
        stopWatchThreadLocal.set(stopWatch);
        stopWatch.start(traceId);

        // Stored as an attribute so later code in the same request can log with the same id.
        request.setAttribute("traceId", traceId);//传递到下个方法中

        //2.日志中打印请求参数
        String ip = NetworkUtil.getIpAddress(request);
        String currentPath = request.getRequestURI();
        logger.info("ip地址=[{}]；traceId=[{}]；请求地址={}，请求参数={}", ip, traceId, currentPath, GfJsonUtil.toJSONString(request.getParameterMap()));

        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object object, ModelAndView modelAndView) throws Exception {
        //1.日志中打印耗时和请求地址
        StopWatch stopWatch = stopWatchThreadLocal.get();
        stopWatch.stop();

        //日志格式：【url】请求：/consult/list 执行时间：0.421 秒
        String currentPath = request.getRequestURI();
        String queryString = request.getQueryString(); //action=login
        queryString = (queryString == null) ? "" : "?" + queryString;

        String allUrl = "";
        if (null!=queryString) {
          //_dc参数为随机数因子
          if(queryString.indexOf("_dc=")>-1){
              // A _dc value of 12 to 15 digits is replaced by a fixed value. For example,
              // ?_dc=123456789012&page=2 logs as ?_dc=1218&page=2.
              Pattern pat = Pattern.compile("_dc=[0-9]{12,15}");
              Matcher matcher = pat.matcher(queryString);
              if (matcher.find()) {
                  queryString = queryString.replace(matcher.group(0), "_dc=1218");//随机数因子替换成统一的值方便记录日志
              }
              allUrl = currentPath + queryString;
          }

           String action = request.getParameter("action");
          // Without _dc the query is not logged. For example, /api?action=login logs as
          // /api[action=login], and a request with neither logs as /api[params].
          if(allUrl.isEmpty() && StringUtils.isNotBlank(action)){
              allUrl = currentPath + "[action=" + action + "]";
          }
           else if(allUrl.isEmpty()) {
               allUrl = currentPath+"[params]";
          }
        } else {
            allUrl = currentPath;
        }
        // getLastTaskName returns the trace id the watch was started with in preHandle.
        logger.info("traceId={} 请求：{} 执行时间：{} 秒", stopWatch.getLastTaskName(), allUrl, stopWatch.getTotalTimeSeconds());

        //2.清空threadLocal副本数据
        stopWatchThreadLocal.set(null);
        stopWatchThreadLocal.remove();
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object object, Exception e) throws Exception {
        stopWatchThreadLocal.remove();

    }

}
