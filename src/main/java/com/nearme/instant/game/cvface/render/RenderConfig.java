/*
 * Holds one process-wide set of render and camera settings as public mutable fields. The instance
 * is created eagerly when the class loads. Its private constructor sets every field to the default
 * noted beside its declaration. Callers get it through getInstance and read or write fields
 * directly with no locking; CvFaceRenderer2 reads sdkOptions on every frame.
 */
package com.nearme.instant.game.cvface.render;

import app.instant.FilterOptions;

public final class RenderConfig {
    /**
     * Created eagerly, so getInstance needs no synchronization.
     */
    private static final RenderConfig INSTANCE = new RenderConfig();

    private RenderConfig() {
        resetDefaults();
    }

    /**
     * Private and called only from the constructor, so these defaults are applied once, when the
     * instance is built.
     */
    private void resetDefaults() {
        isEnabled = false;
        isMirrored = false;
        aspectRatio = AspectRatio.Ratio_16_9;
        // Equals previewHeight/previewWidth: 720/1280 = 0.5625, which matches the 16:9
        // aspectRatio.
        ratioValue = 9.0f / 16.0f;
        frameRate = 30;
        rotation = 0;
        previewWidth = 1280;
        previewHeight = 720;
        previewOffsetX = 0;
        previewOffsetY = 0;
        autoFocus = false;
        zoomLevel = 0;
        faceDetectionEnabled = true;
        mode = 0;
        debugEnabled = false;
        timeoutMs = 1000;
        trackingEnabled = true;
        timeoutMillis = 15000;
        cameraEnabled = true;
        flashEnabled = false;
        nightMode = false;
        beautyEnabled = false;
        textureId = -1;
        stabilizationEnabled = false;
        recordingEnabled = false;
        logEnabled = false;
        placeholder = false;
        sdkOptions = new FilterOptions();
    }

    public static RenderConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled;                   // default false
    public boolean isMirrored;                  // default false
    public AspectRatio aspectRatio;             // default Ratio_16_9
    public float ratioValue;                    // default 0.5625f
    public int frameRate;                       // default 30
    public int rotation;                        // default 0
    public int previewWidth;                    // default 1280
    public int previewHeight;                   // default 720
    public int previewOffsetX;                  // default 0
    public int previewOffsetY;                  // default 0
    public boolean autoFocus;                   // default false
    public int zoomLevel;                       // default 0
    public boolean faceDetectionEnabled;        // default true
    public int mode;                            // default 0
    public boolean debugEnabled;                // default false
    public int timeoutMs;                       // default 1000
    public boolean trackingEnabled;             // default true
    public int timeoutMillis;                   // default 15000
    public boolean cameraEnabled;               // default true
    public boolean flashEnabled;                // default false
    public boolean nightMode;                   // default false
    public boolean beautyEnabled;               // default false
    public int textureId;                       // default -1
    public boolean stabilizationEnabled;        // default false
    public boolean recordingEnabled;            // default false
    public boolean logEnabled;                  // default false
    public boolean placeholder;                 // default false
    /**
     * CvFaceRenderer2 passes this object to its adjust stage on every frame while it is non-null.
     */
    public FilterOptions sdkOptions;            // default new FilterOptions()
}
