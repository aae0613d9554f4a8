package app.instant;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The beauty stage: smooths skin and whitens a 2D texture by the last FilterOptions set.
 */
public class AdjustFilter extends BaseFilter implements ConfigurableFilter {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D inputTexture;\n"
                    + "uniform vec2 texelSize;\n"
                    + "uniform float microdermabrasion;\n"
                    + "uniform float whitening;\n"
                    + "void main() {\n"
                    + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
                    + "    vec3 blur = vec3(0.0);\n"
                    + "    for (int x = -2; x <= 2; x++) {\n"
                    + "        for (int y = -2; y <= 2; y++) {\n"
                    + "            blur += texture2D(inputTexture, vTextureCoord + vec2(float(x), float(y)) * texelSize * 2.0).rgb;\n"
                    + "        }\n"
                    + "    }\n"
                    + "    vec3 rgb = mix(color.rgb, blur / 25.0, microdermabrasion);\n"
                    + "    rgb = mix(rgb, 1.0 - (1.0 - rgb) * (1.0 - rgb), whitening);\n"
                    + "    gl_FragColor = vec4(rgb, color.a);\n"
                    + "}\n";

    private FilterOptions options = new FilterOptions();

    public AdjustFilter(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setOptions(FilterOptions options) {
        this.options = options;
    }

    @Override
    protected void onSetUniforms() {
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "texelSize"),
                inputWidth > 0 ? 1.0f / inputWidth : 0.0f, inputHeight > 0 ? 1.0f / inputHeight : 0.0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "microdermabrasion"), options.microdermabrasion);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "whitening"), options.whitening);
    }
}
