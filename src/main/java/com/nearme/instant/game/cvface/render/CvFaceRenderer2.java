/*
 * Runs each camera frame through a chain of GL filter stages and draws the result onto the current
 * surface, scaled to fit it. The stages sit in a SparseArray keyed by the STAGE_ constants: a
 * transform pass, an adjust pass fed from RenderConfig's sdkOptions, an optional overlay, and a
 * final on-screen pass. init must come first. setFrameSize and setSurfaceSize then size the stages
 * and recompute the output quad once both sizes are nonzero. The offscreen stages share the
 * unscaled input quad, while the output stage draws with coordinates adjusted for the scale type.
 */
package com.nearme.instant.game.cvface.render;

import app.instant.BaseFilter;
import app.instant.TransformFilter;
import app.instant.AdjustFilter;
import app.instant.ConfigurableFilter;
import app.instant.OverlayFilter;
import app.instant.GlFilter;
import app.instant.TextureUtil;
import app.instant.GlCoordinates;

import android.content.Context;
import android.util.SparseArray;

import java.nio.FloatBuffer;

public final class CvFaceRenderer2 {

    /**
     * Keys also set draw order in process. releaseStages and updateStageSizes visit only keys 0 to
     * 9, so a new key must stay below 10, and below STAGE_OUTPUT if it needs a framebuffer.
     */
    private static final int STAGE_INTERMEDIATE = 0;
    private static final int STAGE_SHADER = 1;
    private static final int STAGE_OVERLAY = 4;
    private static final int STAGE_OUTPUT = 8;

    /**
     * The output pair is rewritten by updateTexCoords for the scale type, while the input pair
     * keeps the full-screen defaults.
     */
    private FloatBuffer outputVertices;
    private FloatBuffer outputTexCoords;
    private FloatBuffer inputVertices;
    private FloatBuffer inputTexCoords;
    /**
     * Zero until set, and a zero in either pair holds back resizing.
     */
    private int frameWidth, frameHeight;
    private int surfaceWidth, surfaceHeight;

    private Context context;
    private SparseArray<BaseFilter> stages = new SparseArray<>();
    /**
     * Read in updateTexCoords; nothing in this class reassigns it.
     */
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private RenderConfig config = RenderConfig.getInstance();

    public CvFaceRenderer2() {
    }

    /**
     * Stages are built from the argument before the field is set, and setOverlay reads the field,
     * so it needs init first.
     */
    public void init(Context context) {
        createBuffers();
        createStages(context);
        this.context = context;
    }

    /**
     * After this, process returns its input texture unchanged because the required stages are
     * gone.
     */
    public void destroy() {
        releaseBuffers();
        releaseStages();
        context = null;
    }

    private void releaseStages() {
        // Walks keys 0 to 9 instead of the array's entries, which covers all four keys in use.
        for (int i = 0; i < 10; i++) {
            if (stages.get(i) != null) {
                stages.get(i).release();
            }
        }
        stages.clear();
    }

    private void releaseBuffers() {
        if (inputVertices != null) {
            // clear only resets position and limit; dropping the reference is what lets the buffer
            // be collected.
            inputVertices.clear();
            inputVertices = null;
        }
        if (inputTexCoords != null) {
            inputTexCoords.clear();
            inputTexCoords = null;
        }
        if (outputVertices != null) {
            outputVertices.clear();
            outputVertices = null;
        }
        if (outputTexCoords != null) {
            outputTexCoords.clear();
            outputTexCoords = null;
        }
    }

    private void createBuffers() {
        // All four buffers are recreated, so the output pair holds default coordinates until
        // updateTexCoords writes new ones.
        releaseBuffers();
        outputVertices = TextureUtil.createFloatBuffer(GlCoordinates.VERTICES);
        outputTexCoords = TextureUtil.createFloatBuffer(GlCoordinates.TEXTURE_COORDS);

        inputVertices = TextureUtil.createFloatBuffer(GlCoordinates.VERTICES);
        inputTexCoords = TextureUtil.createFloatBuffer(GlCoordinates.TEXTURE_COORDS);
    }

