// Stand-in for NeoForge's WorldlyContainerWrapper: one face of a sided container as a transactional item handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class WorldlyContainerWrapper implements ResourceHandler<ItemResource> {
    private final WorldlyContainer container;
    private final Direction side;
    private final int[] slots;
    private final SlotJournal[] journals;

    public WorldlyContainerWrapper(WorldlyContainer container, Direction side) {
        this.container = container;
        this.side = side;
        this.slots = container.getSlotsForFace(side);
        this.journals = new SlotJournal[slots.length];
        for (int i = 0; i < slots.length; i++) journals[i] = new SlotJournal(slots[i]);
    }

    @Override
    public int size() {
        return slots.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(slots[index]));
    }

    @Override
    public long getAmountAsLong(int index) {
        ItemStack stack = container.getItem(slots[index]);
        return stack.isEmpty() ? 0 : stack.getCount();
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return !resource.isEmpty() && container.canPlaceItem(slots[index], resource.toStack(1));
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize()
                : Math.min(container.getMaxStackSize(), resource.toStack(1).getMaxStackSize());
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        int slot = slots[index];
        ItemStack current = container.getItem(slot);
        int held = current.isEmpty() ? 0 : current.getCount();
        if (held > 0 && !resource.matches(current)) return 0;
        int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - held);
        if (moved <= 0 || !isValid(index, resource)
                || !container.canPlaceItemThroughFace(slot, resource.toStack(moved), side)) return 0;
        journals[index].updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(held + moved));
        return moved;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        int slot = slots[index];
        ItemStack current = container.getItem(slot);
        if (current.isEmpty() || !resource.matches(current)
                || !container.canTakeItemThroughFace(slot, current, side)) return 0;
        int moved = Math.min(amount, current.getCount());
        if (moved == 0) return 0;
        journals[index].updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(current.getCount() - moved));
        return moved;
    }

    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int slot;

        SlotJournal(int slot) {
            this.slot = slot;
        }

        @Override
        protected ItemStack createSnapshot() {
            return container.getItem(slot).copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            container.setItem(slot, snapshot);
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            container.setChanged();
        }
    }
}
