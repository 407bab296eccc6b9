// Stand-in for Mixin's CallbackInfoReturnable, which can't be had here: the target's return value, which a
// cancellable handler may set.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        this.name = name;
        this.cancellable = cancellable;
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(R returnValue) {
        if (!cancellable) {
            throw new IllegalStateException(name + " is not cancellable");
        }
        this.returnValue = returnValue;
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
