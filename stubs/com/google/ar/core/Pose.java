package com.google.ar.core;

/** Stand-in for ARCore's Pose: a rigid transform, a translation and a rotation quaternion (x, y, z, w). */
public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public float tx() {
        return translation[0];
    }

    public float ty() {
        return translation[1];
    }

    public float tz() {
        return translation[2];
    }

    /** The transform that undoes this one. */
    public Pose inverse() {
        float[] conjugate = {-rotation[0], -rotation[1], -rotation[2], rotation[3]};
        float[] moved = new float[3];
        rotate(conjugate, translation, moved);
        return new Pose(new float[]{-moved[0], -moved[1], -moved[2]}, conjugate);
    }

    /** Writes the column-major 4x4 matrix of this pose at offset. */
    public void toMatrix(float[] dest, int offset) {
        float x = rotation[0];
        float y = rotation[1];
        float z = rotation[2];
        float w = rotation[3];
        float[] m = {
                1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
                2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
                2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
                translation[0], translation[1], translation[2], 1};
        System.arraycopy(m, 0, dest, offset, 16);
    }

    /** Writes the rotated axis (0 = x, 1 = y, 2 = z) scaled by scale at offset. */
    public void getTransformedAxis(int axis, float scale, float[] dest, int offset) {
        float[] unit = new float[3];
        unit[axis] = scale;
        float[] result = new float[3];
        rotate(rotation, unit, result);
        System.arraycopy(result, 0, dest, offset, 3);
    }

    private static void rotate(float[] q, float[] v, float[] out) {
        // v + 2w(q x v) + 2 q x (q x v)
        float cx = q[1] * v[2] - q[2] * v[1];
        float cy = q[2] * v[0] - q[0] * v[2];
        float cz = q[0] * v[1] - q[1] * v[0];
        float ccx = q[1] * cz - q[2] * cy;
        float ccy = q[2] * cx - q[0] * cz;
        float ccz = q[0] * cy - q[1] * cx;
        out[0] = v[0] + 2 * (q[3] * cx + ccx);
        out[1] = v[1] + 2 * (q[3] * cy + ccy);
        out[2] = v[2] + 2 * (q[3] * cz + ccz);
    }
}
