package app.instant;

/**
 * A look loaded by FilterLoader: the fragment shader that OverlayFilter draws with. The shader
 * samples the sampler2D "inputTexture" at the varying vec2 "vTextureCoord".
 */
public class GlFilter {

    private final String fragmentShader;

    public GlFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }
}
