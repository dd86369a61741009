/*
 * Runs a 27-slot mashing container. Slot 0 selects the environment, slot 1 must be a block that
 * environment accepts, and slots 2 to 26 hold output. Each server tick advances progress toward
 * the tier's tick count. When it gets there, loot and XP are rolled into pending fields, which are
 * committed to the output slots and XP store only if everything fits. A successful commit then
 * broadcasts a CubeEffectPayload, and showEffects uses it on the client to drive the preview mob
 * and the jackpot glow. Status and target changes reach clients as block updates that carry the
 * full saved data.
 */
package com.zalridor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class CubeEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Only the first outputCount() of slots 2 to 26 ever receive produce from commitOutput.
     * Sorting and hopper extraction still cover the whole range 2 to 26.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
    /**
     * Loot rolled but not yet placed. While it is non-empty, status() reports 2 and tick retries
     * the commit instead of advancing progress.
     */
    private List<ItemStack> pending = new ArrayList<>();
    private int progress;
    /**
     * Experience is stored in units of 1/MB_PER_XP of a point, so 20 per point. A leftover below
     * one point stays stored when points are collected or dropped.
     */
    int xpMillibuckets;
    /**
     * Whole points waiting for the next successful commit. Both fields are clamped on load.
     */
    private int pendingXp;
    private final CubeXpFluid xpFluid = new CubeXpFluid(this);
    /**
     * Registry id text of the mob being worked on, or empty when none is chosen yet.
     */
    private String target = "";
    /**
     * Item ids last seen in slots 0 and 1. They are saved so that a reload does not look like a
     * slot change and reset progress.
     */
    private String configuredDoll = "";
    private String configuredBlock = "";
    /**
     * Starts at -1, which status() never returns, so the first server tick always syncs.
     */
    private int lastSyncedStatus = -1;
    private Entity preview;
    private String previewId = "";
    /**
     * Held with the pending loot so that effects fire only when that loot actually commits. Both
     * fields are saved so they survive a reload.
     */
    private String pendingMob = "";
    /**
     * Client-only state, set from payloads in showEffects and never saved.
     */
    private String clientMashMob = "";
    private int pendingJackpotColor = -1;
    private int jackpotColor = -1;
    private long clientMashTick = -100;
    /**
     * Starts at -100 so that jackpotTicks() is 0 before any jackpot: 40 - (t + 100) is at most -60
     * for a game time t of 0 or more, and that is clamped to 0.
     */
    private long lastJackpotTick = -100;
    static final int JACKPOT_DURATION = 40;

    public CubeEntity(BlockPos pos, BlockState state) {
        super(ZalriDor.CUBE_ENTITY.get(), pos, state);
    }

    public CubeTier tier() {
        // Falls back to IRON when the current block state is not a CubeBlock.
        return getBlockState().getBlock() instanceof CubeBlock block ? block.tier : CubeTier.IRON;
    }

    public int outputCount() {
        return tier().outputSlots();
    }

    @Override
    public int getContainerSize() {
        return 27;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.literal(tier().label() + " Mob Mashing Cube");
    }

    public int progress() {
        return progress;
    }

    public int experiencePoints() {
        // Integer division drops the partial point. For example, 59 stored units give 2 points.
        return xpMillibuckets / CubeExperience.MB_PER_XP;
    }

    public int experienceFluidAmount() {
        return xpMillibuckets;
    }

    public CubeXpFluid xpFluid() {
        return xpFluid;
    }

    void experienceChanged() {
        setChanged();
    }

    private static boolean transferInProgress() {
        // True while a transfer transaction is open. The mutating methods and the tick return
        // early in that case, so that state is not changed mid-transaction.
        return Transaction.getLifecycle() != Transaction.Lifecycle.NONE;
    }

    /**
     * Awards only whole points and keeps the remainder. For example, 59 units give the player 2
     * points and leave 19 units stored. Returns 0 on the client, for a player who fails
     * stillValid, or during a transaction.
     */
    public int collectExperience(Player player) {
        if (isRemoved() || level == null || level.isClientSide()
                || !stillValid(player) || transferInProgress()) {
            return 0;
        }
        var points = experiencePoints();
        xpMillibuckets -= points * CubeExperience.MB_PER_XP;
        if (points > 0) {
            player.giveExperiencePoints(points);
            experienceChanged();
        }
        return points;
    }

    /**
     * Merges matching stacks up to their max size, sorts them by display name case-insensitively
     * and then by item id, and packs them from slot 2. Returns false without changes on the client
     * or during a transaction.
     */
    public boolean sortOutput() {
        if (isRemoved() || (level != null && level.isClientSide()) || transferInProgress()) {
            return false;
        }
        var merged = new ArrayList<ItemStack>();
        for (int slot = 2; slot < 27; slot++) {
            // Works on copies, so the live slots change only in the final rewrite loop.
            var stack = items.get(slot).copy();
            if (stack.isEmpty()) {
                continue;
            }
            for (var existing : merged) {
                if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    // The max with 0 keeps moved from going negative if an existing stack is
                    // already above its max size.
                    int moved = Math.min(stack.getCount(), Math.max(0, existing.getMaxStackSize() - existing.getCount()));
                    existing.grow(moved);
                    stack.shrink(moved);
                    if (stack.isEmpty()) {
                        break;
                    }
                }
            }
            if (!stack.isEmpty()) {
                merged.add(stack);
            }
        }
        merged.sort(Comparator.comparing((ItemStack stack) -> stack.getHoverName().getString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
        for (int slot = 2; slot < 27; slot++) {
            // Each source slot adds at most one merged entry, so merged never holds more than 25
            // stacks and every one fits.
            items.set(slot, slot - 2 < merged.size() ? merged.get(slot - 2) : ItemStack.EMPTY);
        }
        setChanged();
        return true;
    }

    public String displayTarget() {
        return target;
    }

    public float mashAge(float partial) {
        // Ticks since the last mash payload, plus the partial tick. With no level it returns
        // DURATION, so the animation counts as finished.
        return level == null ? MashAnimation.DURATION : level.getGameTime() - clientMashTick + partial;
    }

    public int jackpotTicks() {
        // Remaining glow ticks, counting down from 40. For example, at game time 105 with the last
        // jackpot at 100, it returns 35.
        return level == null ? 0 : Math.clamp(JACKPOT_DURATION - (level.getGameTime() - lastJackpotTick),
                0, JACKPOT_DURATION);
    }

    public int jackpotColor() {
        return jackpotColor;
    }

    public String previewTarget() {
        // While the mash animation plays, the preview shows the mob just mashed rather than the
        // next target.
        return mashAge(0) < MashAnimation.DURATION ? clientMashMob : target;
    }

    public Entity previewEntity() {
        var shown = previewTarget();
        // Previews exist only on the client. Any other case drops the cached entity.
        if (level == null || !level.isClientSide() || shown.isEmpty()) {
            preview = null;
            previewId = "";
            return null;
        }
        // The entity is recreated only when the shown id changes. Unknown ids yield null.
        if (preview == null || !previewId.equals(shown)) {
            var id = Identifier.tryParse(shown);
            if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                return null;
            }
            preview = BuiltInRegistries.ENTITY_TYPE.getValue(id).create(level, EntitySpawnReason.LOAD);
            previewId = shown;
            if (preview != null) {
                preview.setPos(worldPosition.getCenter());
                if (preview instanceof Slime slime) {
                    // Forces size 1 so that slimes of any spawned size render alike.
                    slime.setSize(1, false);
                }
            }
        }
        return preview;
    }

    public int targetIndex() {
        var id = Identifier.tryParse(target);
        // Numeric registry id of the target, or -1 when the target is empty or not a registered
        // entity type.
        return id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id) ? -1 : BuiltInRegistries.ENTITY_TYPE.getId(BuiltInRegistries.ENTITY_TYPE.getValue(id));
    }

    public EnvironmentDefinition environment() {
        // Depends only on slot 0. It is null when slot 0 does not map to an environment.
        return Environments.forDoll(items.get(0));
    }

    /** Readiness code: 0 no environment, 1 running, 2 output waiting, 3 block not accepted,
     * 4 tier too low, 5 special mobs disabled. */
    public int status() {
        // The checks run in priority order, so waiting output reports 2 even if the doll was
        // removed.
        if (!pending.isEmpty()) return 2;
        var environment = environment();
        if (environment == null) return 0;
        if (!environment.accepts(items.get(1))) return 3;
        if (tier().ordinal() < environment.minimumTier()) return 4;
        if (environment.special() && !CubeConfig.SPECIAL_MOBS.get()) return 5;
        return 1;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new CubeMenu(id, inventory, this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list means slots missing from the saved data load as empty instead of keeping
        // stale stacks.
        items = NonNullList.withSize(27, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        progress = Math.max(0, input.getIntOr("Progress", 0));
        target = input.getStringOr("DisplayTarget", "");
        configuredDoll = input.getStringOr("ConfiguredDoll", "");
        configuredBlock = input.getStringOr("ConfiguredBlock", "");
        // Wrapped in an ArrayList because List.of() is immutable and commitOutput and
        // preRemoveSideEffects clear this list.
        pending = new ArrayList<>(input.read("Pending", ItemStack.CODEC.listOf()).orElse(List.of()));
        // Pending XP uses the same 0 to 1,000,000 range that CubeExperience.points accepts.
        xpMillibuckets = Math.clamp(input.getIntOr("ExperienceFluid", 0), 0, 2000000000);
        pendingXp = Math.clamp(input.getIntOr("PendingExperience", 0), 0, 1000000);
        pendingMob = input.getStringOr("PendingMob", "");
        // The default of -1 means no jackpot is waiting.
        pendingJackpotColor = input.getIntOr("PendingJackpotColor", -1);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("Progress", progress);
        output.putString("DisplayTarget", target);
        output.putString("ConfiguredDoll", configuredDoll);
        output.putString("ConfiguredBlock", configuredBlock);
        output.store("Pending", ItemStack.CODEC.listOf(), pending);
        output.putInt("ExperienceFluid", xpMillibuckets);
        output.putInt("PendingExperience", pendingXp);
        output.putString("PendingMob", pendingMob);
        output.putInt("PendingJackpotColor", pendingJackpotColor);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full saved data, including items, target and progress, on chunk load
        // and on each sync().
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync() {
        if (level != null && !level.isClientSide()) {
            // Flag 3 notifies neighbours and sends the update to clients, which then receive
            // getUpdatePacket().
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void showEffects(CubeEffectPayload payload) {
        // Effects are client-side. Server-side jackpot state is set in celebrate instead.
        if (level == null || !level.isClientSide()) return;
        var id = Identifier.tryParse(payload.mob());
        if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            var type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
            // Re-derives the id from the registry key, so clientMashMob is the registry's own form
            // of the id.
            clientMashMob = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            clientMashTick = level.getGameTime();
            if (CubeConfig.EFFECTS.get()) {
                // Only these five mob types get particles. Other mobs still update the preview and
                // the animation tick.
                SimpleParticleType particle = type == EntityType.GHAST ? ParticleTypes.SMOKE
                        : type == EntityType.ENDERMAN ? ParticleTypes.PORTAL
                        : type == EntityType.BLAZE || type == EntityType.MAGMA_CUBE ? ParticleTypes.FLAME
                        : type == EntityType.SLIME ? ParticleTypes.HAPPY_VILLAGER
                        : null;
                if (particle != null) {
                    for (int i = 0; i < 8; i++) {
                        level.addParticle(particle,
                                worldPosition.getX() + 0.5,
                                worldPosition.getY() + 0.55,
                                worldPosition.getZ() + 0.5,
                                (level.getRandom().nextDouble() - 0.5) * 0.12,
                                0.025,
                                (level.getRandom().nextDouble() - 0.5) * 0.12);
                    }
                }
            }
        }
        if (payload.jackpotColor() >= 0) {
            // Masks the color to 24-bit RGB before the glow uses it.
            jackpotColor = payload.jackpotColor() & 0xFFFFFF;
            lastJackpotTick = level.getGameTime();
        }
    }

    /**
     * Sends the payload to every player tracking the chunk, with or without a jackpot. On a
     * jackpot it also starts the glow on the server and plays the configured effects. It then
     * clears the pending mob and color so the next roll starts fresh.
     */
    private void celebrate(ServerLevel server, BlockPos pos) {
        PacketDistributor.sendToPlayersTrackingChunk(server, new ChunkPos(pos),
                new CubeEffectPayload(pos, pendingMob, pendingJackpotColor));
        if (pendingJackpotColor >= 0) {
            jackpotColor = pendingJackpotColor;
            lastJackpotTick = server.getGameTime();
            if (CubeConfig.EFFECTS.get()) {
                server.sendParticles(new DustParticleOptions(jackpotColor, 1.2F),
                        pos.getX() + 0.5, pos.getY() + 0.65, pos.getZ() + 0.5,
                        24, 0.4, 0.35, 0.4, 0.025);
            }
            if (CubeConfig.SOUNDS.get()) {
                server.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.35F, 1.35F);
            }
        }
        pendingMob = "";
        pendingJackpotColor = -1;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CubeEntity cube) {
        // The tick runs on the server only and pauses during transfer transactions.
        if (!(level instanceof ServerLevel server) || transferInProgress()) return;
        int status = cube.status();
        // Syncs only when the status changes, so steady running does not send a packet every tick.
        if (status != cube.lastSyncedStatus) {
            cube.lastSyncedStatus = status;
            cube.sync();
        }
        if (!cube.pending.isEmpty()) {
            // Waiting output blocks all progress. After a commit succeeds, status() is
            // re-evaluated with pending empty, and a new target is picked only if the cube can
            // still run.
            if (cube.commitOutput()) {
                cube.celebrate(server, pos);
                var environment = cube.environment();
                cube.target = environment != null && cube.status() == 1
                        ? environment.select(level.getRandom()).entity().toString() : "";
                cube.setChanged();
                cube.sync();
            }
            return;
        }

        // An empty slot yields the id of air, so the comparison still detects an item being
        // removed.
        String doll = BuiltInRegistries.ITEM.getKey(cube.items.get(0).getItem()).toString();
        String block = BuiltInRegistries.ITEM.getKey(cube.items.get(1).getItem()).toString();
        if (!doll.equals(cube.configuredDoll) || !block.equals(cube.configuredBlock)) {
            cube.configuredDoll = doll;
            cube.configuredBlock = block;
            cube.progress = 0;
            cube.target = "";
            cube.setChanged();
            cube.sync();
        }

        // Any non-running status discards partial progress and the target. It syncs only if
        // something actually changed.
        if (status != 1) {
            if (cube.progress != 0 || !cube.target.isEmpty()) {
                cube.progress = 0;
                cube.target = "";
                cube.setChanged();
                cube.sync();
            }
            return;
        }
        var environment = cube.environment();
        if (cube.target.isEmpty()) {
            cube.target = environment.select(level.getRandom()).entity().toString();
            cube.setChanged();
            cube.sync();
        }
        cube.progress++;
        // Progress counts ticks. For example, if tier().ticks() returned 100, the roll would
        // happen on the 100th tick of running.
        if (cube.progress < cube.tier().ticks()) {
            cube.setChanged();
            return;
        }

        // Finds the target among the environment's mobs. If the target is no longer in that list,
        // the cycle resets and a new target is drawn on the next tick.
        var entry = environment.mobs().stream()
                .filter(mob -> mob.entity().toString().equals(cube.target))
                .findFirst()
                .orElse(null);
        if (entry == null) {
            cube.progress = 0;
            cube.target = "";
            cube.setChanged();
            cube.sync();
            return;
        }

        cube.progress = 0;
        // The loot is committed at once. If it does not fit, it stays pending and the branch at
        // the top of tick retries it each tick.
        cube.pending = new ArrayList<>(SimulatedLoot.roll(server, pos, entry, cube.tier()));
        cube.pendingXp = CubeExperience.forMob(entry.entity());
        cube.pendingMob = entry.entity().toString();
        // The jackpot color is derived from the rolled loot, and a negative value means no
        // jackpot.
        cube.pendingJackpotColor = ApotheosisArmor.jackpotColor(cube.pending);
        if (cube.commitOutput()) {
            cube.celebrate(server, pos);
        }
        cube.setChanged();
        if (CubeConfig.EFFECTS.get()) {
            // The particle choice follows the environment: special environments first, then the
            // End and Nether by name, with everything else as the default.
            var particle = environment.special() ? ParticleTypes.SCULK_SOUL
                    : environment.name().equals("End") ? ParticleTypes.PORTAL
                    : environment.name().equals("Nether") ? ParticleTypes.FLAME
                    : ParticleTypes.HAPPY_VILLAGER;
            server.sendParticles(particle, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                    4, 0.3, 0.3, 0.3, 0.01);
        }
        // The grind sound plays on roughly one roll in ten.
        if (CubeConfig.SOUNDS.get() && level.getRandom().nextInt(10) == 0) {
            server.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.15F, 1.2F);
        }
        // A new target is drawn only when the commit emptied pending. Otherwise the branch at the
        // top of tick picks one after the output is placed.
        if (cube.pending.isEmpty()) {
            cube.target = environment.select(level.getRandom()).entity().toString();
        }
        cube.sync();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Pending loot is not in the item slots, so it is dropped here separately. Stored XP is
        // paid out as orbs of whole points, and any partial point is lost.
        if (level != null) {
            for (var stack : pending) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
        }
        pending.clear();
        if (level instanceof ServerLevel server) {
            var points = experiencePoints();
            xpMillibuckets = 0;
            pendingXp = 0;
            if (points > 0) {
                ExperienceOrb.award(server, pos.getCenter(), points);
            }
        }
    }

    /**
     * All-or-nothing. Every pending drop is placed into copies of the slots, and the live state
     * changes only if all of them fit. For example, with a max stack size of 64, a drop of 10 onto
     * a slot holding 60 moves 4 and places the other 6 in a later matching or empty slot.
     */
    private boolean commitOutput() {
        var simulated = NonNullList.withSize(27, ItemStack.EMPTY);
        for (int i = 0; i < 27; i++) simulated.set(i, items.get(i).copy());
        for (var drop : pending) {
            var remaining = drop.copy();
            for (int i = 2; i < 2 + outputCount() && !remaining.isEmpty(); i++) {
                var slot = simulated.get(i);
                if (!slot.isEmpty() && !ItemStack.isSameItemSameComponents(slot, remaining)) continue;
                // An empty slot has a count of 0, so moved becomes min(count, max stack size).
                int moved = Math.min(remaining.getCount(), remaining.getMaxStackSize() - slot.getCount());
                if (slot.isEmpty()) simulated.set(i, remaining.copyWithCount(moved));
                else slot.grow(moved);
                remaining.shrink(moved);
            }
            // One drop that cannot fully fit rejects the whole batch, and the items, pending loot
            // and XP are left untouched.
            if (!remaining.isEmpty()) return false;
        }
        items = simulated;
        pending.clear();
        int cap = CubeConfig.XP_CAPACITY.get() * CubeExperience.MB_PER_XP;
        // The capacity is XP_CAPACITY points times 20 units. Long arithmetic avoids overflow, and
        // pending XP beyond the free space is discarded. For example, a cap of 20000 units with
        // 19990 stored and 5 pending points (100 units) adds 10.
        xpMillibuckets += (int) Math.min(Math.max(0, cap - xpMillibuckets), pendingXp * (long) CubeExperience.MB_PER_XP);
        pendingXp = 0;
        return true;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Slot 0 takes dolls and slot 1 takes blocks. Output slots refuse every insertion.
        return slot == 0 ? Environments.isDoll(stack) : slot == 1 && Environments.isBlock(stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // The top face exposes the two input slots, and every other face exposes output slots 2 to
        // 26.
        return side == Direction.UP ? new int[]{0, 1} : IntStream.range(2, 27).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return side == Direction.UP && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only output slots can be extracted, from any side that exposes them.
        return slot >= 2 && slot < 27;
    }
}
