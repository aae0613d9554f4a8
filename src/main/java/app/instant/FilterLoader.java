package app.instant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a filter folder: its look is the fragment shader in SHADER_FILE.
 */
public class FilterLoader {

    public static final String SHADER_FILE = "fragment.glsl";

    public static GlFilter load(String path) throws IOException {
        byte[] source = Files.readAllBytes(new File(path, SHADER_FILE).toPath());
        return new GlFilter(new String(source, StandardCharsets.UTF_8));
    }
}
