/*
 * Ties cube loot rolls to Apotheosis progression by choosing a player whose world tier drives
 * Apotheosis loot. highestPlayer resolves WorldTier.getTier once and picks the online real player
 * with the highest tier. When no real player is online, progressionPlayer falls back to a snapshot
 * that rememberDisconnect records per server and clear removes. roll rolls a loot table once and
 * runs the global loot modifiers, with Apotheosis modifiers getting a context built around that
 * player. It then adds chance-based affix armor and weapon pieces from ApotheosisArmor.
 */
package com.zalridor;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.resource.NeoForgeReloadListeners;

final class ApotheosisCompat {
    /**
     * Stays null if the lookup failed, which switches off every tier-based path; initialized makes
     * the lookup happen only once.
     */
    private static Method getTier;
    private static boolean initialized, warned;
    /**
     * Keyed by server identity with one snapshot per server, replaced by each later disconnect and
     * removed by clear or by a failed capture.
     */
    private static final Map<MinecraftServer, ServerPlayer> lastDisconnected = new IdentityHashMap<>();

    static boolean loaded() {
        return ModList.get().isLoaded("apotheosis");
    }

    /**
     * Stores a new ServerPlayer with the leaving player's profile, world tier, position, luck and
     * persistent data, so tier-based loot can go on with nobody online.
     */
    static void rememberDisconnect(ServerPlayer player) {
        if (!loaded() || player instanceof FakePlayer) return;
        var level = player.level();
        // Called only to resolve getTier on first use; the returned player is ignored.
        highestPlayer(level);
        if (getTier == null) return;
        try {
            Object tier = getTier.invoke(null, player);
            @SuppressWarnings("unchecked")
            AttachmentType<Object> attachment = (AttachmentType<Object>) Class.forName("dev.shadowsoffire.apotheosis.Apoth$Attachments").getField("WORLD_TIER").get(null);
            // Built fresh from the same profile, so it keeps the values at disconnect, and
            // persistent data is merged from a copy so the two players share no tags.
            var snapshot = new ServerPlayer(level.getServer(), level, player.getGameProfile(), ClientInformation.createDefault());
            snapshot.setData(attachment, tier);
            snapshot.setPos(player.position());
            snapshot.getAttribute(Attributes.LUCK).setBaseValue(player.getLuck());
            snapshot.getPersistentData().merge(player.getPersistentData().copy());
            lastDisconnected.put(level.getServer(), snapshot);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) { lastDisconnected.remove(level.getServer()); warn(e); }
    }

    /**
     * The snapshot is used only when no real player is online; if real players are online but
     * highestPlayer gives null, as when the tier lookup failed, the result is null.
     */
    static ServerPlayer progressionPlayer(ServerLevel level) {
        var online = highestPlayer(level);
        if (online != null) return online;
        return level.getServer().getPlayerList().getPlayers().stream().anyMatch(player -> !(player instanceof FakePlayer)) ? null : lastDisconnected.get(level.getServer());
    }

    static void clear(MinecraftServer server) { lastDisconnected.remove(server); }

    /**
     * Sorting by UUID makes ties resolve the same way on each call: among equal tiers the smallest
     * UUID wins.
     */
    static ServerPlayer highestPlayer(ServerLevel level) {
        if (!initialized) {
            initialized = true;
            try { getTier = Class.forName("dev.shadowsoffire.apotheosis.tiers.WorldTier").getMethod("getTier", Player.class); }
            catch (ReflectiveOperationException | LinkageError e) { warn(e); }
        }
        if (getTier == null) return null;
        try {
            var players = level.getServer().getPlayerList().getPlayers().stream()
                .filter(player -> !(player instanceof FakePlayer)).sorted(Comparator.comparing(Entity::getUUID)).toList();
            return highest(players, player -> {
                // Reflective failures are rethrown unchecked so the lambda can carry them to the
                // catch below.
                try { return ((Enum<?>) getTier.invoke(null, player)).ordinal(); }
                catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            });
        } catch (RuntimeException | LinkageError e) { warn(e); return null; }
    }

    /**
     * best starts at -1, so any rank of 0 or more can be selected, ties keep the earlier element,
     * and an empty list gives null; e.g. ranks 2, 4, 4 select the second element.
     */
    static <T> T highest(List<T> players, ToIntFunction<T> rank) {
        T selected = null;
        int best = -1;
        for (var player : players) {
            int tier = rank.applyAsInt(player);
            if (tier > best) { selected = player; best = tier; }
        }
        return selected;
    }

