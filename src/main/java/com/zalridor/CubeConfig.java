/*
 * Builds the mod's config spec in one static block: per-tier cycle length, output slot count and
 * Looting level, then feature toggles, Apotheosis drop chances and XP settings. The three per-tier
 * lists are filled in CubeTier.values() order, so a tier's setting is found by its ordinal. SPEC
 * is built last, after every value has been defined.
 */
package com.zalridor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CubeConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue EXPERIENCE;
	public static final ModConfigSpec.IntValue XP_CAPACITY;
	public static final ModConfigSpec.ConfigValue<String> XP_FLUID;
	/**
	 * Index i holds the setting for CubeTier.values()[i]; the list is complete only once the
	 * static block has run.
	 */
	public static final List<ModConfigSpec.IntValue> TIMES = new ArrayList<>();
	public static final List<ModConfigSpec.IntValue> OUTPUTS = new ArrayList<>();
	public static final List<ModConfigSpec.IntValue> LOOTING = new ArrayList<>();
	public static final ModConfigSpec.BooleanValue SPECIAL_MOBS, PLAYER_LOOT, EFFECTS, SOUNDS;
	public static final ModConfigSpec.DoubleValue APOTHEOSIS_ARMOR_CHANCE;
	public static final ModConfigSpec.DoubleValue APOTHEOSIS_WEAPON_CHANCE;

	static {
		var builder = new ModConfigSpec.Builder();
		for (var tier : CubeTier.values())
			TIMES.add(builder.defineInRange(tier.name().toLowerCase(Locale.ROOT) + "CycleTicks", tier.defaultTicks, 20, 72_000));
		for (var tier : CubeTier.values())
			OUTPUTS.add(builder.comment("Slots used for new loot; items in newly disabled slots remain retrievable.").defineInRange(tier.name().toLowerCase(Locale.ROOT) + "OutputSlots", tier.outputs, 1, 25));
		for (var tier : CubeTier.values())
			LOOTING.add(builder.defineInRange(tier.name().toLowerCase(Locale.ROOT) + "Looting", tier.looting, 0, 10));
		SPECIAL_MOBS = builder.comment("Allow special environment pools such as Ancient City. Ordinary pools never include bosses.").define("specialEnvironments", true);
		PLAYER_LOOT = builder.comment("Provide a simulated player killer, enabling player-only drops and tier Looting.").define("simulatePlayerKills", true);
			// Both chances range from 0 to 1 with default 0.05 and are compared against nextFloat
			// in ApotheosisCompat.roll, so 0 disables that roll and 1 runs it in every cycle that
			// has a progression player.
			APOTHEOSIS_ARMOR_CHANCE = builder.comment("Chance per cycle for one Apotheosis affix armor item, using eligible tier/dimension loot entries. Requires Apotheosis and player-kill simulation. Set 0 to disable.")
				.defineInRange("apotheosisArmorDropChance", 0.05D, 0.0D, 1.0D);
			APOTHEOSIS_WEAPON_CHANCE = builder.comment("Chance per cycle for one Apotheosis affix weapon. Requires Apotheosis and player-kill simulation. "
				+ "Armor and weapon rolls receive world-tier-scaled enchantments. Set 0 to disable weapons.")
				.defineInRange("apotheosisWeaponDropChance", 0.05D, 0.0D, 1.0D);
		EFFECTS = builder.comment("Send a small environment particle burst after each completed roll.").define("particles", true);
		SOUNDS = builder.comment("Occasional quiet grinding sound, approximately once per ten cycles.").define("sounds", true);
		EXPERIENCE = builder.comment("Generate XP on successful loot commits. Stored XP remains collectible when disabled.").define("experienceEnabled", true);
		// Ranges from 1 to 100,000,000 points, default 1,000,000.
		XP_CAPACITY = builder.comment("Maximum stored XP points. At the cap, items continue and excess newly generated XP is discarded. Lowering this does not erase existing XP.")
			.defineInRange("experienceCapacity", 1_000_000, 1, 100_000_000);
		// A free-form string defaulting to auto; no value check is defined here.
		XP_FLUID = builder.comment("Export fluid at exactly 20 mB per XP. auto uses Just Dire Things XP when installed, otherwise this mod liquid XP. A custom fluid ID must use that same ratio; unavailable IDs fall back to this mod liquid XP.").define("experienceFluid", "auto");
		SPEC = builder.build();
	}
}
