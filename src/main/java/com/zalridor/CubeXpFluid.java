/*
 * Registers an experience fluid type with source and flowing variants, and exposes a cube's stored
 * experience (`xpMillibuckets`) to pipes as a single-slot fluid store that can only be drained.
 * The slot reports whichever fluid the config selects and never accepts insertion. Extraction
 * lowers the cube's count directly; a snapshot journal restores it if the transaction is rolled
 * back. On the outermost commit the journal notifies the cube. `register` must be given the mod
 * event bus so the deferred holders resolve before `outputFluid` or `properties` read them.
 */
package com.zalridor;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

final class CubeXpFluid implements ResourceHandler<FluidResource> {
  static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "zalridor");
  static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "zalridor");
  /**
   * The shared fluid type; both registered fluids use it, and it gives off light level 12.
   */
  static final DeferredHolder<FluidType, FluidType> TYPE = TYPES.register("experience", () -> new FluidType(FluidType.Properties.create()
      .descriptionId("fluid_type.zalridor.experience")
      .lightLevel(12)));
  static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE = FLUIDS.register("experience", () -> new BaseFlowingFluid.Source(properties()));
  static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING = FLUIDS.register("flowing_experience",
      () -> new BaseFlowingFluid.Flowing(properties()));

  /**
   * Passes the holders themselves rather than their values, so the source and flowing fluids can
   * refer to each other before either exists; each supplier builds its own Properties object.
   */
  private static BaseFlowingFluid.Properties properties() {
    return new BaseFlowingFluid.Properties(TYPE, SOURCE, FLOWING);
  }
  static void register(IEventBus bus) {
    TYPES.register(bus);
    FLUIDS.register(bus);
  }

  /**
   * "auto" asks for the justdirethings XP fluid. Any id that fails to parse, is not registered or
   * resolves to the empty fluid falls back to this mod's own source. For example, "minecraft:lava"
   * yields lava, while "auto" without that mod installed yields SOURCE. The value is recomputed on
   * every call, so a config change applies at once.
   */
  static Fluid outputFluid() {
    String configured = CubeConfig.XP_FLUID.get();
    String requested = configured.equals("auto") ? "justdirethings:xp_fluid_source" : configured;
    Identifier id = Identifier.tryParse(requested);
    if (id != null && BuiltInRegistries.FLUID.containsKey(id)) {
      Fluid fluid = BuiltInRegistries.FLUID.getValue(id);
      if (fluid != Fluids.EMPTY) return fluid;
    }
    return SOURCE.get();
  }

  private final CubeEntity cube;
  CubeXpFluid(CubeEntity cube) { this.cube = cube; }
  /**
   * The handler has one slot, so index 0 is the only valid argument.
   */
  private static void check(int index) { if (index != 0) throw new IndexOutOfBoundsException(index); }

  @Override public int size() { return 1; }
  /**
   * Reports the empty resource when nothing is stored, so an empty cube shows no fluid type.
   */
  @Override public FluidResource getResource(int index) { check(index); return cube.xpMillibuckets == 0 ? FluidResource.EMPTY : FluidResource.of(outputFluid()); }
  @Override public long getAmountAsLong(int index) { check(index); return cube.xpMillibuckets; }
  /**
   * Only the configured fluid with no data components matches, so a tagged variant of the same
   * fluid is refused.
   */
  @Override public boolean isValid(int index, FluidResource resource) { check(index); return resource.is(outputFluid()) && resource.isComponentsPatchEmpty(); }
  /**
   * The long cast comes before the multiply so the product cannot overflow an int. For example, a
   * capacity of 1000 at 20 mB per point gives 20000. An empty query also gets the full capacity;
   * any other fluid gets 0.
   */
  @Override public long getCapacityAsLong(int index, FluidResource resource) { check(index); return resource.isEmpty() || isValid(index, resource) ? CubeConfig.XP_CAPACITY.get() * (long) CubeExperience.MB_PER_XP : 0L; }
  /**
   * Validates the arguments, then accepts nothing: experience only ever leaves through this
   * handler.
   */
  @Override public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) { check(index); TransferPreconditions.checkNonEmptyNonNegative(resource, amount); return 0; }
  @Override public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
    check(index);
    TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
    // Refuses removed cubes, client-side copies and non-matching fluids, so only the server's live
    // cube loses experience.
    if (cube.isRemoved() || cube.getLevel() != null && cube.getLevel().isClientSide() || !isValid(index, resource)) return 0;
    // Requesting 500 mB from a cube holding 120 mB extracts 120.
    int extracted = Math.min(amount, cube.xpMillibuckets);
    // The snapshot is taken before the change so a revert restores the exact prior count. A zero
    // extraction skips it and does not join the transaction.
    if (extracted > 0) { journal.updateSnapshots(transaction); cube.xpMillibuckets -= extracted; }
    return extracted;
  }

  private final SnapshotJournal<Integer> journal = new SnapshotJournal<Integer>() {
    @Override protected Integer createSnapshot() { return cube.xpMillibuckets; }
    @Override protected void revertToSnapshot(Integer snapshot) { cube.xpMillibuckets = snapshot; }
    // Runs once per outermost commit, however many nested extractions happened, so the cube is
    // notified a single time.
    @Override protected void onRootCommit(Integer original) { cube.experienceChanged(); }
  };
}
