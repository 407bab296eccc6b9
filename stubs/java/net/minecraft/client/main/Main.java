// Stand-in for Minecraft's client main, which can't be had here: creates the game on --gameDir, lets the
// loader start the mods, then shows the controls screen and Controlling's "show conflicting" view as text.
package net.minecraft.client.main;

import java.io.File;

import com.blamejared.controlling.client.NewKeyBindsList;

import net.fabricmc.loader.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;

public class Main {
    public static void main(String[] args) throws Exception {
        File gameDirectory = new File(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDirectory = new File(args[i + 1]);
        }
        Minecraft minecraft = new Minecraft(gameDirectory);
        Knot.startClient();
        KeyBindsList.show(minecraft.options, System.out);
        NewKeyBindsList.showConflicting(minecraft.options.keyMappings, System.out);
    }
}
