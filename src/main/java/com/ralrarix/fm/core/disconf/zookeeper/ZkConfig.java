/*
 * Registers zoo.properties as a Disconf-managed file. The class holds no fields and has no reload
 * hook.
 */
package com.ralrarix.fm.core.disconf.zookeeper;

import com.baidu.disconf.client.common.annotations.DisconfFile;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("singleton")
@DisconfFile(filename = "zoo.properties", app = "jdd_common")
public class ZkConfig {

}
