// Stand-in for Mixin's @Accessor, which can't be had here: the method returns the named field of the target.
package org.spongepowered.asm.mixin.gen;

public @interface Accessor {
    String value();
}
