// Stand-in for Minecraft's MutableComponent: text, colour and appended components.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private TextColor color;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent append(Component component) { siblings.add(component); return this; }
    /**
     * Only the colour is kept; Minecraft's withStyle also applies bold, italic and the other
     * formats.
     */
    public MutableComponent withStyle(ChatFormatting format) { color = TextColor.fromRgb(format.getColor()); return this; }
    public TextColor getColor() { return color; }

    @Override
    public String getString() {
        var out = new StringBuilder(text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && c.text.equals(text) && c.siblings.equals(siblings) && Objects.equals(c.color, color); }
    @Override public int hashCode() { return Objects.hash(text, siblings, color); }
    @Override public String toString() { return getString(); }
}
