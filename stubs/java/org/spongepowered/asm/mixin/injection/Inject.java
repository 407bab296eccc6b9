// Stand-in for Mixin's @Inject, which can't be had here: calls the handler at a point of the named target method.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String method();

    At at();

    boolean cancellable() default false;

    /** 0 lets the target method be missing. */
    int require() default -1;
}
