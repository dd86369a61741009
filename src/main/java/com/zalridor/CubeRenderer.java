/*
 * Draws the cube's preview entity inside the block. Each frame, extractRenderState snapshots the
 * preview entity, its fit-to-size scale, its spin and its mash animation pose into a State. submit
 * then applies the matrix from PreviewPlacement.centered and draws the entity. A null
 * displayEntity means nothing is drawn, and extraction resets it first so an entity from an
 * earlier frame does not linger.
 */
package com.zalridor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.SpawnerRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

/** Renders a spinning preview of the cube's current target entity. */
public final class CubeRenderer implements BlockEntityRenderer<CubeEntity, CubeRenderer.State> {
    /**
     * Adds the mash animation pose and the bounding-box centre offset to the spawner render state.
     */
    static final class State extends SpawnerRenderState {
        MashAnimation.Pose mash = MashAnimation.pose("", 0F);
        Vec3 modelCenter = Vec3.ZERO;
    }

    private final EntityRenderDispatcher dispatcher;

    public CubeRenderer(BlockEntityRendererProvider.Context context) {
        dispatcher = context.entityRenderer();
    }

    public State createRenderState() { return new State(); }

    public void extractRenderState(CubeEntity cube, State state, float partial, Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(cube, state, partial, camera, breaking);
        // Clears the previous frame's values before the early return below.
        state.displayEntity = null;
        state.mash = MashAnimation.pose("", 0F);
        Level level = cube.getLevel();
        Entity entity = cube.previewEntity();
        if (level == null || entity == null) return;
        state.displayEntity = dispatcher.extractEntity(entity, partial);
        // full brightness
        state.displayEntity.lightCoords = 15728880;
        // The outline stays off unless a jackpot is active.
        state.displayEntity.outlineColor = 0;
        state.displayEntity.ageInTicks = level.getGameTime() + partial;
        if (cube.jackpotTicks() > 0)
            state.displayEntity.outlineColor = 0xff000000 | cube.jackpotColor();
        // Spin runs 0..360 over every 720 ticks.
        state.spin = (level.getGameTime() + partial) % 720F * 0.5F;
        // Fits the larger bounding-box dimension into 8.5/16 of a block. An entity 2 blocks tall
        // gives 0.53125 / 2 ≈ 0.266, and anything under 1 block keeps 0.53125.
        state.scale = (8.5F / 16F) / Math.max(1F, Math.max(entity.getBbWidth(), entity.getBbHeight()));
        // Extra per-type shrink on top of the bounding-box fit.
        if (entity.getType() == EntityType.SPIDER) {
            state.scale *= 0.75F;
        } else if (entity.getType() == EntityType.GHAST || entity.getType() == EntityType.HOGLIN) {
            state.scale *= 0.5F;
        } else if (entity.getType() == EntityType.PIG) {
            state.scale *= 0.75F;
        } else if (entity.getType() == EntityType.SHEEP || entity.getType() == EntityType.COW || entity.getType() == EntityType.RABBIT) {
            state.scale *= 0.9F;
        }
        // Offset from the entity's feet to its box centre, so the transform can centre the model.
        state.modelCenter = entity.getBoundingBox().getCenter().subtract(entity.position());
        state.mash = MashAnimation.pose(cube.previewTarget(), cube.mashAge(partial));
        float age = cube.mashAge(partial);
        // Shows fire while the mash animation is running.
        state.displayEntity.displayFireAnimation = age >= 0 && age < MashAnimation.DURATION;
        // Endermen flicker by being skipped on every fourth tick of the animation.
        if (cube.previewTarget().equals("minecraft:enderman") && age > 0 && age < MashAnimation.DURATION && (int) age % 4 == 1)
            state.displayEntity = null;
    }

    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.displayEntity == null) return;
        Matrix4f transform = PreviewPlacement.centered(state.modelCenter, state.scale, state.spin, state.mash);
        // PreviewPlacement can yield no transform, and in that case nothing is drawn.
        if (transform == null) return;
        // Subtracting the renderer's own offset keeps the centring from PreviewPlacement exact.
        Vec3 offset = dispatcher.getRenderer(state.displayEntity).getRenderOffset(state.displayEntity);
        poses.pushPose();
        poses.mulPose(transform);
        dispatcher.submit(state.displayEntity, camera, -offset.x, -offset.y, -offset.z, poses, collector);
        poses.popPose();
    }
}
