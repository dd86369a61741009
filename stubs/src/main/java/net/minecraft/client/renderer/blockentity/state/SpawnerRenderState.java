// Stand-in for Minecraft's SpawnerRenderState: a block entity showing a spinning entity.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class SpawnerRenderState extends BlockEntityRenderState {
    public EntityRenderState displayEntity;
    public float spin;
    public float scale;
}
