package com.alroto.keyconflictplus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.Knot;

/** Starts the stand-in game with the mod as the README's command does, in-process, and reads what it printed. */
final class Game {

    private Game() {
    }

    static String start(Path gameDir) throws Throwable {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            Knot.main(new String[] {"--gameDir", gameDir.toString()});
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The controls screen: each key mapping's name and what its line shows. */
    static Map<String, String> screen(String printed) {
        Map<String, String> lines = new HashMap<>();
        for (String line : printed.split("\n")) {
            if (line.startsWith("  ")) lines.put(line.substring(2, line.indexOf(" = ")), line.substring(line.indexOf(" = ") + 3));
        }
        return lines;
    }

    static Set<String> marked(String printed) {
        return screen(printed).entrySet().stream().filter(e -> e.getValue().endsWith(" (conflict)"))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }
}
