/*
 * Reloads the shared properties file from the classpath whenever Disconf reports a change, and
 * publishes the result as BaseContext.configProperties. The Disconf annotations bind this class to
 * that file. reload is the only entry point, and it simply wraps init in start and end log lines.
 */
package com.ralrarix.fm.core.disconf;

import com.baidu.disconf.client.common.annotations.DisconfFile;
import com.baidu.disconf.client.common.annotations.DisconfUpdateService;
import com.baidu.disconf.client.common.update.IDisconfUpdate;
import com.ralrarix.fm.core.context.BaseContext;
import com.ralrarix.fm.core.servlet.InitConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 公共配置文件类
 *              用于存放一些通用的配置
 */
@DisconfFile(filename = "prop-common-config.properties")
@DisconfUpdateService(classes = {CommonConfig.class})
public class CommonConfig implements IDisconfUpdate {

    protected static final Logger LOGGER = LoggerFactory.getLogger(CommonConfig.class);
    private final String propertiesPath = "prop-common-config.properties";

    //监控配置文件变化时，重新加载
    private void init() {

        Properties prop = new Properties();
        InputStream in = InitConfig.class.getClassLoader().getResourceAsStream(propertiesPath);
        try {
            prop.load(in);
            in.close();
            // Replacing the whole Properties object happens only after load succeeds, so readers
            // never see a half-filled set. On IOException the previous properties stay in place.
            BaseContext.configProperties = prop;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reload() throws Exception {

        LOGGER.info("================DISCONF RELOAD COMMON CONFIG START============");
        this.init();
        LOGGER.info("================DISCONF RELOAD COMMON CONFIG END============");

    }

}
