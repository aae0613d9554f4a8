/*
 * Renders into an offscreen framebuffer whose color attachment is a w×h RGBA texture, backed by a
 * combined 24-bit depth and 8-bit stencil renderbuffer, then draws that texture as a full-screen
 * quad into whatever framebuffer is bound. The constructor builds the shader program and VAO
 * first, then the texture and renderbuffer, and only then the framebuffer, which needs both ids. A
 * caller binds the id from getFramebuffer to render, then calls drawTexture to copy the result
 * out. The setup steps and drawTexture save and restore the bindings and capabilities they change,
 * so the surrounding renderer's state is left as it was. All calls need a current GLES 3.0 context
 * on the calling thread.
 */
package app.instant;

import android.opengl.GLES30;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class OffscreenFrameBuffer {
    /**
     * Four vertices of a quad covering clip space from -1 to 1, five floats each: x, y, z, then
     * texture u, v, so the texture's (0,0) corner lands at the bottom-left of the target.
     */
    private static final float[] VERTICES = new float[] {
            1.0f, 1.0f, 0.0f, 1.0f, 1.0f,    // 右上角
            1.0f, -1.0f, 0.0f, 1.0f, 0.0f,   // 右下角
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,  // 左下角
            -1.0f, 1.0f, 0.0f, 0.0f, 1.0f    // 左上角
    };

    /**
     * Two triangles sharing the diagonal between vertices 1 and 3; stored as bytes, which is why
     * drawTexture draws 6 indices of GL_UNSIGNED_BYTE.
     */
    private static final byte[] INDICES = new byte[] {
            0, 1, 3, // 第一个三角形
            1, 2, 3  // 第二个三角形
    };

    /**
     * Static client-side copies built once and shared by all instances; each instance uploads them
     * into its own GL buffers in initGlResources.
     */
    private final static FloatBuffer vertexBuffer = TextureUtil.createFloatBuffer(VERTICES); // 顶点数据
    private final static ByteBuffer indexBuffer = GlUtil.createByteBuffer(INDICES); // 索引数据
    private int spare;
    // 保存opengl、opengl es资源
    private int program = 0;    // 着色器程序
    private int vao;            // vao 句柄
    private int positionLocation;   // 顶点位置在着色器中的位置
    private int texCoordLocation;   // 纹理坐标在着色器中的位置
    private int textureLocation;    // 纹理单元在着色器中的位置
    private int framebuffer;   // FBO 句柄
    private int inputTexture;   // FBO 的颜色附件纹理
    private int depthRenderbuffer;  // 深度模板渲染缓冲 GL_DEPTH24_STENCIL8
    // 保存原本的opengl、opengl es状态
    private int savedVao;
    private int savedArrayBuffer;
    private int savedElementBuffer;
    /**
     * Color write mask as red, green, blue, alpha, filled by saveGlState and replayed by
     * restoreGlState.
     */
    private boolean[] colorMask = new boolean[4];
    /**
     * Capability flags recorded by saveGlState; restoreGlState only re-enables the ones that were
     * true.
     */
    private boolean	depthTestEnabled;			    // 是否激活了深度测试
    private boolean	blendEnabled;			        // 是否激活了混合
    private boolean	cullFaceEnabled;			    // 是否激活了剔除
    private boolean	stencilTestEnabled;			    // 是否激活了模板缓冲区测试
    private boolean	scissorTestEnabled;			    // 是否激活了裁剪测试

    /**
     * Order matters: createFramebuffer attaches inputTexture and depthRenderbuffer, so both must
     * exist first; w and h size both the color texture and the depth-stencil storage.
     */
    public OffscreenFrameBuffer(int w, int h) {
        framebuffer = 0;
        colorMask = new boolean[4];
        depthTestEnabled = false;
        blendEnabled = false;
        cullFaceEnabled = false;
        stencilTestEnabled = false;
        scissorTestEnabled = false;
        spare = 0;
        savedVao = 0;
        savedArrayBuffer = 0;
        savedElementBuffer = 0;

        initGlResources();
        createTexture(w, h);
        depthRenderbuffer = createDepthRenderbuffer(w, h);
        createFramebuffer();
    }

    /**
     * The caller binds this id as GL_FRAMEBUFFER to render into inputTexture; the id is logged on
     * every call.
     */
    public int getFramebuffer() {
        Log.d("当前的frame buffer id", "" + framebuffer);
        return framebuffer;
    }

    private void initGlResources() {
        // The vertex shader passes position and texture coordinate straight through and the
        // fragment shader samples uTexture unchanged, so the draw is a plain copy.
        program = GlUtil.createProgram(
                "#version 300 es\n" +
                        "in vec3 aPosition;\n" +
                        "in vec2 aTextureCoord;\n" +
                        "out vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = vec4(aPosition, 1.0f);\n" +
                        "vTextureCoord = aTextureCoord;\n" +
                        "}\n",
                "#version 300 es\n" +
                        "precision highp float;\n" +
                        "uniform sampler2D uTexture;\n" +
                        "in vec2 vTextureCoord;\n" +
                        "out vec4 fragcolor;\n" +
                        "void main() {\n" +
                        "fragcolor = texture(uTexture, vTextureCoord);\n" +
                        "}\n"
        );

        // Locations are looked up by the attribute and uniform names in the shader source above;
        // renaming one side alone breaks the lookup.
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(program, "aTextureCoord");
        textureLocation = GLES30.glGetUniformLocation(program, "uTexture");

        // Bindings are saved before the VAO and buffers are bound and restored at the end, so
        // building resources leaves the caller's VAO and buffer bindings untouched.
        saveBindings();

        int[] temp = new int[1];
        // 创建vao和绑定数据，方便渲染数据
        GLES30.glGenVertexArrays(1, temp, 0);
        this.vao = temp[0];
        // The VAO must be bound before the attribute pointers and element buffer are set, since
        // both are recorded into it; drawTexture then only has to bind the VAO.
        GLES30.glBindVertexArray(vao);

        // 上传顶点信息
        GLES30.glGenBuffers(1, temp, 0);
        int vertexBufferId = temp[0];
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBufferId);
        // Size in bytes: 20 floats × 4 = 80.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, VERTICES.length * 4, vertexBuffer, GLES30.GL_STATIC_DRAW);
        // 设置顶点属性：位置3个float，纹理坐标2个float
        GLES30.glEnableVertexAttribArray(positionLocation);
        // Stride is 5 floats = 20 bytes; position starts at byte 0 and the texture coordinate at
        // byte 12, after three floats.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 5 * 4, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 5 * 4, 3 * 4);

        // 上传索引信息
        GLES30.glGenBuffers(1, temp, 0);
        int indexBufferId = temp[0];
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Six one-byte indices, so 6 bytes.
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, INDICES.length * 1, indexBuffer, GLES30.GL_STATIC_DRAW);

        restoreBindings();
    }

    /**
     * It overwrites the single saved set, so each call must pair with restoreBindings without
     * nesting.
     */
    public void saveBindings() {
        int[] temp = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_VERTEX_ARRAY_BINDING, temp, 0);
        savedVao = temp[0];
        GLES30.glGetIntegerv(GLES30.GL_ARRAY_BUFFER_BINDING, temp, 0);
        savedArrayBuffer = temp[0];
        GLES30.glGetIntegerv(GLES30.GL_ELEMENT_ARRAY_BUFFER_BINDING, temp, 0);
        savedElementBuffer = temp[0];
    }

    /**
     * Rebinds the VAO first: the element array binding belongs to the bound VAO, so binding the
     * element buffer before it would record it into the wrong VAO.
     */
    public void restoreBindings() {
        GLES30.glBindVertexArray(savedVao);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, savedArrayBuffer);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, savedElementBuffer);
    }

    /**
     * Captures only the color mask and the five capabilities that drawTexture changes; the values
     * live in fields, so a second save before a restore overwrites the first.
     */
    public void saveGlState() {
        // 获取color mask信息
        GLES30.glGetBooleanv(GLES30.GL_COLOR_WRITEMASK, colorMask, 0);
        // 获取是否激活了深度测试
        boolean[] temp = new boolean[1];
        GLES30.glGetBooleanv(GLES30.GL_DEPTH_TEST, temp, 0);
        depthTestEnabled = temp[0];
        // 是否激活了混合
        GLES30.glGetBooleanv(GLES30.GL_BLEND, temp, 0);
        blendEnabled = temp[0];
        // 是否激活了剔除测试
        GLES30.glGetBooleanv(GLES30.GL_CULL_FACE, temp, 0);
        cullFaceEnabled = temp[0];
        // 是否激活了模板测试
        GLES30.glGetBooleanv(GLES30.GL_STENCIL_TEST, temp, 0);
        stencilTestEnabled = temp[0];
        // 是否激活了裁剪测试
        GLES30.glGetBooleanv(GLES30.GL_SCISSOR_TEST, temp, 0);
        scissorTestEnabled = temp[0];
    }

    /**
     * Only turns capabilities on, never off: it relies on drawTexture having just disabled all
     * five, so each ends at its saved value. Called without that, a capability saved as false
     * keeps its current setting.
     */
    public void restoreGlState() {
        GLES30.glColorMask(this.colorMask[0], this.colorMask[1],
                this.colorMask[2], this.colorMask[3]);

        if (this.depthTestEnabled) {
            GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        }

        if (this.blendEnabled) {
            GLES30.glEnable(GLES30.GL_BLEND);
        }

        if (this.cullFaceEnabled) {
            GLES30.glEnable(GLES30.GL_CULL_FACE);
        }

        if (this.stencilTestEnabled) {
            GLES30.glEnable(GLES30.GL_STENCIL_TEST);
        }

        if (this.scissorTestEnabled) {
            GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        }
    }

    /**
     * Draws inputTexture over the currently bound framebuffer and viewport, neither of which it
     * changes. It records program, VAO, active unit and the unit 0 texture, forces a plain opaque
     * copy state, draws the quad, then puts everything back.
     */
    public void drawTexture() {
        saveGlState();

        int[] oldProgram = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_CURRENT_PROGRAM, oldProgram, 0);
        int[] oldVao = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_VERTEX_ARRAY_BINDING, oldVao, 0);
        int[] oldActiveTexture = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_ACTIVE_TEXTURE, oldActiveTexture, 0);
        // Switches to unit 0 before reading the texture binding, so the saved texture is unit 0's,
        // the unit the sampler is pointed at below.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        int[] oldTexture = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_TEXTURE_BINDING_2D , oldTexture, 0);

        GLES30.glUseProgram(program);
        // Disabling tests, blending and culling keeps depth, stencil, scissor or face winding from
        // dropping or mixing fragments of the copy.
        GLES30.glColorMask(true, true, true, true);
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glDisable(GLES30.GL_STENCIL_TEST);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);

        // 绑定vao和纹理
        GLES30.glBindVertexArray(vao);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTexture);
        // Set after glUseProgram because uniforms are written into the current program; 0 matches
        // GL_TEXTURE0.
        GLES30.glUniform1i(textureLocation, 0);

        GLES30.glDrawElements(GLES30.GL_TRIANGLES, 6, GLES30.GL_UNSIGNED_BYTE, 0);

        // The texture is restored while unit 0 is still active, then the active unit is switched
        // back; reversing these would rebind the old texture on the wrong unit.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, oldTexture[0]);
        GLES30.glActiveTexture(oldActiveTexture[0]);
        GLES30.glBindVertexArray(oldVao[0]);
        GLES30.glUseProgram(oldProgram[0]);
        restoreGlState();
    }

    /**
     * Attaches the texture as color and the renderbuffer as combined depth and stencil, then
     * rebinds the previous framebuffer.
     */
    private void createFramebuffer() {
        int[] oldBuffer = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, oldBuffer, 0);

        int[] temp = new int[1];

        GLES30.glGenFramebuffers(1, temp, 0);
        int id = temp[0];
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, id);
        framebuffer = id;

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, inputTexture, 0);
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_STENCIL_ATTACHMENT, GLES30.GL_RENDERBUFFER, depthRenderbuffer);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, oldBuffer[0]);
    }

    /**
     * Allocates w×h storage with 24 bits of depth and 8 of stencil per pixel and restores the
     * previous renderbuffer binding.
     */
    private int createDepthRenderbuffer(int w, int h) {
        int[] oldBuffer = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_RENDERBUFFER_BINDING, oldBuffer, 0);

        int[] temp = new int[1];
        GLES30.glGenRenderbuffers(1, temp, 0);
        int id = temp[0];
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, id);
        GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH24_STENCIL8, w, h);
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, oldBuffer[0]);

        return id;
    }

    /**
     * Passing null data reserves w×h RGBA bytes without uploading pixels, e.g. 1080×1920 gives
     * 8,294,400 bytes of undefined content until rendered to.
     */
    private void createTexture(int w, int h) {
        int[] oldTexture = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_TEXTURE_BINDING_2D , oldTexture, 0);

        int[] temp = new int[1];
        GLES30.glGenTextures(1, temp, 0);
        int id = temp[0];
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, w, h, 0,
                GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        // 采用线性插值过滤
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        // The non-mipmap minification filter above matters: with GL's default mipmapped
        // minification the texture would be incomplete, since only level 0 exists, and sampling it
        // would not return its contents.
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_REPEAT);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_REPEAT);

        inputTexture = id;

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, oldTexture[0]);
    }
}
