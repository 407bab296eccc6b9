// Stand-in for Minecraft's client, which can't be had here: its game directory and options.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;

    public Minecraft(File gameDirectory) throws IOException {
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }
}
