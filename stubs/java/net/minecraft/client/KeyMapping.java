// Stand-in for Minecraft's KeyMapping, which can't be had here: a key binding's name and its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private InputConstants.Key key;

    public KeyMapping(String name, String key) {
        this.name = name;
        this.key = InputConstants.getKey(key);
    }

    public String getName() {
        return name;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Minecraft's conflict test: both bound to the same key. */
    public boolean same(KeyMapping other) {
        return key.equals(other.key);
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    /** The key as options.txt writes it. */
    public String saveString() {
        return key.name();
    }
}
