/*
 * Backs the cube's container screen. It holds 27 cube slots (doll, environment block, 25 outputs)
 * followed by the player inventory, plus data slots that broadcastChanges refreshes from the
 * CubeEntity before each sync. Values wider than 16 bits are split into low and high halves and
 * rejoined with masks by the client-side getters. A client menu wraps a blank SimpleContainer, so
 * the screen reads only synced data slots and slot contents. Screen buttons arrive through
 * clickMenuButton as COLLECT_XP or SORT_OUTPUT.
 */
package com.zalridor;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** 27 slots: [0]=doll, [1]=environment block, [2..26]=output. */
public final class CubeMenu extends AbstractContainerMenu {
    /**
     * On the server this is the CubeEntity. On the client it is a plain SimpleContainer, which is
     * why each cube-specific read is guarded by an instanceof check.
     */
    private final Container container;
    /**
     * Low and high 16 bits of the stored experience fluid amount, rejoined by
     * experienceFluidAmount.
     */
    private final DataSlot xpLow = DataSlot.standalone();
    private final DataSlot xpHigh = DataSlot.standalone();
    /**
     * Low and high 16 bits of the experience fluid capacity, rejoined by experienceCapacityFluid.
     */
    private final DataSlot capLow = DataSlot.standalone();
    private final DataSlot capHigh = DataSlot.standalone();
    /**
     * Button ids sent by the screen and dispatched in clickMenuButton. Both sides must agree on
     * these values.
     */
    public static final int COLLECT_XP = 0;
    public static final int SORT_OUTPUT = 1;

    /**
     * Holds a percentage computed in broadcastChanges, not raw ticks.
     */
    private final DataSlot progress = DataSlot.standalone();
    private final DataSlot status = DataSlot.standalone();
    /**
     * Entity type registry id of the current target, with -1 meaning no target.
     */
    private final DataSlot target = DataSlot.standalone();
    private final DataSlot tier = DataSlot.standalone();
    private final DataSlot outputs = DataSlot.standalone();
    /**
     * A positive tick count marks an active jackpot. The low slot carries the colour's green and
     * blue bytes, and the high slot carries its red byte.
     */
    private final DataSlot jackpotTicks = DataSlot.standalone();
    private final DataSlot jackpotLow = DataSlot.standalone();
    private final DataSlot jackpotHigh = DataSlot.standalone();

    public CubeMenu(int id, Inventory inventory) {
        // Client-side constructor. The blank 27-slot container gives the same slot layout as the
        // server so that slot indexes line up.
        this(id, inventory, new SimpleContainer(27));
    }

    public CubeMenu(int id, Inventory inventory, Container container) {
        super(ZalriDor.MENU.get(), id);
        this.container = container;
        checkContainerSize(container, 27);
        container.startOpen(inventory.player);
        // Seeded before the first sync. A non-cube container falls back to IRON and 25 outputs.
        tier.set(container instanceof CubeEntity cube ? cube.tier().ordinal() : CubeTier.IRON.ordinal());
        outputs.set(container instanceof CubeEntity cube ? cube.outputCount() : 25);
        // Makes targetName show "Waiting" until the server sends a real id.
        target.set(-1);
        // Registration order fixes each data slot's sync index. Both sides run this constructor,
        // so the order matches.
        addDataSlot(progress);
        addDataSlot(status);
        addDataSlot(target);
        addDataSlot(tier);
        addDataSlot(outputs);
        addDataSlot(jackpotTicks);
        addDataSlot(jackpotLow);
        addDataSlot(jackpotHigh);
        addDataSlot(xpLow);
        addDataSlot(xpHigh);
        addDataSlot(capLow);
        addDataSlot(capHigh);
        // Menu indexes: 0 doll, 1 block, 2..26 outputs, then the player's main inventory at 27..53
        // and hotbar at 54..62, which quickMoveStack relies on.
        addSlot(new InputSlot(container, 0, 30, 42));
        addSlot(new InputSlot(container, 1, 30, 100));
        // Lays out a 5x5 grid. For example, i = 7 gives column 2, row 1, so x = 102 + 36 = 138 and
        // y = 36 + 18 = 54.
        for (int i = 0; i < 25; i++)
            addSlot(new OutputSlot(container, i + 2, 102 + i % 5 * 18, 36 + i / 5 * 18, this));
        addStandardInventorySlots(inventory, 24, 172);
    }

    public static final class InputSlot extends Slot {
        public InputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        /**
         * Slot 0 accepts only dolls and slot 1 only environment blocks.
         */
        public boolean mayPlace(ItemStack stack) {
            return getContainerSlot() == 0 ? Environments.isDoll(stack) : Environments.isBlock(stack);
        }

        public int getMaxStackSize() {
            return 1;
        }
    }

    public static final class OutputSlot extends Slot {
        private final CubeMenu menu;

        public OutputSlot(Container container, int index, int x, int y, CubeMenu menu) {
            super(container, index, x, y);
            this.menu = menu;
        }

