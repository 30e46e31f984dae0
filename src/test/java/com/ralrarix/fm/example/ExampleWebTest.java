/*
 * Drives the example app end to end. startApp builds the root context through
 * ContextLoaderListener and runs InitConfig, then hangs a dispatcher context off that root for
 * MockMvc, while an in-process HttpServer answers token checks and counts them. The static state
 * is shared by all tests. Before each test, BaseContext.configProperties is reloaded and pointed
 * at the local service, and serviceCalls is zeroed. Tests that change properties therefore leave
 * the undoing to that reset; the one test that edits the config file restores it itself in
 * finally.
 */
package com.ralrarix.fm.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import com.ralrarix.fm.core.context.BaseContext;
import com.ralrarix.fm.core.disconf.CommonConfig;
import com.ralrarix.fm.core.servlet.InitConfig;
import com.ralrarix.fm.core.utils.PropertiesUtil;
import com.ralrarix.fm.core.utils.SpringUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The web jobs through the example's contexts, declared as ExampleApp (a user's web.xml) declares them,
 * and the real DispatcherServlet; a JDK HttpServer stands for the token service.
 */
public class ExampleWebTest {

    /**
     * This is the only token the local service accepts, so any other well-formed token is refused
     * by the service rather than by decoding.
     */
    private static final String ACCEPTED = token(1001);
    /**
     * Counts the requests that reach the service, so tests can prove whether a token check called
     * out: two /user calls with ACCEPTED leave it at 1.
     */
    private static final AtomicInteger serviceCalls = new AtomicInteger();
    private static HttpServer tokenService;
    private static MockServletContext sc;
    private static MockMvc mvc;

    @BeforeClass
    public static void startApp() throws Exception {
        // Port 0 lets the OS pick a free port; freshConfig reads the real one back from
        // getAddress.
        tokenService = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        tokenService.createContext("/verifyToken", exchange -> {
            serviceCalls.incrementAndGet();
            String form = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            // This is a plain substring test on the raw form body, so it matches only if the token
            // arrives unescaped; the URL-safe, unpadded Base64 alphabet needs no form escaping.
            String answer = form.contains("token=" + ACCEPTED)
                    ? "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userid\":1001}}" : "{\"code\":1,\"msg\":\"token已失效\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        tokenService.start();

        sc = new MockServletContext();
        // The root context is declared as a web.xml would declare it: the listener reads the
        // context class and the config class from these init parameters and stores the context in
        // sc.
        sc.addInitParameter(ContextLoaderListener.CONTEXT_CLASS_PARAM, AnnotationConfigWebApplicationContext.class.getName());
        sc.addInitParameter(ContextLoaderListener.CONFIG_LOCATION_PARAM, ExampleApp.RootConfig.class.getName());
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(sc));
        // InitConfig must run after the root context exists; the config test below shows it
        // records sc in BaseContext and loads the common config.
        new InitConfig().init(new MockServletConfig(sc));

        AnnotationConfigWebApplicationContext dispatcherContext = new AnnotationConfigWebApplicationContext();
        dispatcherContext.setServletContext(sc);
        // Making the dispatcher context a child of the root lets MVC beans reach root beans such
        // as ehcacheManager; register and setParent must come before refresh.
        dispatcherContext.setParent(WebApplicationContextUtils.getWebApplicationContext(sc));
        dispatcherContext.register(ExampleApp.MvcConfig.class);
        dispatcherContext.refresh();
        mvc = MockMvcBuilders.webAppContextSetup(dispatcherContext).build();
    }

    @AfterClass
    public static void stopService() {
        tokenService.stop(0);
    }

    @Before
    public void freshConfig() throws Exception {
        // Reloading undoes properties changed by an earlier test, such as stopActions or
        // token.verify.url. The URL is then set again because the service port is only known at
        // run time.
        new CommonConfig().reload();
        BaseContext.configProperties.setProperty("token.verify.url",
                "http://localhost:" + tokenService.getAddress().getPort() + "/verifyToken");
        serviceCalls.set(0);
    }

    /**
     * Builds a token as unpadded URL-safe Base64 of the JSON {"userid":N}, so token(1001) decodes
     * to {"userid":1001}. Tests need tokens that decode, unlike "not-a-token".
     */
    private static String token(long userid) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"userid\":" + userid + "}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void traceIdIsTakenFromTheRequestOrMadeNew() throws Exception {
        // A traceId parameter is copied into the request attribute; without one, the attribute
        // must parse as a UUID, or UUID.fromString throws and fails the test.
        mvc.perform(get("/open").param("traceId", "t-1")).andExpect(request().attribute("traceId", "t-1"));

        Object traceId = mvc.perform(get("/open")).andReturn().getRequest().getAttribute("traceId");
        UUID.fromString((String) traceId);
    }

