/*
 * Holds the CAS security URL. Disconf fills the securityUrl field from the cas.securityUrl item of
 * its properties file, linked through the annotated getter. The class has no reload hook, so a
 * change only updates this field.
 */
package com.ralrarix.fm.core.disconf.cas;

import com.baidu.disconf.client.common.annotations.DisconfFile;
import com.baidu.disconf.client.common.annotations.DisconfFileItem;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * cas 配置文件
 */

@Service
@Scope("singleton")
@DisconfFile(filename = "prop-cas-securityUrl-config.properties", app = "jdd_common")
public class CasConfig {

    private String securityUrl;

    @DisconfFileItem(name = "cas.securityUrl", associateField = "securityUrl")
    public String getSecurityUrl() {
        return securityUrl;
    }

    public void setSecurityUrl(String securityUrl) {
        this.securityUrl = securityUrl;
    }

}
