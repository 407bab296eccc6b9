package com.alroto.keyconflictplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControlsScreenTest {

    @TempDir
    Path gameDir;

    /** Vanilla defaults put key.left and the F3+A combo on A; options.txt adds the other clashes. */
    @BeforeEach
    void bindKeys() throws Exception {
        Files.writeString(gameDir.resolve("options.txt"), String.join("\n",
                "key_key.jei.showUses:key.keyboard.e",
                "key_key.drop:key.keyboard.b",
                "key_key.chat:key.keyboard.unknown",
                "key_key.jump:key.keyboard.w",
                "key_key.debug.showChunkBorders:key.keyboard.a",
                "key_key.mymod.open:key.keyboard.s"));
    }

    private String start(String config) throws Throwable {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/keyconflictplus.json"), config);
        return Game.start(gameDir);
    }

    @Test
    void onlyRealConflictsAreMarked() throws Throwable {
        assertEquals(Set.of("key.forward", "key.jump", "key.back", "key.mymod.open",
                "key.debug.reloadChunks", "key.debug.showChunkBorders"), Game.marked(Game.start(gameDir)));
    }

    @Test
    void unboundKeysAndF3CombosGetTheirLabels() throws Throwable {
        Map<String, String> screen = Game.screen(Game.start(gameDir));
        assertEquals("未绑定", screen.get("key.chat"));
        assertEquals("F3+B", screen.get("key.debug.showHitboxes"));
        assertEquals("F3", screen.get("key.debug.modifier"));
        assertEquals("B", screen.get("key.drop"));
    }

    @Test
    void eachSwitchOffShowsWhatMinecraftAloneShows() throws Throwable {
        String printed = start("{\"suppressDebugComboConflicts\": false, \"showDebugComboLabel\": false,"
                + " \"suppressScopedConflicts\": false, \"friendlyUnboundLabel\": false}");
        assertEquals(Set.of("key.forward", "key.jump", "key.back", "key.mymod.open", "key.debug.reloadChunks",
                "key.debug.showChunkBorders", "key.left", "key.inventory", "key.jei.showUses", "key.drop",
                "key.debug.showHitboxes"), Game.marked(printed));
        assertEquals("Unknown", Game.screen(printed).get("key.chat"));
        assertEquals("B (conflict)", Game.screen(printed).get("key.debug.showHitboxes"));
    }

    @Test
    void aUsersScopedPatternAndIgnoredNamesAreNeverMarked() throws Throwable {
        String printed = start("{\"scopedKeyMappings\": [\"key.mymod.*\"], \"ignoredKeyMappings\": [\"key.jump\"]}");
        assertEquals(Set.of("key.debug.reloadChunks", "key.debug.showChunkBorders"), Game.marked(printed));
    }

    @Test
    void controllingShowsOnlyRealConflicts() throws Throwable {
        String printed = Game.start(gameDir);
        assertTrue(printed.contains("Controlling, show conflicting: key.forward, key.back, key.jump,"
                + " key.debug.reloadChunks, key.debug.showChunkBorders, key.mymod.open\n"), printed);
        assertEquals(1, printed.split("已接管 Controlling").length - 1);

        printed = start("{\"suppressScopedConflicts\": false}");
        assertTrue(printed.contains("Controlling, show conflicting: key.forward, key.back, key.jump, key.inventory,"
                + " key.debug.reloadChunks, key.debug.showChunkBorders, key.jei.showUses, key.mymod.open\n"), printed);
    }

    @Test
    void everyKeyMappingImplementsTheAccessorAndReturnsItsOwnKey() throws Throwable {
        Game.start(gameDir);
        ClassLoader game = Thread.currentThread().getContextClassLoader();
        Class<?> accessor = game.loadClass("com.alroto.keyconflictplus.mixin.KeyMappingAccessor");
        Object minecraft = game.loadClass("net.minecraft.client.Minecraft").getMethod("getInstance").invoke(null);
        Object options = minecraft.getClass().getField("options").get(minecraft);
        for (Object mapping : (Object[]) options.getClass().getField("keyMappings").get(options)) {
            Object key = accessor.getMethod("keyconflictplus$getRawKey").invoke(mapping);
            assertEquals(mapping.getClass().getMethod("saveString").invoke(mapping), key.getClass().getMethod("name").invoke(key));
        }
    }
}
