/*
 * Builds the model matrix for a preview model so that its given center lands on the block center
 * (0.5, 0.5, 0.5) after tilt, spin, roll and mash squash. The result is then checked, and centered
 * returns null whenever the input or the result is unusable.
 */
package com.zalridor;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

final class PreviewPlacement {
    static final float TOLERANCE = 0.00001F;

    static Matrix4f centered(Vec3 modelCenter, float scale, float spinDegrees, MashAnimation.Pose mash) {
        if (!Double.isFinite(modelCenter.x) || !Double.isFinite(modelCenter.y) || !Double.isFinite(modelCenter.z)
                || !Float.isFinite(scale) || scale <= 0 || !Float.isFinite(spinDegrees) || !Float.isFinite(mash.roll())
                || !Float.isFinite(mash.spin()) || !Float.isFinite(mash.width()) || !Float.isFinite(mash.height())
                || mash.width() <= 0 || mash.height() <= 0) {
            return null;
        }
        // JOML multiplies each step on the right, so a point is first moved by minus the model
        // center, then scaled, tilted 30 degrees about X, spun about Y, rolled about Z, and
        // finally moved to 0.5.
        Matrix4f pose = new Matrix4f()
                .translate(0.5F, 0.5F, 0.5F)
                .rotateZ((float) Math.toRadians(mash.roll()))
                .rotateY((float) Math.toRadians(spinDegrees + mash.spin()))
                .rotateX((float) Math.toRadians(-30.0))
                .scale(scale * mash.width(), scale * mash.height(), scale * mash.width())
                .translate(-(float) modelCenter.x, -(float) modelCenter.y, -(float) modelCenter.z);
        // Correct any float drift so the model center lands exactly on the block center.
        Vector3f transformed = pose.transformPosition(new Vector3f((float) modelCenter.x, (float) modelCenter.y, (float) modelCenter.z));
        // m30 to m32 form the translation column, so adding each axis error shifts the output by
        // exactly that amount; a center landing at x 0.5000003 gets m30 lowered by 0.0000003.
        pose.m30(pose.m30() + 0.5F - transformed.x);
        pose.m31(pose.m31() + 0.5F - transformed.y);
        pose.m32(pose.m32() + 0.5F - transformed.z);
        return isCentered(pose, modelCenter) ? pose : null;
    }

    static boolean isCentered(Matrix4fc pose, Vec3 modelCenter) {
        Vector3f transformed = pose.transformPosition(new Vector3f((float) modelCenter.x, (float) modelCenter.y, (float) modelCenter.z));
        return Float.isFinite(transformed.x) && Float.isFinite(transformed.y) && Float.isFinite(transformed.z)
                && Math.abs(transformed.x - 0.5F) <= TOLERANCE
                && Math.abs(transformed.y - 0.5F) <= TOLERANCE
                && Math.abs(transformed.z - 0.5F) <= TOLERANCE;
    }
}
