/*
 * Part of the platform server stand-in: the games of its folder, read from
 * <folder>/games/<package>/manifest.json (package, versionCode, versionName, name, icon, adPosId),
 * in the order of their package names. A game's app id is the one the distribution gives it: the
 * CRC-32 of its package name brought within an int, above 1 (the client reads it as an int, and
 * takes 0 and 1 for no id); its version id is its versionCode. Its icon is the file its manifest
 * names in its folder, else icon.png beside the games.
 */
package platformserver;

import com.google.gson.JsonObject;
import com.heytap.instant.game.web.proto.card.GameDto;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

final class FolderGames {

    final String pkg;
    final String name;
    final int versionCode;
    final String versionName;
    final String icon;
    /** The game's splash ad slot, empty when its manifest names none. */
    final String adPosId;
    final long appId;

    private FolderGames(JsonObject manifest) {
        pkg = text(manifest, "package");
        name = text(manifest, "name");
        versionCode = manifest.has("versionCode") ? manifest.get("versionCode").getAsInt() : 0;
        versionName = text(manifest, "versionName");
        icon = text(manifest, "icon");
        adPosId = text(manifest, "adPosId");
        CRC32 crc = new CRC32();
        crc.update(pkg.getBytes(StandardCharsets.UTF_8));
        appId = crc.getValue() % (Integer.MAX_VALUE - 1) + 2;
    }

    static List<FolderGames> list(File folder) {
        List<FolderGames> games = new ArrayList<>();
        File[] dirs = new File(folder, "games").listFiles(File::isDirectory);
        if (dirs == null) {
            return games;
        }
        Arrays.sort(dirs);
        for (File dir : dirs) {
            try {
                games.add(new FolderGames(PlatformServer.json(new File(dir, "manifest.json"), JsonObject.class)));
            } catch (Exception e) {
                // a folder without a readable manifest is no game
            }
        }
        return games;
    }

    /** The folder's game with this package, or null. */
    static FolderGames find(File folder, String pkg) {
        for (FolderGames game : list(folder)) {
            if (game.pkg.equals(pkg)) {
                return game;
            }
        }
        return null;
    }

    /** The folder's game with this app id, or null. */
    static FolderGames find(File folder, long appId) {
        for (FolderGames game : list(folder)) {
            if (game.appId == appId) {
                return game;
            }
        }
        return null;
    }

    /** The icon's file: the one the manifest names in the game's folder, else the folder's icon.png. */
    File iconFile(File folder) {
        File own = new File(folder, "games/" + pkg + "/" + icon);
        return !icon.isEmpty() && own.isFile() ? own : new File(folder, "icon.png");
    }

    /** Where the server serves the game's icon (DistributionHandler.ICONS). */
    String iconUrl(PlatformServer server) {
        return server.getUrl() + DistributionHandler.ICONS + pkg;
    }

    /** The game as the lists carry it, opened by its hap://game/ link, with its served icon. */
    GameDto toDto(PlatformServer server) {
        GameDto dto = new GameDto();
        dto.setAppId(appId);
        dto.setPkgName(pkg);
        dto.setName(name);
        dto.setVersionCode(versionCode);
        dto.setVersionName(versionName);
        dto.setvId(versionCode);
        dto.setIconUrl(iconUrl(server));
        dto.setDeepLink("hap://game/" + pkg);
        return dto;
    }

    private static String text(JsonObject manifest, String key) {
        return manifest.has(key) ? manifest.get(key).getAsString() : "";
    }
}
