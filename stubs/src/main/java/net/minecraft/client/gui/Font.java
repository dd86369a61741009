// Stand-in for Minecraft's Font: a fixed advance of 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    static final int ADVANCE = 6;

    public int width(String text) { return text.length() * ADVANCE; }
    public int width(Component text) { return width(text.getString()); }
    public String plainSubstrByWidth(String text, int maxWidth) { return text.substring(0, Math.clamp(maxWidth / ADVANCE, 0, text.length())); }
}