    private void createStages(Context context) {
        releaseStages();
        stages.put(STAGE_INTERMEDIATE, new TransformFilter(context));
        stages.put(STAGE_SHADER, new AdjustFilter(context));
        // The overlay slot starts empty; setOverlay fills or clears it.
        stages.put(STAGE_OVERLAY, null);
        stages.put(STAGE_OUTPUT, new BaseFilter(context));
    }

    /**
     * Releases any current overlay first, and a null argument just leaves the slot empty. The new
     * stage is sized with the current frame and surface sizes, which may still be zero.
     * updateStageSizes resizes it later because it sits in the array.
     */
    public synchronized void setOverlay(GlFilter glFilter) {
        if (stages.get(STAGE_OVERLAY) != null) {
            stages.get(STAGE_OVERLAY).release();
            stages.put(STAGE_OVERLAY, null);
        }

        if (glFilter == null) {
            return;
        }

        OverlayFilter stage = new OverlayFilter(context, glFilter);
        stage.onInputSizeChanged(frameWidth, frameHeight);
        stage.initFrameBuffer(frameWidth, frameHeight);
        stage.onDisplaySizeChanged(surfaceWidth, surfaceHeight);
        stages.put(STAGE_OVERLAY, stage);
    }

    public int process(int textureId, float[] matrix) {
        // Before init or after destroy, the input texture passes through untouched.
        if (stages.get(STAGE_INTERMEDIATE) == null || stages.get(STAGE_OUTPUT) == null) {
            return textureId;
        }

        if (stages.get(STAGE_INTERMEDIATE) instanceof TransformFilter) {
            ((TransformFilter) stages.get(STAGE_INTERMEDIATE)).setTextureTransformMatrix(matrix);
        }

        // Each drawFrameBuffer renders into its stage's framebuffer and returns that texture,
        // which feeds the next stage.
        textureId = stages.get(STAGE_INTERMEDIATE).drawFrameBuffer(textureId, inputVertices, inputTexCoords);

        if (stages.get(STAGE_SHADER) != null) {
            if (stages.get(STAGE_SHADER) instanceof ConfigurableFilter) {
                // Options are pushed on every frame, so changes to the shared config take effect
                // on the next frame.
                if (config.sdkOptions != null) {
                    ((ConfigurableFilter) stages.get(STAGE_SHADER)).setOptions(config.sdkOptions);
                }
            }
            textureId = stages.get(STAGE_SHADER).drawFrameBuffer(textureId, inputVertices, inputTexCoords);
        }

        if (stages.get(STAGE_OVERLAY) != null) {
            textureId = stages.get(STAGE_OVERLAY).drawFrameBuffer(textureId, inputVertices, inputTexCoords);
        }

        // Draws onto whatever surface is current, using the scaled output quad; its result is not
        // kept.
        stages.get(STAGE_OUTPUT).drawFrame(textureId, outputVertices, outputTexCoords);

        // Returns the last offscreen texture, not the output pass; with no shader or overlay stage
        // this is the transform stage's texture.
        return textureId;
    }

    public void setFrameSize(int w, int h) {
        frameWidth = w;
        frameHeight = h;

        // Resizing waits until both the frame and surface sizes are known.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }

        updateTexCoords();
        updateStageSizes();
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setSurfaceSize(int w, int h) {
        surfaceWidth = w;
        surfaceHeight = h;

        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }

        updateTexCoords();
        updateStageSizes();
    }

    /**
     * Stages below STAGE_OUTPUT draw into textures, so they get framebuffers at frame size; the
     * output stage only learns the sizes.
     */
    private void updateStageSizes() {
        for (int i = 0; i < 10; i++) {
            if (stages.get(i) != null) {
                stages.get(i).onInputSizeChanged(frameWidth, frameHeight);
                if (i < STAGE_OUTPUT) {
                    stages.get(i).initFrameBuffer(frameWidth, frameHeight);
                }
                stages.get(i).onDisplaySizeChanged(surfaceWidth, surfaceHeight);
            }
        }
    }

