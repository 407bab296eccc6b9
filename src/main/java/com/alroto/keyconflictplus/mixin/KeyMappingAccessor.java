/*
 * Mixin accessor that exposes KeyMapping's private key field, the bound InputConstants.Key,
 * without reflection.
 */
package com.alroto.keyconflictplus.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** 读取 KeyMapping 私有字段 key 的访问器。 */
@Mixin(KeyMapping.class)
public interface KeyMappingAccessor {

    @Accessor("key")
    InputConstants.Key keyconflictplus$getRawKey();
}