        /**
         * Players can take from output slots but never insert into them.
         */
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        /**
         * Slots past the tier's output count are hidden, unless they still hold items so those
         * items stay reachable. For example, with 9 outputs, container slot 11 (i = 9) is inactive
         * while empty.
         */
        public boolean isActive() {
            return getContainerSlot() - 2 < menu.outputCount() || !getItem().isEmpty();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Pairs with the startOpen call in the constructor.
        container.stopOpen(player);
    }

    @Override
    public void broadcastChanges() {
        if (container instanceof CubeEntity cube) {
            // Converts ticks into a percentage, with Math.max guarding against a zero tick count.
            // For example, 100 of 200 ticks gives 50.
            progress.set(cube.progress() * 100 / Math.max(1, cube.tier().ticks()));
            status.set(cube.status());
            target.set(cube.targetIndex());
            tier.set(cube.tier().ordinal());
            outputs.set(cube.outputCount());
        }
        if (container instanceof CubeEntity cube) {
            jackpotTicks.set(cube.jackpotTicks());
            // Splits the colour into two parts. For example, 0x12ABCD becomes a low part of 0xABCD
            // and a high part of 0x12.
            jackpotLow.set(cube.jackpotColor() & 0xffff);
            jackpotHigh.set(cube.jackpotColor() >>> 16 & 0xff);
        }
        if (container instanceof CubeEntity cube) {
            int amount = cube.experienceFluidAmount();
            // Capacity is expressed in fluid units: configured XP multiplied by MB_PER_XP.
            int cap = CubeConfig.XP_CAPACITY.get() * CubeExperience.MB_PER_XP;
            xpLow.set(amount & 0xffff);
            xpHigh.set(amount >>> 16);
            capLow.set(cap & 0xffff);
            capHigh.set(cap >>> 16);
        }
        // The values must be updated before super sends the changed data to the client.
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Refuses the click on the client, for a non-cube container, for an invalid player, or
        // while the cursor holds an item.
        if (!(container instanceof CubeEntity cube) || !(player.level() instanceof ServerLevel) || !stillValid(player) || !getCarried().isEmpty())
            return false;
        boolean changed = switch (button) {
            case COLLECT_XP -> cube.collectExperience(player) > 0;
            case SORT_OUTPUT -> cube.sortOutput();
            default -> false;
        };
        // Syncs immediately so the screen shows the result without waiting for the next broadcast.
        if (changed) broadcastChanges();
        return changed;
    }
    /**
     * Masking each half before joining prevents sign extension. For example, a high part of 1 and
     * a low part of 0x86A0 give 100000.
     */
    public int experienceFluidAmount() { return (xpHigh.get() & 0xffff) << 16 | xpLow.get() & 0xffff; }
    public int experienceCapacityFluid() { return (capHigh.get() & 0xffff) << 16 | capLow.get() & 0xffff; }
    /**
     * Integer division drops partial points.
     */
    public int experiencePoints() { return experienceFluidAmount() / CubeExperience.MB_PER_XP; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Hidden output slots cannot be shift-clicked.
        if (!slot.hasItem() || !slot.isActive()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Moves cube items into the player's inventory, filling from the end first.
        if (index < 27) {
            if (!moveItemStackTo(stack, 27, slots.size(), true)) return ItemStack.EMPTY;
        } else if (Environments.isDoll(stack)) {
            if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else if (Environments.isBlock(stack)) {
            if (!moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
        } else if (index < 54) {
            if (!moveItemStackTo(stack, 54, 63, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 27, 54, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when nothing moved ends the repeated quick-move loop.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    /**
     * Keeps a missing or bad synced value within 1..25 outputs.
     */
    public int outputCount() { return Math.clamp(outputs.get(), 1, 25); }
    public int percent() { return Math.clamp(progress.get(), 0, 100); }
    public boolean jackpot() { return jackpotTicks.get() > 0; }
    public int jackpotColor() {
        // Rebuilds an opaque colour, with red taken from the high slot and green and blue from the
        // low slot.
        return 0xff000000 | (jackpotHigh.get() & 0xff) << 16 | jackpotLow.get() & 0xffff;
    }

    public Component targetName() {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.byId(target.get());
        // A negative id or an unregistered type shows "Waiting".
        return target.get() < 0 || type == null ? Component.literal("Waiting") : type.getDescription();
    }

    /**
     * Clamped to 0..5, the index range of the six CubeTier constants.
     */
    public String tierLabel() { return CubeTier.values()[Math.clamp(tier.get(), 0, 5)].label(); }
    public int statusCode() { return status.get(); }
    public String environmentName() {
        // Reads container slot 0, which on the client holds the synced doll item.
        EnvironmentDefinition env = Environments.forDoll(container.getItem(0));
        return env == null ? "No doll" : env.name();
    }

    public String blockName() {
        return container.getItem(1).isEmpty() ? "Insert block" : container.getItem(1).getHoverName().getString();
    }

    public String statusText() {
        // Status codes come from the cube. Zero and any unknown code show the doll prompt.
        return switch (status.get()) {
            case 1 -> "Simulating environment";
            case 2 -> "Output full - paused";
            case 3 -> "Incorrect environment block";
            case 4 -> "Higher cube tier required";
            case 5 -> "Special pools disabled";
            default -> "Insert an environment doll";
        };
    }
}
