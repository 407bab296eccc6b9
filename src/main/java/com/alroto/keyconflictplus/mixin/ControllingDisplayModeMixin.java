/*
 * Narrows the Controlling mod's conflict-only key list so entries whose clashes are all suppressed
 * by ConflictRules disappear. Two hooks share this work. One wraps the predicate returned for
 * CONFLICTING, and the other rewrites the result of a lambda inside DisplayMode. Both can only
 * turn a kept entry into a removed one. With require = 0, either hook can fail to apply without
 * breaking the load.
 */
package com.alroto.keyconflictplus.mixin;

import com.blamejared.controlling.api.DisplayMode;
import com.blamejared.controlling.api.entries.IKeyEntry;
import com.alroto.keyconflictplus.Config;
import com.alroto.keyconflictplus.ConflictRules;

import java.util.function.Predicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 接管 Controlling 的「只显示冲突」过滤：把「真冲突」判定换成取 keyBinding 后查 {@link ConflictRules#hasRealConflict}。
 *
 * <p>挂 {@code lambda$static$2}，再叠一层 {@code getPredicate} 的 RETURN 过滤：
 * 只对 CONFLICTING 模式，先走原谓词、通过后再确认「真冲突」。两处都 {@code require = 0}——挂不上也不影响功能
 * （只是回到原 Controlling 行为）。</p>
 */
@Mixin(DisplayMode.class)
public class ControllingDisplayModeMixin {

    /**
     * Makes the helper log just once, for the first IKeyEntry it checks.
     */
    private static boolean keyconflictplus$logged;

    /** 兜底过滤：对 CONFLICTING 模式再加一层真冲突判定。require = 0，方法若不存在则跳过，不崩。*/
    @Inject(method = "getPredicate", at = @At("RETURN"), cancellable = true, require = 0)
    private void keyconflictplus$filterFalseConflicts(CallbackInfoReturnable<Predicate<KeyBindsList.Entry>> cir) {
        try {
            DisplayMode self = (DisplayMode) (Object) this;
            if (self != DisplayMode.CONFLICTING) return;
            Predicate<KeyBindsList.Entry> original = cir.getReturnValue();
            if (original == null) return;
            cir.setReturnValue(entry -> {
                try {
                    // Both tests must pass. The original decides whether a clash exists at all,
                    // then hasRealConflict checks it again through same() with suppression
                    // applied.
                    return original.test(entry) && hasRealConflict(entry);
                } catch (Throwable ignored) {
                    return original.test(entry); // 谓词自身异常 → 退回原结果，保守不丢条目
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /**
     * 主过滤：挂在 Controlling 的 lambda 上。
     * 真冲突返回 true（保留），误报返回 false（剔除）。判定异常时保留原结果。
     */
    @Inject(method = "lambda$static$2", at = @At("RETURN"), cancellable = true, require = 0)
    private static void keyconflictplus$filterConflictingLambda(IKeyEntry entry, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) return; // 只能把 true 剔成 false，不放行原本是 false 的
        try {
            // An exception leaves Controlling's true in place, so an entry is never hidden because
            // the check failed.
            if (!ConflictRules.hasRealConflict(entry.getKey())) {
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 兜底路径用：取条目的 keyBinding 再查真冲突（异常 → 保守 true）。只针对 entry 参数。*/
    private static boolean hasRealConflict(KeyBindsList.Entry entry) {
        // Entries that are not IKeyEntry have no key to test and are kept.
        if (entry instanceof IKeyEntry keyEntry) {
            try {
                KeyMapping key = keyEntry.getKey();
                boolean result = ConflictRules.hasRealConflict(key);
                if (!keyconflictplus$logged) {
                    keyconflictplus$logged = true;
                    Config.LOGGER.info("[键位冲突显示Plus] 已接管 Controlling 的「只显示冲突」过滤（示例条目 {} = {}）",
                            key == null ? "?" : key.getName(), result);
                }
                return result;
            } catch (Throwable ignored) {
                return true;
            }
        }
        return true;
    }
}
