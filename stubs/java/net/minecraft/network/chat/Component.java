// Stand-in for Minecraft's text components, which can't be had here: plain text.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return literal("");
    }

    public Component append(Component sibling) {
        return new Component(text + sibling.text);
    }

    public String getString() {
        return text;
    }
}
