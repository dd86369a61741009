// Stand-in for Minecraft's Component: plain text with a colour and appended parts.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

public interface Component {
    Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);

    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    // The stand-in has no language files: a key such as item.minecraft.soul_sand reads "Soul Sand".
    static MutableComponent translatable(String key) {
        var words = key.substring(key.lastIndexOf('.') + 1).split("_");
        var text = new StringBuilder();
        for (var word : words) text.append(text.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return literal(text.toString());
    }
}
