// Stand-in for Mixin's @At, which can't be had here: "HEAD" or "RETURN" of the target method.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();
}