    private void updateTexCoords() {
        float[] texCoords = GlCoordinates.TEXTURE_COORDS;
        float[] vtxCoords = GlCoordinates.VERTICES;

        // Frame sizes must be nonzero here; both callers check that before calling.
        float ratioFW = (float) surfaceWidth / frameWidth;
        float ratioFH = (float) surfaceHeight / frameHeight;

        // make the camera vtxCoords and surface have the same ratio
        float ratio = Math.max(ratioFW, ratioFH);
        // Scaling by the larger ratio makes the frame cover the surface. A 1000x500 frame on a
        // 1000x1000 surface gives ratios 1 and 2, so the frame becomes 2000x1000.
        int imageWidthNew = Math.round(frameWidth * ratio);
        int imageHeightNew = Math.round(frameHeight * ratio);

        // current resized view vs surface size ratio
        float ratioWidth = (float) imageWidthNew / surfaceWidth;
        // Both ratios are at least 1, and the one above 1 marks the axis that overflows; in the
        // example ratioWidth is 2 and ratioHeight is 1.
        float ratioHeight = (float) imageHeightNew / surfaceHeight;

        float[] newTexCoordBuffer = null;
        float[] newVtxCoordBuffer = null;

        // CENTER_INSIDE shrinks the quad instead of the texture. In the example x is divided by 1
        // and y by 2, leaving a 1000x500 band across the middle of the surface.
        if (scaleType == ScaleType.CENTER_INSIDE) {
            newVtxCoordBuffer = new float[]{
                    vtxCoords[0] / ratioHeight, vtxCoords[1] / ratioWidth,
                    vtxCoords[2] / ratioHeight, vtxCoords[3] / ratioWidth,
                    vtxCoords[4] / ratioHeight, vtxCoords[5] / ratioWidth,
                    vtxCoords[6] / ratioHeight, vtxCoords[7] / ratioWidth
            };
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // CENTER_CROP keeps the quad and trims the texture. In the example distHorizontal is
            // (1 - 1/2)/2 = 0.25 and distVertical is 0, so texture x runs from 0.25 to 0.75 and
            // the middle half of the width shows.
            float distHorizontal = (1f - 1f / ratioWidth) / 2f;
            float distVertical = (1f - 1f / ratioHeight) / 2f;
            // Reads eight entries, so both default arrays must hold four 2D points.
            newTexCoordBuffer = new float[]{
                    flipCoord(texCoords[0], distHorizontal), flipCoord(texCoords[1], distVertical),
                    flipCoord(texCoords[2], distHorizontal), flipCoord(texCoords[3], distVertical),
                    flipCoord(texCoords[4], distHorizontal), flipCoord(texCoords[5], distVertical),
                    flipCoord(texCoords[6], distHorizontal), flipCoord(texCoords[7], distVertical)
            };
        }

        // FIT_XY matches neither branch, so the default full-screen coordinates stay and the frame
        // is stretched to the surface.
        if (newVtxCoordBuffer != null) {
            vtxCoords = newVtxCoordBuffer;
        }

        if (newTexCoordBuffer != null) {
            texCoords = newTexCoordBuffer;
        }

        // Rebuilds the buffers after destroy, which also resets the input pair.
        if (outputVertices == null || outputTexCoords == null) {
            createBuffers();
        }
        outputVertices.clear();
        // Rewinding to position 0 lets GL read the buffer from its first value.
        outputVertices.put(vtxCoords).position(0);
        outputTexCoords.clear();
        outputTexCoords.put(texCoords).position(0);
    }

    /**
     * Maps a coordinate of 0 to b and any nonzero one to 1 - b, so it expects 0/1 texture
     * coordinates: with b at 0.25, 0 becomes 0.25 and 1 becomes 0.75.
     */
    private float flipCoord(float a, float b) {
        return a != 0.0f ? 1.0f - b : b;
    }

}
