// Stand-in for Minecraft's key list on the controls screen, which can't be had here: printed as text.
package net.minecraft.client.gui.screens.options.controls;

import java.io.PrintStream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

public class KeyBindsList {

    public abstract static class Entry {
    }

    /** One line per key mapping: its name, its label and, when it clashes with another, "(conflict)". */
    public static void show(Options options, PrintStream out) {
        out.println("Controls:");
        for (KeyMapping key : options.keyMappings) {
            boolean conflict = false;
            for (KeyMapping other : options.keyMappings) {
                conflict |= other != key && !key.isUnbound() && key.same(other);
            }
            out.println("  " + key.getName() + " = " + key.getTranslatedKeyMessage().getString()
                    + (conflict ? " (conflict)" : ""));
        }
    }
}
