/*
 * Feeds PreviewPlacement.centered, which applies width to X and Z and height to Y. One sine bell
 * drives every curve, so the effects start and end at rest, and the switch on the id's path
 * replaces parts of the default squash for each listed mob.
 */
package com.zalridor;

/**
 * Per-mob squash, spin and wobble pose over a mash lasting DURATION ticks.
 * A pure function of the mob id and the elapsed age.
 */
final class MashAnimation {
    static final int DURATION = 20;

    record Pose(float x, float y, float z, float width, float height, float spin, float roll) {}

    static Pose pose(String mob, float age) {
        // At age 0 or below, or from 20 on, the pose is neutral: no offset, unit scale and no
        // rotation.
        if (age <= 0.0F || age >= DURATION) {
            return new Pose(0, 0, 0, 1, 1, 0, 0);
        }
        // lift peaks at 1 when age is 10, and there the default pose has width 1.22, height 0.65
        // and a spin of 55 degrees.
        float lift = (float) Math.sin(Math.PI * age / DURATION);
        float envelope = lift * lift;
        float jitter = (float) Math.sin(age * 2.3F) * lift;
        float x = 0;
        float y = 0;
        float z = 0;
        float width = 1.0F + 0.22F * envelope;
        float height = 1.0F - 0.35F * envelope;
        float spin = 55.0F * lift;
        float roll = 8.0F * jitter;
        // Keys on the text after the first colon, so "minecraft:creeper" matches "creeper"; an id
        // without a colon is used whole.
        switch (mob.substring(mob.indexOf(':') + 1)) {
            case "creeper" -> { x = 0.025F * jitter; width = 1.0F + 0.3F * envelope; height = 1.0F - 0.4F * envelope; spin = 0; roll = 5.0F * jitter; }
            // signum snaps the enderman between plus and minus 0.13 times lift instead of letting
            // it sway smoothly.
            case "enderman" -> { x = 0.13F * Math.signum(jitter) * lift; z = 0.07F * (float) Math.cos(age * 2.0F) * lift; width = 1.0F - 0.12F * envelope; height = 1.0F - 0.25F * envelope; spin = 140.0F * lift; roll = 0; }
            case "blaze" -> { y = 0.06F * lift; spin = 300.0F * lift; roll = 0; }
            case "ghast" -> { y = 0.07F * jitter; width = 1.0F + 0.15F * envelope; height = 1.0F - 0.25F * envelope; roll = 18.0F * jitter; spin = 20.0F * lift; }
            case "slime", "magma_cube" -> { width = 1.0F + 0.45F * envelope; height = 1.0F - 0.62F * envelope; y = 0.12F * lift; spin = 0; roll = 0; }
            case "spider", "cave_spider" -> { x = 0.04F * jitter; width = 1.0F + 0.25F * envelope; height = 1.0F - 0.55F * envelope; spin = 80.0F * lift; roll = 0; }
            case "warden" -> { y = -0.03F * envelope; roll = 14.0F * jitter; spin = 20.0F * lift; }
            case "shulker" -> { width = 1.0F + 0.18F * envelope; height = 1.0F - 0.5F * envelope; spin = 90.0F * lift; roll = 0; }
            default -> x = 0.02F * jitter;
        }
        return new Pose(x, y, z, width, height, spin, roll);
    }
}
