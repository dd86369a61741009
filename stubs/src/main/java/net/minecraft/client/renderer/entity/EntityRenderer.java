// Stand-in for Minecraft's EntityRenderer: the offset an entity's model is drawn at (none for the mobs here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.phys.Vec3;

public class EntityRenderer {
    public Vec3 getRenderOffset(EntityRenderState state) { return Vec3.ZERO; }
}
