package platformserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A test's own folder of small games (games/<package>/manifest.json, named "Game <last part>",
 * with the data folder's placeholder icon.png) and the platform server stand-in over it, on a free port, with the app's settings pointed at it.
 */
public final class TestFolder {

    private TestFolder() {
    }

    public static PlatformServer serve(String... packages) throws IOException {
        File folder = Files.createTempDirectory("platform").toFile();
        Files.copy(new File(PlatformServer.FOLDER, "icon.png").toPath(), new File(folder, "icon.png").toPath());
        for (String pkg : packages) {
            File dir = new File(folder, "games/" + pkg);
            dir.mkdirs();
            String manifest = "{\"package\":\"" + pkg + "\",\"name\":\"" + name(pkg) + "\",\"versionCode\":1}";
            Files.write(new File(dir, "manifest.json").toPath(), manifest.getBytes(StandardCharsets.UTF_8));
        }
        PlatformServer server = new PlatformServer(folder, 0).start();
        server.pointSettings();
        return server;
    }

    public static String name(String pkg) {
        return "Game " + pkg.substring(pkg.lastIndexOf('.') + 1);
    }

    /** The platform token of a guest the server has signed in, as its sign-in leaves them. */
    public static String signIn(PlatformServer server, String deviceIds) {
        return server.users.signIn("guest:" + deviceIds, true).token;
    }

    /** The app id the server gives the folder's game. */
    public static long appId(PlatformServer server, String pkg) {
        return FolderGames.find(server.getFolder(), pkg).appId;
    }
}
