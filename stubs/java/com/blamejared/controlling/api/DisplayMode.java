// Stand-in for Controlling's display modes, which can't be had here. CONFLICTING compares the raw keys of
// the mappings, not KeyMapping.same(); its predicate is the class's third lambda, lambda$static$2.
package com.blamejared.controlling.api;

import java.util.function.Predicate;

import com.blamejared.controlling.api.entries.IKeyEntry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;

public enum DisplayMode {
    ALL(entry -> true),
    NONE(entry -> entry.getKey().isUnbound()),
    CONFLICTING(entry -> {
        KeyMapping key = entry.getKey();
        for (KeyMapping other : Minecraft.getInstance().options.keyMappings) {
            if (!other.isUnbound() && !other.getName().equals(key.getName())
                    && other.saveString().equals(key.saveString())) {
                return true;
            }
        }
        return false;
    });

    private final Predicate<IKeyEntry> predicate;

    DisplayMode(Predicate<IKeyEntry> predicate) {
        this.predicate = predicate;
    }

    public Predicate<KeyBindsList.Entry> getPredicate() {
        return entry -> entry instanceof IKeyEntry keyEntry && predicate.test(keyEntry);
    }
}
