package org.elrarix.lib;

/**
 * The database file behind a game's localStorage. The native engine that reads and writes it is
 * not rebuilt (a stand-in); the host only sets where it lives.
 */
public class ElrarixLocalStorage {

    private static String sDatabaseName;

    public static void setDatabaseName(String databaseName) {
        sDatabaseName = databaseName;
    }
}
