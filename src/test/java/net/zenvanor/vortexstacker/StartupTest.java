/*
 * Starts the plugin twice in the same temporary server folder, inherited from StandinTest, and
 * checks what the first start writes and what the second start keeps. The first start must enable
 * the plugin without any ERROR, create the listed data files and folders, and write every config
 * key with its declared comments. The console's `vs` output must list exactly six `/vs ` lines.
 * After a stop, the Stack Name Format line in config.yml is edited by hand, and the second start
 * must keep that edit and use it to name a stacked pair of cows.
 */
package net.zenvanor.vortexstacker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vortexstacker.config.BlockConfig;
import net.zenvanor.vortexstacker.config.ExperienceConfig;
import net.zenvanor.vortexstacker.config.ItemConfig;
import net.zenvanor.vortexstacker.config.MobConfig;
import net.zenvanor.vortexstacker.config.SpawnerConfig;
import net.zenvanor.vortexstacker.config.StackerConfig;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartupTest extends StandinTest {

    @Test
    void firstStartFillsTheDataFolderAndASecondKeepsHandEdits() throws Exception {
        start();
        assertTrue(server.getPlugin().isEnabled());
        // Passing the whole startup output as the message makes a failure show the full log.
        assertFalse(server.getStartupOutput().contains("ERROR"), server.getStartupOutput());
        for (String name : List.of("config.yml", "items.yml", "mobs.yml", "spawner_recipes.yml", "lang.yml", "LootTables", "database.db")) {
            assertTrue(dataFile(name).exists(), name);
        }
        assertEveryConfigKeyWithItsComment();
        // Only lines starting with "/vs " are counted, so other output does not count; this number
        // changes whenever the console lists a different number of /vs lines.
        assertEquals(6, run("cmd console vs").lines().filter(line -> line.startsWith("/vs ")).count());
        // Stopping through a host action, not server.stop(), gives printed output in which to look
        // for the Disabling line.
        String stop = run("stop");
        assertTrue(stop.contains("Disabling VortexStacker") && !stop.contains("ERROR"), stop);
        assertFalse(server.getPlugin().isEnabled());

        Path config = dataFile("config.yml").toPath();
        // The regex dot stops at a line end, so only that one value is replaced and the rest of
        // the file, comments included, stays as written.
        Files.writeString(config, Files.readString(config).replaceFirst("Stack Name Format: .*", "Stack Name Format: <type> herd of <amount>"));
        // @TempDir keeps the same folder for the whole test method, so this start reads the edited
        // file.
        start();
        assertTrue(Files.readString(config).contains("Stack Name Format: <type> herd of <amount>"));
        // Two cows spawned one block apart should merge into one stack whose name fills <type> and
        // <amount>, here with an amount of 2.
        assertTrue(run("spawn COW 0 64 0", "spawn COW 1 64 0", "entities").contains("name=\"entity.minecraft.cow herd of 2\""));
    }

    /** Each @Key of the config.yml classes is written, under the @Comment lines of a class declaring it. */
    private void assertEveryConfigKeyWithItsComment() {
        // Maps each key to one comment list per declaring field, because several classes may
        // declare the same key; a field without @Comment adds an empty list.
        Map<String, List<List<String>>> comments = new HashMap<>();
        for (Class<?> type : List.of(StackerConfig.class, MobConfig.class, ItemConfig.class, BlockConfig.class,
                SpawnerConfig.class, ExperienceConfig.class)) {
            for (Field field : type.getDeclaredFields()) {
                Comment comment = field.getAnnotation(Comment.class);
                if (field.isAnnotationPresent(Key.class)) {
                    comments.computeIfAbsent(field.getAnnotation(Key.class).value(), key -> new ArrayList<>())
                            .add(comment == null ? List.of() : List.of(comment.value()));
                }
            }
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        comments.forEach((key, declared) -> {
            assertTrue(yaml.contains(key), key);
            // Passes if the file's comment lines equal those of any one declaring field, compared
            // element by element.
            assertTrue(declared.contains(yaml.getComments(key)), key + " " + yaml.getComments(key));
        });
    }
}
