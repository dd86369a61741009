// Stand-in for Minecraft's GuiGraphicsExtractor: fills and text drawn into an ARGB image, each text recorded, saved as PNG.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    static { System.setProperty("java.awt.headless", "true"); }
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);

    // A drawn text at its place on screen (translation applied).
    public record DrawnText(String text, int x, int y, int color) {}

    public final List<DrawnText> texts = new ArrayList<>();
    private final BufferedImage image;
    private final Graphics2D graphics;
    private int dx, dy;

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(AWT_FONT);
    }

    public void translate(int x, int y) { dx += x; dy += y; }
    public void resetTranslation() { dx = dy = 0; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2) + dx, Math.min(y1, y2) + dy, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // Each character sits in its own 6 px cell, the cell's top at y; a shadow is the colour at a quarter brightness, 1 px down-right.
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(new DrawnText(text, x + dx, y + dy, argb));
        if (shadow) glyphs(text, x + 1, y + 1, argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2);
        glyphs(text, x, y, argb);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) { text(font, text.getString(), x, y, argb, shadow); }

    private void glyphs(String text, int x, int y, int argb) {
        graphics.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) graphics.drawString(String.valueOf(text.charAt(i)), x + dx + i * Font.ADVANCE, y + dy + 7);
    }

    public void save(Path path) throws IOException { ImageIO.write(image, "png", path.toFile()); }
}
