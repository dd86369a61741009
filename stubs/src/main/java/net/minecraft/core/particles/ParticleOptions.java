// Stand-in for Minecraft's ParticleOptions: anything a level can show as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
