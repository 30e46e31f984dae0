/*
 * Serves two JSON endpoints for the web test. /open always answers a ReturnModel whose msg is
 * "open", which the test sees as {"code":0,"msg":"open"}. /user returns whatever the token check
 * stored under the request attribute "userVo".
 */
package com.ralrarix.fm.example;

import com.ralrarix.fm.core.annotations.TokenValidated;
import com.ralrarix.fm.core.utils.GfJsonUtil;
import com.ralrarix.fm.core.utils.ReturnModel;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ExampleController {

    @RequestMapping(value = "/open", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String open() {
        ReturnModel rm = new ReturnModel();
        rm.setMsg("open");
        return GfJsonUtil.toJSONString(rm);
    }

    /**
     * This annotation is what puts the handler behind the token check: the test shows /user
     * refusing a bad token while /open ignores the same token.
     */
    @TokenValidated
    @RequestMapping(value = "/user", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String user(HttpServletRequest request) {
        return GfJsonUtil.toJSONString(request.getAttribute("userVo"));
    }
}
