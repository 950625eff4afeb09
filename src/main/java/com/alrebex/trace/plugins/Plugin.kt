package com.alrebex.trace.plugins

import com.alrebex.trace.config.CoreConfiguration

interface Plugin {
    /** 是否开启配置
     * @param config CoreConfiguration
     * @return Boolean
     */
    fun enabled(config: CoreConfiguration): Boolean {
        // Default is enabled; implementations override to switch themselves off per configuration.
        return true
    }
}
