// Stand-in for Minecraft's InputConstants, which can't be had here: keys by their options.txt names.
package com.mojang.blaze3d.platform;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public class InputConstants {

    public static final Key UNKNOWN = getKey("key.keyboard.unknown");

    /** A key such as key.keyboard.b, key.keyboard.f3 or key.keyboard.unknown. */
    public static Key getKey(String name) {
        return new Key(name);
    }

    public record Key(String name) {
        /** key.keyboard.left.shift reads "Left Shift", key.keyboard.f3 reads "F3". */
        public Component getDisplayName() {
            String[] words = name.substring(name.indexOf('.', 4) + 1).split("\\.");
            return Component.literal(Arrays.stream(words)
                    .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1))
                    .collect(Collectors.joining(" ")));
        }
    }
}
