/*
 * Serializable holder for the host list, saved and read as one object.
 */
package com.oblanor.minions.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器下发的可用域名，序列化保存在files/supportHostFileName
 */
public class HostConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null until setHosts is called.
     */
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
}
