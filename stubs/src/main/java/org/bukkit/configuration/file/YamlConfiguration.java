// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.AnchorNode;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;
import standin.api.Serialization;

public class YamlConfiguration extends FileConfiguration {
    private final DumperOptions yamlDumperOptions;
    private final LoaderOptions yamlLoaderOptions;
    private final YamlConstructor constructor;
    private final YamlRepresenter representer;
    private final Yaml yaml;

    public YamlConfiguration() {
        yamlDumperOptions = new DumperOptions();
        yamlDumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        yamlDumperOptions.setSplitLines(false);
        yamlLoaderOptions = new LoaderOptions();
        yamlLoaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        yamlLoaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        yamlLoaderOptions.setNestingDepthLimit(100);
        constructor = new YamlConstructor(yamlLoaderOptions);
        representer = new YamlRepresenter(yamlDumperOptions);
        representer.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        yaml = new Yaml(constructor, representer, yamlDumperOptions, yamlLoaderOptions);
    }

    @Override
    public String saveToString() {
        // Bukkit also sets the indicator indent to this value and indents with the indicator, so
        // its list items sit indented under their key. This stub keeps SnakeYAML's defaults, so "-
        // " lines start at the key's own column.
        yamlDumperOptions.setIndent(options().indent());
        yamlDumperOptions.setWidth(options().width());
        yamlDumperOptions.setProcessComments(options().parseComments());
        MappingNode node = toNodeTree(this);
        node.setBlockComments(commentLines(headerLines(options().getHeader()), CommentType.BLOCK));
        node.setEndComments(commentLines(options().getFooter(), CommentType.BLOCK));
        StringWriter writer = new StringWriter();
        if (node.getBlockComments().isEmpty() && node.getEndComments().isEmpty() && node.getValue().isEmpty()) {
            return "";
        }
        if (node.getValue().isEmpty()) {
            node.setFlowStyle(DumperOptions.FlowStyle.FLOW);
        }
        yaml.serialize(node, writer);
        return writer.toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        if (contents == null) {
            throw new IllegalArgumentException("Contents cannot be null");
        }
        yamlLoaderOptions.setProcessComments(options().parseComments());
        MappingNode node;
        try (Reader reader = new StringReader(contents.startsWith("\uFEFF") ? contents.substring(1) : contents)) {
            Node rawNode = yaml.compose(reader);
            if (rawNode != null && !(rawNode instanceof MappingNode)) {
                throw new InvalidConfigurationException("Top level is not a Map.");
            }
            node = (MappingNode) rawNode;
        } catch (YAMLException | IOException e) {
            throw new InvalidConfigurationException(e);
        }
        map.clear();
        if (node != null) {
            adjustNodeComments(node);
            options().setHeader(loadHeader(commentStrings(node.getBlockComments())));
            options().setFooter(commentStrings(node.getEndComments()));
            try {
                fromNodeTree(node, this);
            } catch (YAMLException e) {
                throw new InvalidConfigurationException(e);
            }
        }
    }

    // A comment block on the first key that ends in a blank line is the file header.
    private void adjustNodeComments(MappingNode node) {
        if (node.getBlockComments() == null && !node.getValue().isEmpty()) {
            Node keyNode = node.getValue().get(0).getKeyNode();
            List<CommentLine> lines = keyNode.getBlockComments();
            if (lines != null) {
                int index = -1;
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).getCommentType() == CommentType.BLANK_LINE) {
                        index = i;
                    }
                }
                if (index != -1) {
                    node.setBlockComments(new ArrayList<>(lines.subList(0, index + 1)));
                    keyNode.setBlockComments(new ArrayList<>(lines.subList(index + 1, lines.size())));
                }
            }
        }
    }

    private void fromNodeTree(MappingNode input, ConfigurationSection section) {
        constructor.flattenMapping(input);
        for (NodeTuple nodeTuple : input.getValue()) {
            Node key = nodeTuple.getKeyNode();
            String keyString = String.valueOf(constructor.construct(key));
            Node value = nodeTuple.getValueNode();
            while (value instanceof AnchorNode anchor) {
                value = anchor.getRealNode();
            }
            if (value instanceof MappingNode mapping && !hasSerializedTypeKey(mapping)) {
                fromNodeTree(mapping, section.createSection(keyString));
            } else {
                section.set(keyString, constructor.construct(value));
            }
            section.setComments(keyString, commentStrings(key.getBlockComments()));
            if (value instanceof MappingNode || value instanceof SequenceNode) {
                section.setInlineComments(keyString, commentStrings(key.getInLineComments()));
            } else {
                section.setInlineComments(keyString, commentStrings(value.getInLineComments()));
            }
        }
    }

    private static boolean hasSerializedTypeKey(MappingNode node) {
        for (NodeTuple nodeTuple : node.getValue()) {
            if (nodeTuple.getKeyNode() instanceof ScalarNode scalar && Serialization.TYPE_KEY.equals(scalar.getValue())) {
                return true;
            }
        }
        return false;
    }

    private MappingNode toNodeTree(ConfigurationSection section) {
        List<NodeTuple> nodeTuples = new ArrayList<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            Node key = representer.represent(entry.getKey());
            Node value = entry.getValue() instanceof ConfigurationSection child
                    ? toNodeTree(child) : representer.represent(entry.getValue());
            key.setBlockComments(commentLines(section.getComments(entry.getKey()), CommentType.BLOCK));
            List<CommentLine> inline = commentLines(section.getInlineComments(entry.getKey()), CommentType.IN_LINE);
            if (value instanceof MappingNode || value instanceof SequenceNode) {
                key.setInLineComments(inline);
            } else {
                value.setInLineComments(inline);
            }
            nodeTuples.add(new NodeTuple(key, value));
        }
        return new MappingNode(Tag.MAP, nodeTuples, DumperOptions.FlowStyle.BLOCK);
    }

    private static List<String> commentStrings(List<CommentLine> comments) {
        List<String> lines = new ArrayList<>();
        if (comments != null) {
            for (CommentLine comment : comments) {
                if (comment.getCommentType() == CommentType.BLANK_LINE) {
                    lines.add(null);
                } else {
                    String line = comment.getValue();
                    lines.add(line.startsWith(" ") ? line.substring(1) : line);
                }
            }
        }
        return lines;
    }

    private static List<CommentLine> commentLines(List<String> comments, CommentType commentType) {
        List<CommentLine> lines = new ArrayList<>();
        for (String comment : comments) {
            if (comment == null) {
                lines.add(new CommentLine(null, null, "", CommentType.BLANK_LINE));
            } else {
                lines.add(new CommentLine(null, null, comment.isEmpty() ? comment : " " + comment, commentType));
            }
        }
        return lines;
    }

    private static List<String> headerLines(List<String> header) {
        List<String> lines = new ArrayList<>(header);
        if (!lines.isEmpty()) {
            lines.add(null);
        }
        return lines;
    }

    private static List<String> loadHeader(List<String> header) {
        List<String> lines = new ArrayList<>(header);
        if (!lines.isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        while (!lines.isEmpty() && lines.get(0) == null) {
            lines.remove(0);
        }
        return lines;
    }

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions();
        }
        return (YamlConfigurationOptions) options;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null");
        }
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            logger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    private static Logger logger() {
        // With no server, this stub falls back to a JDK logger named Bukkit, while Bukkit's own
        // getLogger reads the server's logger and so needs a server to be set.
        return Bukkit.getServer() != null && Bukkit.getLogger() != null ? Bukkit.getLogger() : Logger.getLogger("Bukkit");
    }
}
