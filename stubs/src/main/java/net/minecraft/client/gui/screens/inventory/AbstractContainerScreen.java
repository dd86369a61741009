// Stand-in for Minecraft's AbstractContainerScreen: a menu's screen centred at the GUI size, labels drawn from its top-left.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final int imageWidth, imageHeight;
    protected int leftPos, topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected void containerTick() {}

    @Override
    public void tick() { containerTick(); }

    // The hovered slot is the active one whose 16 x 16 box contains the mouse.
    @Override
    public void mouseMoved(double x, double y) {
        hoveredSlot = null;
        for (var slot : menu.slots)
            if (slot.isActive() && x >= leftPos + slot.x && x < leftPos + slot.x + 16 && y >= topPos + slot.y && y < topPos + slot.y + 16) hoveredSlot = slot;
    }

    // Closing the screen closes its menu, unless the player has already moved on to another one.
    @Override
    public void removed() {
        if (minecraft.player != null && minecraft.player.containerMenu == menu) minecraft.player.closeContainer();
    }

    protected abstract void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY);

    // Background, then the labels relative to the GUI's top-left, then the widgets, then the hovered widget's tooltip beside the mouse.
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        g.translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.resetTranslation();
        for (var widget : renderables) widget.extractRenderState(g, mouseX, mouseY, partialTick);
        for (var widget : renderables) {
            var tooltip = widget.hoveredTooltip();
            if (tooltip == null) continue;
            g.fill(mouseX + 9, mouseY - 15, mouseX + 15 + font.width(tooltip.message()), mouseY - 3, 0xF0100010);
            g.text(font, tooltip.message(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }
}
