// Stand-in for the net.zenvanor.vinject library: YAML file access of this stand-in (SnakeYAML; not a vinject API type).
package net.zenvanor.vinject.yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A YAML document is handled as a tree of {@code LinkedHashMap<String, Object>} (file order kept), lists and scalars.
 * Paths are dotted ({@code "Modules.Blocks.Cleanup Action"}); a segment may contain spaces but no dot.
 */
public final class YamlFiles {

    /** Returned by {@link #get} when the path is absent (a present key may hold null). */
    public static final Object MISSING = new Object();

    private YamlFiles() {
    }

    public static Map<String, Object> read(File file) {
        if (!file.isFile()) return new LinkedHashMap<>();
        LoaderOptions options = new LoaderOptions();
        options.setCodePointLimit(64 * 1024 * 1024);
        options.setMaxAliasesForCollections(1000);
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object root = new Yaml(new SafeConstructor(options)).load(reader);
            return root instanceof Map<?, ?> map ? normalizeMap(map) : new LinkedHashMap<>();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        } catch (RuntimeException e) {
            throw new IllegalStateException("Invalid YAML in " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes the tree in block style. {@code comments} maps a dotted path to the lines written above its key
     * as {@code # line}.
     */
    public static void write(File file, Map<String, Object> tree, Map<String, List<String>> comments) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setProcessComments(true);
        options.setSplitLines(false);
        options.setIndent(2);
        options.setIndicatorIndent(2);
        options.setIndentWithIndicator(true);
        options.setAllowUnicode(true);
        Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
        Node root = yaml.represent(tree);
        attachComments(root, "", comments);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            if (!tree.isEmpty()) yaml.serialize(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    public static Object get(Map<?, ?> tree, String path) {
        Object current = tree;
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> map) || !map.containsKey(part)) return MISSING;
            current = map.get(part);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static void set(Map<String, Object> tree, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> current = tree;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = current.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(parts[i], next);
            }
            current = (Map<String, Object>) next;
        }
        if (value == null) {
            current.remove(parts[parts.length - 1]);
        } else {
            current.put(parts[parts.length - 1], value);
        }
    }

    private static void attachComments(Node node, String prefix, Map<String, List<String>> comments) {
        if (!(node instanceof MappingNode mapping)) return;
        for (NodeTuple tuple : mapping.getValue()) {
            if (!(tuple.getKeyNode() instanceof ScalarNode key)) continue;
            String path = prefix.isEmpty() ? key.getValue() : prefix + "." + key.getValue();
            List<String> lines = comments.get(path);
            if (lines != null && !lines.isEmpty()) {
                List<CommentLine> block = new ArrayList<>();
                for (String line : lines) {
                    block.add(new CommentLine(null, null, line.isEmpty() ? "" : " " + line, CommentType.BLOCK));
                }
                key.setBlockComments(block);
            }
            attachComments(tuple.getValueNode(), path, comments);
        }
    }

    private static Map<String, Object> normalizeMap(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
        }
        return result;
    }

    private static Object normalize(Object value) {
        if (value instanceof Map<?, ?> map) return normalizeMap(map);
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>(list.size());
            for (Object element : list) result.add(normalize(element));
            return result;
        }
        return value;
    }
}
