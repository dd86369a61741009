/*
 * A record for one cube environment: the doll item that selects it, the block items it accepts, a
 * minimum tier, a special flag and a weighted mob list. Its codecs read and write the JSON form.
 * Matching compares item registry ids only, ignoring count and components.
 */
package com.zalridor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public record EnvironmentDefinition(String name, Identifier doll, List<Identifier> blocks, int minimumTier, boolean special, List<MobEntry> mobs) {
  /**
   * Weight must be 1–10000 and defaults to 1; the loot table is optional.
   */
  public record MobEntry(Identifier entity, int weight, Optional<Identifier> lootTable) {
    public static final Codec<MobEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
        Identifier.CODEC.fieldOf("entity").forGetter(MobEntry::entity),
        Codec.intRange(1, 10000).optionalFieldOf("weight", 1).forGetter(MobEntry::weight),
        Identifier.CODEC.optionalFieldOf("loot_table").forGetter(MobEntry::lootTable)).apply(i, MobEntry::new));
  }
  /**
   * minimum_tier is limited to 0–5 and defaults to 0; special defaults to false; name, doll,
   * blocks and mobs are required.
   */
  public static final Codec<EnvironmentDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
      Codec.STRING.fieldOf("name").forGetter(EnvironmentDefinition::name),
      Identifier.CODEC.fieldOf("doll").forGetter(EnvironmentDefinition::doll),
      Identifier.CODEC.listOf().fieldOf("blocks").forGetter(EnvironmentDefinition::blocks),
      Codec.intRange(0, 5).optionalFieldOf("minimum_tier", 0).forGetter(EnvironmentDefinition::minimumTier),
      Codec.BOOL.optionalFieldOf("special", false).forGetter(EnvironmentDefinition::special),
      MobEntry.CODEC.listOf().fieldOf("mobs").forGetter(EnvironmentDefinition::mobs)).apply(i, EnvironmentDefinition::new));
  public boolean matchesDoll(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(doll); }
  public boolean accepts(ItemStack stack) { return blocks.contains(BuiltInRegistries.ITEM.getKey(stack.getItem())); }
  /**
   * Weighted pick. With weights 3 and 1, the total is 4; a roll of 0–2 returns the first mob and 3
   * returns the second. Since every codec-read weight is at least 1, a non-empty list always
   * returns inside the loop.
   */
  public MobEntry select(RandomSource random) {
    int total = mobs.stream().mapToInt(MobEntry::weight).sum();
    int value = random.nextInt(total);
    for (MobEntry mob : mobs) if ((value -= mob.weight()) < 0) return mob;
    throw new IllegalStateException("Empty mob pool");
  }
}
