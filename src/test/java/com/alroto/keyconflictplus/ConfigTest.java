package com.alroto.keyconflictplus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    Path gameDir;

    private Path file() {
        return gameDir.resolve("config/keyconflictplus.json");
    }

    private JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    private void write(String json) throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), json);
    }

    @Test
    void firstStartWritesTheDefaultsAndALaterStartReadsTheEditsBack() throws Throwable {
        String printed = Game.start(gameDir);
        assertTrue(printed.contains("[键位冲突显示Plus] 已加载 · F3组合调试键抑制=true · 界面作用域键=8 条 · 手动豁免=0 条"), printed);
        JsonObject json = saved();
        for (String key : new String[] {"suppressDebugComboConflicts", "showDebugComboLabel", "suppressScopedConflicts", "friendlyUnboundLabel"}) {
            assertTrue(json.get(key).getAsBoolean(), key);
        }
        assertEquals("[\"key.jei.*\",\"key.emi.*\",\"key.clientsort.*\",\"key.mousewheelie.*\"]", json.get("scopedKeyMappings").toString());
        assertEquals("[]", json.get("ignoredKeyMappings").toString());

        json.addProperty("suppressDebugComboConflicts", false);
        json.getAsJsonArray("scopedKeyMappings").add("key.mymod.*");
        json.getAsJsonArray("ignoredKeyMappings").add("key.jump");
        write(json.toString());
        assertTrue(Game.start(gameDir).contains("F3组合调试键抑制=false · 界面作用域键=9 条 · 手动豁免=1 条"));
    }

    @Test
    void aFileWithoutTheScopedListGetsTheBuiltInOnesAndKeepsTheRest() throws Throwable {
        write("{\"showDebugComboLabel\": false, \"ignoredKeyMappings\": [\"key.jump\"]}");
        Game.start(gameDir);
        JsonObject json = saved();
        assertEquals(4, json.getAsJsonArray("scopedKeyMappings").size());
        assertEquals(false, json.get("showDebugComboLabel").getAsBoolean());
        assertEquals("[\"key.jump\"]", json.get("ignoredKeyMappings").toString());
    }

    @Test
    void wronglyTypedValuesKeepTheirDefaults() throws Throwable {
        write("{\"suppressDebugComboConflicts\": {}, \"scopedKeyMappings\": [\"key.a\", {}, null], \"ignoredKeyMappings\": \"key.jump\"}");
        assertTrue(Game.start(gameDir).contains("F3组合调试键抑制=true · 界面作用域键=5 条 · 手动豁免=0 条"));
    }

    @Test
    void anUnreadableFileIsLeftAsItIsAndTheDefaultsApply() throws Throwable {
        write("{not json");
        byte[] before = Files.readAllBytes(file());
        String printed = Game.start(gameDir);
        assertArrayEquals(before, Files.readAllBytes(file()));
        assertTrue(printed.contains("读取配置失败"), printed);
        assertTrue(printed.contains("F3组合调试键抑制=true · 界面作用域键=4 条 · 手动豁免=0 条"), printed);
    }
}