    /**
     * Either the id's namespace or the modifier class's package is enough to mark a modifier as
     * Apotheosis.
     */
    static boolean isApotheosis(Identifier id, IGlobalLootModifier modifier) {
        return (id != null && id.getNamespace().equals("apotheosis"))
            || modifier.getClass().getName().startsWith("dev.shadowsoffire.apotheosis.");
    }

    /**
     * Rebuilds entity-kill params with the progression player as killer and its luck; the four
     * values copied from base must be present, since getOrThrow throws otherwise.
     */
    static LootParams progressionParams(LootParams base, ServerPlayer player) {
        return new LootParams.Builder(base.getLevel())
            .withParameter(LootContextParams.THIS_ENTITY, base.contextMap().getOrThrow(LootContextParams.THIS_ENTITY))
            .withParameter(LootContextParams.ORIGIN, base.contextMap().getOrThrow(LootContextParams.ORIGIN))
            .withParameter(LootContextParams.DAMAGE_SOURCE, base.contextMap().getOrThrow(LootContextParams.DAMAGE_SOURCE))
            .withParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, base.contextMap().getOrThrow(LootContextParams.DIRECT_ATTACKING_ENTITY))
            .withParameter(LootContextParams.ATTACKING_ENTITY, player)
            .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
            .withLuck(player.getLuck())
            .create(LootContextParamSets.ENTITY);
    }

    /**
     * With playerKills false there is no progression context, so the Apotheosis modifiers and both
     * bonus rolls are skipped.
     */
    static List<ItemStack> roll(LootTable table, Identifier tableId, LootParams baseParams, boolean playerKills) {
        var level = baseParams.getLevel();
        var player = playerKills ? progressionPlayer(level) : null;
        var ordinary = new LootContext.Builder(baseParams).create(Optional.empty());
        // The progression context reuses the ordinary context's random source, so both draw from
        // one sequence and the bonus rolls continue after the modifiers' draws.
        var progression = player == null ? null : new LootContext.Builder(progressionParams(baseParams, player))
            .withOptionalRandomSource(ordinary.getRandom()).create(Optional.empty());
        ordinary.setQueriedLootTableId(tableId);
        if (progression != null) progression.setQueriedLootTableId(tableId);
        var loot = new ObjectArrayList<ItemStack>();
        // The table itself is rolled from baseParams; the stack splitter breaks oversized stacks
        // before they are added.
        table.getRandomItemsRaw(baseParams, LootTable.createStackSplitter(level, loot::add));
        var manager = (LootModifierManager) level.getServer().getServerResources().managers().getListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY);
        for (var modifier : manager.getSortedModifiers()) {
            boolean apotheosis = isApotheosis(manager.getId(modifier), modifier);
            // Apotheosis modifiers are skipped rather than run against the ordinary context when
            // there is no progression player.
            if (apotheosis && progression == null) continue;
            // A failing modifier is logged and the list from before it is kept, so the loot rolled
            // so far survives.
            try { loot = modifier.apply(loot, apotheosis ? progression : ordinary); }
            catch (Exception e) { LogUtils.getLogger().error("Cube loot modifier {} failed for {}", manager.getId(modifier), tableId, e); }
        }
        // Each bonus is an independent draw against its configured chance: with 0.05, nextFloat
        // falls below it about once in twenty cycles, 0 never passes and 1.0 always does.
        if (progression != null && progression.getRandom().nextFloat() < CubeConfig.APOTHEOSIS_ARMOR_CHANCE.get()) {
            var armor = ApotheosisArmor.roll(progression, false);
            if (!armor.isEmpty()) loot.add(armor);
        }
        if (progression != null && progression.getRandom().nextFloat() < CubeConfig.APOTHEOSIS_WEAPON_CHANCE.get()) {
            var weapon = ApotheosisArmor.roll(progression, true);
            if (!weapon.isEmpty()) loot.add(weapon);
        }
        return loot;
    }

    /**
     * Logs only the first failure; this flag is separate from ApotheosisArmor's, so each class
     * logs once.
     */
    private static void warn(Throwable error) {
        if (!warned) {
            warned = true;
            LogUtils.getLogger().warn("Apotheosis tier API unavailable; cube Apotheosis bonuses paused", error);
        }
    }
}
