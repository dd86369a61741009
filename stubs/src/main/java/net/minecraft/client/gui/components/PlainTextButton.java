// Stand-in for Minecraft's PlainTextButton: a button drawn as its text alone.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class PlainTextButton extends Button {
    private final Font font;

    public PlainTextButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Font font) {
        super(x, y, width, height, message, onPress, Supplier::get);
        this.font = font;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The message is never underlined on hover, unlike Minecraft's PlainTextButton.
        g.text(font, getMessage(), getX(), getY(), active ? 0xFFFFFFFF : 0xFFA0A0A0, false);
    }
}
