/*
 * Client-only entry point that registers the XP fluid's look, the cube menu screen and the cube
 * block entity renderer on the mod event bus, and adds tooltip lines through the game event bus.
 */
package com.zalridor;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.fluid.FluidTintSources;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@Mod(value = "zalridor", dist = Dist.CLIENT)
public final class CubeClient {
	public CubeClient(IEventBus bus) {
		// The XP fluid reuses the vanilla water still and flow textures with a constant tint, and
		// is registered for both the source and the flowing form.
		bus.addListener((RegisterFluidModelsEvent event) -> event.register(
			new FluidModel.Unbaked(
				new Material(Identifier.withDefaultNamespace("block/water_still")),
				new Material(Identifier.withDefaultNamespace("block/water_flow")),
				null,
				FluidTintSources.constant(0xFF79D93C)),
			CubeXpFluid.SOURCE, CubeXpFluid.FLOWING
		));
		bus.addListener((RegisterMenuScreensEvent e) -> e.register(ZalriDor.MENU.get(), (menu, inv, title) -> new CubeScreen(menu, inv, title)));
		bus.addListener((EntityRenderersEvent.RegisterRenderers e) -> e.registerBlockEntityRenderer(ZalriDor.CUBE_ENTITY.get(), CubeRenderer::new));
		// Registered on NeoForge.EVENT_BUS because ItemTooltipEvent is a game event, and every
		// check below runs for every item tooltip.
		NeoForge.EVENT_BUS.addListener((ItemTooltipEvent event) -> {
			if (event.getItemStack().is(ZalriDor.INACTIVE_ITEM.get()))
				event.getToolTip().add(Component.literal("Surround with eight oak logs to craft a Wood cube.").withStyle(ChatFormatting.GRAY));
			// forDoll gives null for stacks that are not environment dolls, which skips the
			// environment lines.
			var environment = Environments.forDoll(event.getItemStack());
			// The farmland hint appears on both the animal doll and farmland itself.
			if (event.getItemStack().is(ZalriDor.ANIMAL_DOLL.get()) || event.getItemStack().is(Items.FARMLAND))
				event.getToolTip().add(Component.literal("Craft farmland with one dirt + any hoe; uses 1 durability.").withStyle(ChatFormatting.GRAY));
			if (environment != null) {
				event.getToolTip().add(Component.literal("Environment: " + environment.name()).withStyle(ChatFormatting.AQUA));
				// minimumTier is used as an index into CubeTier.values(), so it must be a valid
				// ordinal or this throws.
				event.getToolTip().add(Component.literal("Minimum tier: " + CubeTier.values()[environment.minimumTier()].label()).withStyle(ChatFormatting.GRAY));
				event.getToolTip().add(Component.literal("Required block:").withStyle(ChatFormatting.GRAY));
				for (var block : environment.blocks())
					event.getToolTip().add(Component.literal("  ").append(BuiltInRegistries.ITEM.getValue(block).getDefaultInstance().getHoverName()).withStyle(ChatFormatting.GRAY));
				event.getToolTip().add(Component.literal("Mob pool:").withStyle(ChatFormatting.GRAY));
				for (var mob : environment.mobs())
					event.getToolTip().add(Component.literal("  ").append(BuiltInRegistries.ENTITY_TYPE.getValue(mob.entity()).getDescription()).withStyle(ChatFormatting.GRAY));
			}
			// Shows the tier's built-in values rather than the CubeConfig settings, hence the Base
			// label; ticks are divided by 20, e.g. 100 ticks shows 5.0 seconds.
			if (event.getItemStack().getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof CubeBlock block) {
				event.getToolTip().add(Component.literal("Base: " + block.tier.outputs + " slots | Looting " + block.tier.looting).withStyle(ChatFormatting.AQUA));
				event.getToolTip().add(Component.literal("Base cycle: " + block.tier.defaultTicks / 20.0 + " seconds").withStyle(ChatFormatting.GRAY));
			}
		});
	}
}
