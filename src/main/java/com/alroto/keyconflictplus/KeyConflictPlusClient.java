/*
 * Client entry point: loads the configuration at startup and logs its switch and list sizes, with
 * the scoped count adding built-in and user entries.
 */
package com.alroto.keyconflictplus;

import net.fabricmc.api.ClientModInitializer;

/** 客户端入口（纯客户端，无需握手）。 */
public class KeyConflictPlusClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        Config cfg = Config.get();
        Config.LOGGER.info("[键位冲突显示Plus] 已加载 · F3组合调试键抑制={} · 界面作用域键={} 条 · 手动豁免={} 条",
                cfg.suppressDebugComboConflicts,
                ConflictRules.builtInScopedCount() + cfg.scopedKeyMappings.size(),
                cfg.ignoredKeyMappings.size());
    }
}
