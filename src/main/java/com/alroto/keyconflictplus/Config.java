/*
 * Holds the mod's switches and key-name pattern lists, read from keyconflictplus.json in the game
 * directory's config folder. get() builds one shared instance on first use through load(). load()
 * starts from the field defaults and overwrites only the entries that are present with the
 * expected JSON kind. When the file is missing, or has no scopedKeyMappings array, the built-in
 * scoped patterns are copied into the user list and save() writes everything back through
 * toJson(). Read and write failures are logged and never thrown.
 */
package com.alroto.keyconflictplus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 简易 JSON 配置管理器（Fabric 纯客户端）。配置文件位于 config/keyconflictplus.json */
public final class Config {

    public static final Logger LOGGER = LoggerFactory.getLogger("键位冲突显示Plus");

    /** 是否抑制「F3 调试组合键触发的键位冲突」。true = 视为不冲突。 */
    public boolean suppressDebugComboConflicts = true;

    /** 是否把 F3 调试组合键显示成「F3+N」这类文案。false = 保持原样。 */
    public boolean showDebugComboLabel = true;

    /** 是否抑制「界面作用域键位」（JEI / Client Sort 等）的冲突标红。true = 这类键与其它按键视为不冲突。 */
    public boolean suppressScopedConflicts = true;

    /** 是否把未绑定键直接显示成「未绑定」。false = 保持原版的「未知按键」字样。*/
    public boolean friendlyUnboundLabel = true;

    /** 界面作用域键位表：这类「只在特定界面生效」的按键，默认与其它所有按键都视为不冲突。
     *  这里放的是「用户自己追加」的部分；内置一份见 {@link #BUILT_IN_SCOPED}，和这份自动合并生效。*/
    public List<String> scopedKeyMappings = new ArrayList<>();

    /** 手动豁免：这些绑定不参与任何冲突判定。*/
    public List<String> ignoredKeyMappings = new ArrayList<>();

    /** 内置的界面作用域键位表（硬编码，不用你配）。
     *  用户的 {@link #scopedKeyMappings} 会和它自动合并、同样生效。*/
    public static final List<String> BUILT_IN_SCOPED = List.of(
            "key.jei.*",
            "key.emi.*",
            "key.clientsort.*",
            "key.mousewheelie.*");

    /**
     * Pretty printing keeps the written file indented for hand editing. toJson() also uses this
     * instance to turn the string lists into JSON text.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set by the first get() and never cleared here. A direct call to load() returns a new object
     * without replacing this one.
     */
    private static Config instance;

    private Config() {
    }

    public static Config get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static Path configFile() {
        return gameDir().resolve("config").resolve("keyconflictplus.json");
    }

    /** 游戏根目录：直接问 Minecraft 本体，失败时退回当前目录。 */
    private static Path gameDir() {
        // getInstance() or its gameDirectory can fail or be null before the client is fully up.
        // Any Throwable falls through to the process working directory.
        try {
            return Minecraft.getInstance().gameDirectory.toPath().toAbsolutePath();
        } catch (Throwable ignored) {
        }
        return Path.of(".").toAbsolutePath();
    }

