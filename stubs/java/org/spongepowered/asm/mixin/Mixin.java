// Stand-in for Mixin's @Mixin, which can't be had here: names the class a mixin is applied to.
package org.spongepowered.asm.mixin;

public @interface Mixin {
    Class<?> value();
}
