/*
 * Client screen for CubeMenu that paints flat panels, slot frames, a progress bar and labels, all
 * read from the menu's synced getters. Actions travel to the server as inventory button clicks
 * carrying CubeMenu.COLLECT_XP or CubeMenu.SORT_OUTPUT. The Collect XP button's enabled state and
 * tooltip are refreshed on every containerTick. Sorting can also be triggered by middle-clicking
 * the output panel, or by the sorting key binding while hovering an output slot.
 */
package com.zalridor;

import java.text.NumberFormat;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class CubeScreen extends AbstractContainerScreen<CubeMenu> {
    private Button collect;

    public CubeScreen(CubeMenu menu, Inventory inventory, Component title) {
        // Panel size is 210 by 278, matching the fills in extractBackground.
        super(menu, inventory, title, 210, 278);
    }

    @Override
    protected void init() {
        super.init();
        // Draws the button manually: the border colour shows active and hover state, and the inner
        // fill uses PANEL.
        collect = addRenderableWidget(new Button(leftPos + 108, topPos + 255, 90, 17, Component.literal("Collect XP"), button -> sendAction(CubeMenu.COLLECT_XP), s -> s.get()) {
            @Override
            public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
                int x = getX(), y = getY();
                g.fill(x, y, x + getWidth(), y + getHeight(), active ? (isHoveredOrFocused() ? 0xFF7CDBC1 : 0xFF56C8AB) : EDGE);
                g.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, PANEL);
                g.text(font, getMessage(), x + (getWidth() - font.width(getMessage())) / 2, y + 4, active ? INK : MUTED, false);
            }
        });
        // Sets an initial state before the first containerTick.
        collect.active = menu.experiencePoints() > 0;
        var sort = addRenderableWidget(new PlainTextButton(leftPos + 173, topPos + 27, 25, 9, Component.literal("Sort"), button -> sendAction(CubeMenu.SORT_OUTPUT), font));
        sort.setTooltip(Tooltip.create(Component.literal("Sort loot A-Z. You can also middle-click the output slots.")));
    }

    private void sendAction(int action) {
        // Mirrors the server's rule that no item may be on the cursor, and skips the click when
        // there is no game mode.
        if (minecraft.gameMode != null && menu.getCarried().isEmpty())
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
    }

    @Override
    protected void containerTick() { super.containerTick();
        // The capacity tooltip converts fluid to XP by dividing by MB_PER_XP.
        collect.active = menu.experiencePoints() > 0 && menu.getCarried().isEmpty();
        collect.setTooltip(Tooltip.create(Component.literal("Stored: " + menu.experiencePoints() + " XP / " + menu.experienceCapacityFluid() / CubeExperience.MB_PER_XP
                + " XP. Fluid: " + menu.experienceFluidAmount() + " mB (20 mB = 1 XP). At capacity, excess XP is discarded; items continue.")));
    }
    private static final int PANEL = 0xFF15252B, EDGE = 0xFF47747A, INK = 0xFFE2F0ED, MUTED = 0xFFA1BCB7;

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Button 2 is the middle mouse button. The rectangle 94..200 by 25..131 is the output
        // panel drawn in extractBackground.
        if ((event.button() == 2 || InventorySortingCompat.matches(event)) && event.x() >= leftPos + 94 && event.x() < leftPos + 200
                && event.y() >= topPos + 25 && event.y() < topPos + 131) {
            sendAction(CubeMenu.SORT_OUTPUT);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The sort key only acts while an output slot is hovered.
        if (hoveredSlot instanceof CubeMenu.OutputSlot && InventorySortingCompat.matches(event)) {
            sendAction(CubeMenu.SORT_OUTPUT);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        g.fill(x, y, x + 210, y + 278, 0xFF0B151C);
        g.fill(x + 1, y + 1, x + 209, y + 277, EDGE);
        g.fill(x + 3, y + 3, x + 207, y + 275, 0xFF101E26);
        panel(g, x + 10, y + 25, 76, 48); panel(g, x + 10, y + 83, 76, 48); panel(g, x + 94, y + 25, 106, 106);
        // A jackpot draws a one-pixel coloured border around the output panel.
        if (menu.jackpot()) { int color = menu.jackpotColor();
            g.fill(x+94,y+25,x+200,y+26,color); g.fill(x+94,y+130,x+200,y+131,color);
            g.fill(x+94,y+25,x+95,y+131,color); g.fill(x+199,y+25,x+200,y+131,color); }
        for (Slot slot : menu.slots) {
            // Hidden output slots get a dim filled square instead of a framed slot.
            if (!slot.isActive()) g.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, 0xFF27343A);
            else slot(g, x + slot.x, y + slot.y);
        }
        g.fill(x + 12, y + 251, x + 198, y + 252, EDGE);
        g.fill(x + 12, y + 138, x + 198, y + 146, 0xFF071116);
        // The bar's width is 184 * percent / 100, so 50% fills 92 pixels. It turns orange on
        // status 2 (output full).
        g.fill(x + 13, y + 139, x + 13 + 184 * menu.percent() / 100, y + 145, menu.statusCode() == 2 ? 0xFFDD8855 : 0xFF56C8AB);
    }

    private static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, EDGE); g.fill(x + 1, y + 1, x + w - 1, y + h - 1, PANEL);
    }

    private static void slot(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF628282); g.fill(x, y, x + 16, y + 16, 0xFF07131A);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // US locale grouping, so 12345 displays as "12,345".
        String xp = NumberFormat.getIntegerInstance(Locale.US)
                .format(menu.experiencePoints());
        // Turns orange once stored fluid reaches capacity.
        g.text(font, "XP: " + xp, 12, 259, menu.experienceFluidAmount() >= menu.experienceCapacityFluid() ? 0xFFDD8855 : 0xFF56C8AB, false);
        g.text(font, "MOB MASHING CUBE", 12, 8, INK, false);
        g.text(font, menu.tierLabel(), 198 - font.width(menu.tierLabel()), 8, 0xFF56C8AB, false);
        g.text(font, "Voodoo Doll", 15, 29, MUTED, false);
        g.text(font, "Environment", 15, 87, MUTED, false);
        g.text(font, menu.jackpot() ? "JACKPOT!" : "Output", 101, 27,
                menu.jackpot() ? menu.jackpotColor() : MUTED, false);
        // Truncated to 66 pixels to fit inside the 76-pixel panel.
        g.text(font, font.plainSubstrByWidth(menu.environmentName(), 66), 15, 62, INK, false);
        g.text(font, font.plainSubstrByWidth(menu.blockName(), 66), 15, 120, INK, false);
        g.text(font, font.plainSubstrByWidth(menu.targetName().getString(), 150), 12, 149, INK, false);
        g.text(font, menu.percent() + "%", 198 - font.width(menu.percent() + "%"), 149, MUTED, false);
        g.text(font, menu.statusText(), 12, 160, MUTED, false);
    }
}