    public static Config load() {
        Config cfg = new Config();
        Path file = configFile();
        try {
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    // An empty file parses to JSON null, and a top-level array is not an object.
                    // In both cases getAsJsonObject throws, and the catch below keeps the defaults
                    // without rewriting the file.
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonElement suppress = json.get("suppressDebugComboConflicts");
                    // Gson's getAsBoolean on a non-boolean primitive parses its text, so the
                    // string "true" gives true while 1 or "yes" give false. A missing key or a
                    // non-primitive value leaves the default.
                    if (suppress != null && suppress.isJsonPrimitive()) {
                        cfg.suppressDebugComboConflicts = suppress.getAsBoolean();
                    }
                    JsonElement label = json.get("showDebugComboLabel");
                    if (label != null && label.isJsonPrimitive()) {
                        cfg.showDebugComboLabel = label.getAsBoolean();
                    }
                    JsonElement scopedOn = json.get("suppressScopedConflicts");
                    if (scopedOn != null && scopedOn.isJsonPrimitive()) {
                        cfg.suppressScopedConflicts = scopedOn.getAsBoolean();
                    }
                    JsonElement unbound = json.get("friendlyUnboundLabel");
                    if (unbound != null && unbound.isJsonPrimitive()) {
                        cfg.friendlyUnboundLabel = unbound.getAsBoolean();
                    }
                    // 旧配置文件没有 scopedKeyMappings → 铺上内置那份（JEI/EMI 等）并回写一次。
                    // 配了（哪怕 []）就尊重你的选择。
                    JsonElement scoped = json.get("scopedKeyMappings");
                    // Remembered so the write-back below happens only when the array is absent or
                    // is some other kind of value. An explicit [] counts as present and stays
                    // empty.
                    boolean hasScoped = scoped != null && scoped.isJsonArray();
                    if (hasScoped) {
                        cfg.scopedKeyMappings = readStringList(scoped);
                    }
                    JsonElement ignored = json.get("ignoredKeyMappings");
                    if (ignored != null && ignored.isJsonArray()) {
                        cfg.ignoredKeyMappings = readStringList(ignored);
                    }
                    if (!hasScoped) {
                        cfg.scopedKeyMappings = new ArrayList<>(BUILT_IN_SCOPED);
                        cfg.save();
                    }
                }
            } else {
                // First run with no file seeds the scoped list the same way, and save() also
                // creates the config directory.
                cfg.scopedKeyMappings = new ArrayList<>(BUILT_IN_SCOPED);
                cfg.save();
            }
        } catch (Exception e) {
            // Fields set before the failure keep the values already read; the rest keep their
            // defaults.
            LOGGER.warn("[键位冲突显示Plus] 读取配置失败，使用默认值：{}", e.toString());
        }
        return cfg;
    }

    public void save() {
        try {
            Path file = configFile();
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(toJson()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[键位冲突显示Plus] 写入配置文件失败：{}", e.toString());
        }
    }

    private static List<String> readStringList(JsonElement element) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : element.getAsJsonArray()) {
            // Objects, arrays and JSON null inside the list are dropped. A number or boolean is
            // kept as its text, so 5 becomes "5".
            if (e.isJsonPrimitive()) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private JsonObject toJson() {
        JsonObject json = new JsonObject();
        // This entry is rewritten on every save and load() never reads it, so hand edits to it are
        // lost.
        json.addProperty("_readme",
                "键位冲突显示 Plus：showDebugComboLabel 控制 F3 组合键是否显示成 F3+B；"
                        + "suppressDebugComboConflicts 控制 F3 组合键是否参与冲突判定；"
                        + "suppressScopedConflicts 控制界面作用域键位（JEI / Client Sort 这类只在自己界面生效的键）"
                        + "是否参与冲突判定；friendlyUnboundLabel 控制未绑定键显示成「未绑定」而不是「未知按键」。"
                        + "想让某个「只在特定界面生效」的按键不再误报冲突，把它的名字或前缀加到 scopedKeyMappings（支持 * 通配）；"
                        + "想让某个按键彻底不参与冲突判定，加到 ignoredKeyMappings。"
                        + "按键名 = options.txt 里去掉 key_ 前缀的那串，例如 key.jei.showUses、gui.xaero_open_map。");
        json.addProperty("suppressDebugComboConflicts", suppressDebugComboConflicts);
        json.addProperty("showDebugComboLabel", showDebugComboLabel);
        json.addProperty("suppressScopedConflicts", suppressScopedConflicts);
        json.addProperty("friendlyUnboundLabel", friendlyUnboundLabel);
        // Round-tripping through Gson text turns the Java list into a JsonArray. A null list would
        // become JSON null and getAsJsonArray would throw, which save() catches and logs.
        json.add("scopedKeyMappings", JsonParser.parseString(GSON.toJson(scopedKeyMappings)).getAsJsonArray());
        json.add("ignoredKeyMappings", JsonParser.parseString(GSON.toJson(ignoredKeyMappings)).getAsJsonArray());
        return json;
    }
}
