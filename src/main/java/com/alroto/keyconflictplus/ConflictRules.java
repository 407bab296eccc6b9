/*
 * Decides whether two key mappings with the same binding should still count as non-conflicting,
 * and reports whether a mapping has any conflict left. isFalseConflict checks the ignore list,
 * then the scoped patterns, then the debug-key rule, and returns true at the first match.
 * KeyMappingMixin calls it at the start of same(), so hasRealConflict, which compares through
 * same(), gets the same suppression.
 */
package com.alroto.keyconflictplus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

/**
 * 冲突判定核心（集中）：决定两个按键绑定的冲突是否算「误报」。
 * 三条特判：
 *  1) 手动豁免表 —— ignoredKeyMappings
 *  2) 模组界面按键 —— 内置表 ∪ 用户 scopedKeyMappings（`xxx.*` 通配）
 *  3) F3 调试组合键 —— 由 options.debugKeys 推导，只有一方是调试键时抑制
 */
public final class ConflictRules {

    /**
     * Records which Options object the debug set was built from, compared by reference to notice a
     * new instance.
     */
    private static Options cachedOptions;
    private static Set<KeyMapping> cachedDebugKeys = Collections.emptySet();

    private ConflictRules() {
    }

    /**
     * 判定 {@code self} 与 {@code other} 的冲突是否算「误报」（即可被抑制）。
     */
    public static boolean isFalseConflict(KeyMapping self, KeyMapping other) {
        if (self == null || other == null || self == other) {
            return false;
        }
        Config cfg = Config.get();
        // 1) 手动豁免表
        if (matches(cfg.ignoredKeyMappings, self.getName())
                || matches(cfg.ignoredKeyMappings, other.getName())) {
            return true;
        }
        // 2) 模组界面按键：任一方是界面作用域键 → 抑制
        if (cfg.suppressScopedConflicts && (isScoped(self) || isScoped(other))) {
            return true;
        }
        // 3) F3 调试组合键：两者恰好只有一方是 F3 组合键 → 抑制
        if (cfg.suppressDebugComboConflicts && (isDebugCombo(self) ^ isDebugCombo(other))) {
            return true;
        }
        return false;
    }

    /** 该绑定的名字是否命中内置或用户的「界面作用域」模式。*/
    public static boolean isScoped(KeyMapping mapping) {
        String name = mapping.getName();
        return matches(Config.BUILT_IN_SCOPED, name) || matches(Config.get().scopedKeyMappings, name);
    }

    /** 内置界面作用域键位数（供加载日志展示）。*/
    public static int builtInScopedCount() {
        return Config.BUILT_IN_SCOPED.size();
    }

    private static boolean matches(List<String> patterns, String name) {
        if (patterns == null || patterns.isEmpty() || name == null) return false;
        for (String p : patterns) {
            if (p == null || p.isEmpty()) continue;
            // A trailing * turns the rest into a prefix: "key.jei.*" matches "key.jei.showUses"
            // but not "key.jeix", and a lone "*" matches every name. A * anywhere else is compared
            // literally.
            if (p.endsWith("*")) {
                if (name.startsWith(p.substring(0, p.length() - 1))) return true;
            } else if (p.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** 该绑定是否属于 options.debugKeys。*/
    public static boolean isDebugCombo(KeyMapping mapping) {
        return debugKeys().contains(mapping);
    }

    /**
     * 「只显示冲突」过滤用的真冲突判定：是否与任一其它已绑定键相同。
     * 比较经由 {@code same()}，因此同样会应用误报抑制。
     */
    public static boolean hasRealConflict(KeyMapping mapping) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null || mapping == null) return false;
        // Unbound mappings are skipped on both sides, so an unbound entry never counts as
        // conflicting.
        if (mapping.isUnbound()) return false;
        KeyMapping[] all = mc.options.keyMappings;
        if (all == null) return false;
        for (KeyMapping other : all) {
            if (other == null || other == mapping || other.isUnbound()) continue;
            if (mapping.same(other)) return true;
        }
        return false;
    }

    private static Set<KeyMapping> debugKeys() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.options == null) return cachedDebugKeys;
            // The set is rebuilt only when Minecraft holds a different Options object, so changes
            // to the debugKeys array inside the same object are not seen. An identity set means
            // membership requires the very same mapping object.
            if (cachedOptions != mc.options) {
                KeyMapping[] arr = mc.options.debugKeys;
                Set<KeyMapping> set = Collections.newSetFromMap(new IdentityHashMap<>());
                if (arr != null) Collections.addAll(set, arr);
                cachedOptions = mc.options;
                cachedDebugKeys = set;
            }
            return cachedDebugKeys;
        } catch (Throwable ignored) {
            return cachedDebugKeys;
        }
    }
}
