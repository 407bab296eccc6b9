// Stand-in for Minecraft's Options, which can't be had here: a handful of vanilla key mappings, rebound by
// the game directory's options.txt, which also adds the mappings that other mods register.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyDebugModifier = new KeyMapping("key.debug.modifier", "key.keyboard.f3");
    public final KeyMapping[] debugKeys = {
            new KeyMapping("key.debug.reloadChunks", "key.keyboard.a"),
            new KeyMapping("key.debug.showHitboxes", "key.keyboard.b"),
            new KeyMapping("key.debug.showChunkBorders", "key.keyboard.g")};
    public KeyMapping[] keyMappings;

    public Options(File gameDirectory) throws IOException {
        List<KeyMapping> keys = new ArrayList<>(List.of(
                new KeyMapping("key.forward", "key.keyboard.w"),
                new KeyMapping("key.left", "key.keyboard.a"),
                new KeyMapping("key.back", "key.keyboard.s"),
                new KeyMapping("key.right", "key.keyboard.d"),
                new KeyMapping("key.jump", "key.keyboard.space"),
                new KeyMapping("key.inventory", "key.keyboard.e"),
                new KeyMapping("key.drop", "key.keyboard.q"),
                new KeyMapping("key.chat", "key.keyboard.t"),
                keyDebugModifier));
        keys.addAll(List.of(debugKeys));
        Path file = gameDirectory.toPath().resolve("options.txt");
        if (Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file)) {
                if (!line.startsWith("key_") || !line.contains(":")) continue;
                String name = line.substring(4, line.indexOf(':'));
                String key = line.substring(line.indexOf(':') + 1).trim();
                KeyMapping mapping = keys.stream().filter(k -> k.getName().equals(name)).findFirst().orElse(null);
                if (mapping != null) {
                    mapping.setKey(InputConstants.getKey(key));
                } else {
                    keys.add(new KeyMapping(name, key));
                }
            }
        }
        keyMappings = keys.toArray(new KeyMapping[0]);
    }
}
