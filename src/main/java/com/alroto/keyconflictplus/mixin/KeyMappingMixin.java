/*
 * Changes two KeyMapping methods. same() answers false up front whenever ConflictRules calls the
 * pair a false conflict. getTranslatedKeyMessage() relabels unbound keys and debug keys after
 * vanilla builds the text. Both swallow any Throwable, which leaves vanilla's result in place.
 */
package com.alroto.keyconflictplus.mixin;

import com.alroto.keyconflictplus.Config;
import com.alroto.keyconflictplus.ConflictRules;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 核心逻辑：按键冲突判定 + 冲突显示替换。
 *
 * <p><b>冲突判定</b>：在 {@code same()} 开头注入，{@code ConflictRules.isFalseConflict} 判为误报时直接返回 false。</p>
 *
 * <p><b>冲突显示 + 「未绑定」</b>：注入 {@code getTranslatedKeyMessage()} 的 RETURN：
 * ① 未绑定键且开关开 → 替换成「未绑定」（原版为「未知按键」）；
 * ② F3 调试组合键且开关开 → 改成「F3+N」。</p>
 */
@Mixin(KeyMapping.class)
public class KeyMappingMixin {

    /** 误报冲突时让 {@code same(other)} 返回 false → 不标红。*/
    @Inject(method = "same", at = @At("HEAD"), cancellable = true)
    private void keyconflictplus$same(KeyMapping other, CallbackInfoReturnable<Boolean> cir) {
        try {
            KeyMapping self = (KeyMapping) (Object) this;
            // When the pair is not a false conflict, the injection does nothing and vanilla's own
            // comparison decides.
            if (ConflictRules.isFalseConflict(self, other)) {
                cir.setReturnValue(false);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 未绑定键显示成「未绑定」；F3 调试组合键显示成「F3+N」。依配置开关。*/
    @Inject(method = "getTranslatedKeyMessage", at = @At("RETURN"), cancellable = true)
    private void keyconflictplus$comboLabel(CallbackInfoReturnable<Component> cir) {
        try {
            KeyMapping self = (KeyMapping) (Object) this;

            // ① 未绑定：取代原版「未知按键」
            if (self.isUnbound()) {
                if (Config.get().friendlyUnboundLabel) {
                    cir.setReturnValue(Component.literal("未绑定"));
                }
                // Returns even when the label switch is off, so an unbound debug key never gets
                // the combo prefix.
                return;
            }

            // ② F3 组合键：改成「F3+N」
            if (!Config.get().showDebugComboLabel) return;
            if (!ConflictRules.isDebugCombo(self)) return;
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.options == null) return;
            KeyMapping modifier = mc.options.keyDebugModifier;
            // This also ends the recursion. The modifier's own getTranslatedKeyMessage() call
            // below re-enters this injection and stops here or at one of the earlier returns.
            if (modifier == self) return; // self 即 F3 本体，原样显示
            Component modifierName = modifier.getTranslatedKeyMessage();
            Component original = cir.getReturnValue();
            // With the modifier shown as F3 and this key as B, the label becomes F3+B. The prefix
            // follows the modifier's current binding.
            cir.setReturnValue(Component.empty()
                    .append(modifierName)
                    .append(Component.literal("+"))
                    .append(original));
        } catch (Throwable ignored) {
        }
    }
}
