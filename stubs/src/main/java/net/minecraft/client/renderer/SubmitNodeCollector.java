// Stand-in for Minecraft's SubmitNodeCollector: records what is submitted for drawing (no GPU here).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
    public record Submitted(EntityRenderState state, Matrix4f pose) {}

    public final List<Submitted> submitted = new ArrayList<>();
}
