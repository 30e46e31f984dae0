/*
 * Registers fdfs.conf with Disconf, targeted at the config/ directory. reload is called on changes
 * but does nothing.
 */
package com.ralrarix.fm.core.disconf.fdfs;

import com.baidu.disconf.client.common.annotations.DisconfFile;
import com.baidu.disconf.client.common.annotations.DisconfUpdateService;
import com.baidu.disconf.client.common.update.IDisconfUpdate;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("singleton")
@DisconfFile(filename = "fdfs.conf", targetDirPath = "config/", app = "jdd_common")
@DisconfUpdateService(classes = {FdfsConfig.class})
//动态刷新配置暂时不加
public class FdfsConfig implements IDisconfUpdate {

    // Empty, so an updated fdfs.conf runs no code in this class.
    @Override
    public void reload() throws Exception {

    }

}
