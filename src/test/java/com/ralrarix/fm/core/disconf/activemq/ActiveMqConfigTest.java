/*
 * Checks that ActiveMqConfig.reload turns the bean named connectionFactory into a
 * CachingConnectionFactory over the existing ActiveMQ factory. The test starts a root web context
 * on a mock servlet context, publishes that servlet context through BaseContext.sc, then calls
 * reload and inspects the beans.
 */
package com.ralrarix.fm.core.disconf.activemq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralrarix.fm.core.context.BaseContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * Needs a root context of its own: SpringUtil keeps the first one it sees, and surefire gives each
 * test class its own JVM (reuseForks=false).
 */
public class ActiveMqConfigTest {

    @Configuration
    public static class JmsConfig {

        @Bean
        public ActiveMQConnectionFactory amqConnectionFactory() {
            return new ActiveMQConnectionFactory("tcp://localhost:61616");
        }

        @Bean
        public SingleConnectionFactory connectionFactory() {
            // Registered as a plain SingleConnectionFactory, so the cast after reload only passes
            // if reload replaced this bean.
            return new SingleConnectionFactory(amqConnectionFactory());
        }
    }

    @Test
    public void reloadRegistersACachingConnectionFactoryOverAmq() throws Exception {
        MockServletContext sc = new MockServletContext();
        AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
        root.register(JmsConfig.class);
        // ContextLoader stores the started context as the root web application context attribute
        // of sc.
        WebApplicationContext context = new ContextLoader(root).initWebApplicationContext(sc);
        // Set after the root context exists and before reload, which is called with no arguments.
        BaseContext.sc = sc;

        new ActiveMqConfig().reload();

        CachingConnectionFactory factory = (CachingConnectionFactory) context.getBean("connectionFactory");
        assertSame(context.getBean("amqConnectionFactory"), factory.getTargetConnectionFactory());
        assertEquals(100, factory.getSessionCacheSize());
    }
}
