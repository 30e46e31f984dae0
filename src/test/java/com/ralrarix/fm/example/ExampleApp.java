/*
 * Runs the library as a web app on embedded Jetty. The listener starts the root context that scans
 * the library package. InitConfig, init order 1, then fills BaseContext before the
 * DispatcherServlet, init order 2, builds its child context with the example controller and the
 * three interceptors.
 */
package com.ralrarix.fm.example;

import com.ralrarix.fm.core.interceptors.MangerInterceptor;
import com.ralrarix.fm.core.interceptors.StopServerInterceptor;
import com.ralrarix.fm.core.interceptors.TokenInterceptor;
import com.ralrarix.fm.core.servlet.InitConfig;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Example web app on embedded Jetty, declared as a user's web.xml would declare it:
 * root context, InitConfig (load-on-startup 1), DispatcherServlet (load-on-startup 2).
 * Port: -Dexample.port (default 8080).
 */
public class ExampleApp {

    /** The root context (ContextLoaderListener): the library's beans, ehcacheManager among them. */
    @Configuration
    @ComponentScan("com.ralrarix.fm.core")
    public static class RootConfig {
    }

    /** The DispatcherServlet's context: the interceptors and the example controller. */
    @Configuration
    @EnableWebMvc
    public static class MvcConfig implements WebMvcConfigurer {

        @Bean
        public ExampleController exampleController() {
            return new ExampleController();
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            // Interceptors run in the order registered here for each request the dispatcher
            // handles.
            registry.addInterceptor(new MangerInterceptor());
            registry.addInterceptor(new StopServerInterceptor());
            registry.addInterceptor(new TokenInterceptor());
        }
    }

    public static void main(String[] args) throws Exception {
        // Listens on the loopback interface only.
        Server server = new Server(new InetSocketAddress("localhost", Integer.getInteger("example.port", 8080)));
        ServletContextHandler context = new ServletContextHandler();
        // The root context is built from a configuration class named here instead of from an XML
        // file.
        context.setInitParameter(ContextLoaderListener.CONTEXT_CLASS_PARAM, AnnotationConfigWebApplicationContext.class.getName());
        context.setInitParameter(ContextLoaderListener.CONFIG_LOCATION_PARAM, RootConfig.class.getName());
        // The listener starts the root context before any servlet is initialised, so the
        // dispatcher's context can take it as parent.
        context.addEventListener(new ContextLoaderListener());

        ServletHolder initConfig = new ServletHolder("initConfig", InitConfig.class);
        initConfig.setInitOrder(1);
        // Added with no URL mapping, so it is only initialised and never serves requests.
        context.getServletHandler().addServlet(initConfig);

        ServletHolder dispatcher = new ServletHolder("dispatcher", DispatcherServlet.class);
        // The dispatcher gets its own context class and configuration class, separate from the
        // root context's settings.
        dispatcher.setInitParameter("contextClass", AnnotationConfigWebApplicationContext.class.getName());
        dispatcher.setInitParameter("contextConfigLocation", MvcConfig.class.getName());
        dispatcher.setInitOrder(2);
        // Mapped to "/", so it handles every path that no other servlet claims.
        context.addServlet(dispatcher, "/");

        server.setHandler(context);
        server.start();
        // join blocks main until the server stops.
        server.join();
    }
}
