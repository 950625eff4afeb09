package com.alrebex.trace.plugins

import com.alrebex.trace.config.CoreConfiguration
import java.io.Serializable

/**
 * 加载插件
 *
 * @param T
 */
interface PluginLoader<T : Plugin> : Serializable {
    /** Returns a list of initialized [Plugin] instances. This list may be empty if no plugin of that type should be used.
     * @param config CoreConfiguration
     * @return List<T>
     */
    fun loadPlugins(config: CoreConfiguration): List<T>
}
