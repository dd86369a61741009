// Stand-in for Minecraft's EntityRenderDispatcher: extracts an entity's render state and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;

public class EntityRenderDispatcher {
    private final EntityRenderer renderer = new EntityRenderer();

    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        var state = new EntityRenderState();
        state.entityType = entity.getType();
        state.x = entity.position().x;
        state.y = entity.position().y;
        state.z = entity.position().z;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        return state;
    }

    /**
     * Every entity gets this one shared renderer, whatever its state, whereas Minecraft picks a
     * renderer by entity type.
     */
    public EntityRenderer getRenderer(EntityRenderState state) { return renderer; }

    /**
     * Instead of drawing, this records the state with the pose translated by x, y and z in the
     * collector's list.
     */
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z, PoseStack poses, SubmitNodeCollector collector) {
        collector.submitted.add(new SubmitNodeCollector.Submitted(state, new Matrix4f(poses.last()).translate((float) x, (float) y, (float) z)));
    }
}
