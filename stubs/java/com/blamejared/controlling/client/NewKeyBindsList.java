// Stand-in for Controlling's key list, which can't be had here: its "show conflicting" view as text.
package com.blamejared.controlling.client;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.blamejared.controlling.api.DisplayMode;
import com.blamejared.controlling.api.entries.IKeyEntry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;

public class NewKeyBindsList {

    public static class KeyEntry extends KeyBindsList.Entry implements IKeyEntry {
        private final KeyMapping key;

        public KeyEntry(KeyMapping key) {
            this.key = key;
        }

        @Override
        public KeyMapping getKey() {
            return key;
        }
    }

    /** The names of the entries that DisplayMode.CONFLICTING keeps, on one line. */
    public static void showConflicting(KeyMapping[] keys, PrintStream out) {
        Predicate<KeyBindsList.Entry> filter = DisplayMode.CONFLICTING.getPredicate();
        List<String> shown = new ArrayList<>();
        for (KeyMapping key : keys) {
            if (filter.test(new KeyEntry(key))) shown.add(key.getName());
        }
        out.println("Controlling, show conflicting: " + String.join(", ", shown));
    }
}