    @Test
    public void stoppedActionsAnswerMaintenance() throws Exception {
        // stopActions is a comma list. Action b is listed and gets code -1, c is not listed and
        // passes, and a request with no action passes too.
        BaseContext.configProperties.setProperty("stopActions", "a,b");
        mvc.perform(get("/open").param("action", "b")).andExpect(content().string("{\"code\":-1,\"msg\":\"系统维护中....\"}"));
        mvc.perform(get("/open").param("action", "c")).andExpect(content().string("{\"code\":0,\"msg\":\"open\"}"));
        mvc.perform(get("/open")).andExpect(content().string("{\"code\":0,\"msg\":\"open\"}"));

        // The value "all" stops every action, with a message that has three dots instead of four.
        BaseContext.configProperties.setProperty("stopActions", "all");
        mvc.perform(get("/open").param("action", "x")).andExpect(content().string("{\"code\":-1,\"msg\":\"系统维护中...\"}"));
    }

    @Test
    public void tokenIsRequiredAndMustDecode() throws Exception {
        // Both a missing token and an undecodable one are refused before any call out, and an
        // unannotated handler ignores the token. serviceCalls staying 0 proves the service was
        // never asked.
        mvc.perform(get("/user")).andExpect(content().string("{\"code\":-2,\"msg\":\"身份认证已过期！请重新登录！\"}"));
        mvc.perform(get("/user").param("token", "not-a-token"))
                .andExpect(content().string("{\"code\":-2,\"msg\":\"非法登录！\"}"));
        mvc.perform(get("/open").param("token", "not-a-token")).andExpect(content().string("{\"code\":0,\"msg\":\"open\"}"));
        assertEquals(0, serviceCalls.get());
    }

    @Test
    public void acceptedTokenRunsTheHandlerThenPassesFromTheCache() throws Exception {
        // The first call asks the service and the handler returns the user it gave back; the
        // second call with the same token must be served from the cache, so the count ends at 1.
        mvc.perform(get("/user").param("token", ACCEPTED)).andExpect(content().string("{\"userid\":1001}"));
        mvc.perform(get("/user").param("token", ACCEPTED)).andExpect(content().string("{\"userid\":1001}"));
        assertEquals(1, serviceCalls.get());
    }

    @Test
    public void rejectedTokenGivesTheServiceMessage() throws Exception {
        // token(1002) decodes, but the service refuses it, and the service's msg is passed through
        // with code -2.
        mvc.perform(get("/user").param("token", token(1002)))
                .andExpect(content().string("{\"code\":-2,\"msg\":\"token已失效\"}"));
    }

    @Test
    public void unreachableServiceRefusesTheToken() throws Exception {
        int closedPort;
        // Binding and then closing a ServerSocket leaves a port with nothing listening, so the
        // HTTP call fails and the check answers its generic error message.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BaseContext.configProperties.setProperty("token.verify.url", "http://localhost:" + closedPort + "/verifyToken");
        mvc.perform(get("/user").param("token", token(1003)))
                .andExpect(content().string("{\"code\":-2,\"msg\":\"身份认证异常！\"}"));
    }

    @Test
    public void initConfigLoadsTheCommonConfigAndReloadTakesAChangedFile() throws Exception {
        // Clearing configProperties first means the asserts show that init itself loads the
        // config, whose file on the test classpath sets stopActions=pay.
        BaseContext.configProperties = null;
        new InitConfig().init(new MockServletConfig(sc));
        assertSame(sc, BaseContext.sc);
        assertEquals("pay", PropertiesUtil.get("stopActions"));

        // The properties file is edited in place, so it must be a real file and not a jar entry;
        // finally restores it so later reloads see the original.
        File file = new File(getClass().getClassLoader().getResource("prop-common-config.properties").toURI());
        String original = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        try {
            FileUtils.writeStringToFile(file, original.replace("stopActions=pay", "stopActions=pay,refund"), StandardCharsets.UTF_8);
            new CommonConfig().reload();
            assertEquals("pay,refund", PropertiesUtil.get("stopActions"));
        } finally {
            FileUtils.writeStringToFile(file, original, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void springUtilGivesTheRootContextsBeans() {
        WebApplicationContext root = WebApplicationContextUtils.getWebApplicationContext(sc);
        // SpringUtil must return the very same instance as the root context, both by default and
        // when given sc explicitly.
        assertSame(root.getBean("ehcacheManager"), SpringUtil.getBean("ehcacheManager"));
        assertSame(root.getBean("ehcacheManager"), SpringUtil.getBean("ehcacheManager", sc));
    }
}
