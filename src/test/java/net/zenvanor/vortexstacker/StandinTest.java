package net.zenvanor.vortexstacker;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;

/** Starts the plugin on the stand-in server in a fresh server folder, as the console start does. */
public abstract class StandinTest {

    /**
     * Each test gets a new folder, so no data files or database carry over.
     */
    @TempDir
    protected File folder;

    protected StandinServer server;

    protected StandinServer start() {
        server = StandinServer.start(folder);
        return server;
    }

    /**
     * The folder stays the same, so files and the database survive the restart.
     */
    protected void restart() {
        server.stop();
        start();
    }

    /** Runs host actions and returns what they printed. */
    protected String run(String... actions) {
        StringBuilder out = new StringBuilder();
        for (String action : actions) {
            out.append(server.run(action));
        }
        return out.toString();
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/VortexStacker/" + name);
    }

    /** Sets a value in one of the plugin's YAML files, before a start or a reload. */
    protected void set(String file, String path, Object value) throws IOException {
        File target = dataFile(file);
        // A missing file loads as empty, so this also creates files before the first start.
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(target);
        yaml.set(path, value);
        yaml.save(target);
    }

    @AfterEach
    void stopServer() {
        // Some tests stop the server themselves, so it is stopped here only if still running.
        if (server != null && !server.isStopped()) {
            server.stop();
        }
    }
}
