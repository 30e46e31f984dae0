/*
 * Reacts to a change in the Disconf-managed ActiveMQ properties. It replaces the Spring bean
 * definition named connectionFactory with a new CachingConnectionFactory that wraps the
 * amqConnectionFactory bean. It then refreshes the lifecycle processor so Lifecycle beans are
 * started again. It relies on SpringUtil already holding the application context, and on that
 * context's bean factory being a DefaultListableBeanFactory.
 */
package com.ralrarix.fm.core.disconf.activemq;

import com.baidu.disconf.client.common.annotations.DisconfFile;
import com.baidu.disconf.client.common.annotations.DisconfUpdateService;
import com.baidu.disconf.client.common.update.IDisconfUpdate;
import com.ralrarix.fm.core.utils.SpringUtil;

import javax.jms.JMSException;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.DefaultLifecycleProcessor;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.stereotype.Service;

@Service
@Scope("singleton")
@DisconfUpdateService(classes = {ActiveMqConfig.class})
@DisconfFile(filename = "prop-mq-activeMq.properties", app = "jdd_common")
public class ActiveMqConfig implements IDisconfUpdate {

    /**
     * 重新注册connectionFactory并刷新生命周期处理器
     */
    @Override
    public void reload() throws JMSException {
        //移除原来的connectionFactory
        ApplicationContext context = SpringUtil.getApplicationContext();

        DefaultListableBeanFactory acf = (DefaultListableBeanFactory) context.getAutowireCapableBeanFactory();
        // Removal comes before registration under the same name. Removal throws if no
        // connectionFactory definition exists, so this reload assumes the context defined one at
        // startup.
        acf.removeBeanDefinition("connectionFactory");

        //注册
        BeanDefinitionBuilder connBeanDefBuilder = BeanDefinitionBuilder.genericBeanDefinition(CachingConnectionFactory.class);

        //设置构造参数(指向id为amqConnectionFactory的bean)
        connBeanDefBuilder.addConstructorArgReference("amqConnectionFactory");
        // Each new factory caches up to 100 JMS sessions.
        connBeanDefBuilder.addPropertyValue("sessionCacheSize", 100);
        acf.registerBeanDefinition("connectionFactory", connBeanDefBuilder.getRawBeanDefinition());

        // onRefresh is called after the new definition is registered, so lifecycle startup sees
        // it.
        DefaultLifecycleProcessor lifecycleProcessor = (DefaultLifecycleProcessor) SpringUtil.getBean("lifecycleProcessor");
        lifecycleProcessor.onRefresh();
    }

}
