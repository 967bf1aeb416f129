// Stand-in for the net.zenvanor.vinject library: the SQLite store behind @Repository interfaces (not a vinject API type).
package net.zenvanor.vinject.database;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.zenvanor.vinject.annotation.database.Column;
import net.zenvanor.vinject.annotation.database.Entity;
import net.zenvanor.vinject.annotation.database.Id;
import net.zenvanor.vinject.database.repository.CrudRepository;
import net.zenvanor.vinject.util.Reflect;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One SQLite connection and one table per {@code @Entity} class. Stored fields: the {@code @Id} field and the
 * {@code @Column} fields. Column types (those the plugin's entities hold): BigInteger as exact TEXT, String as TEXT,
 * Integer as INTEGER, Double as REAL, and a {@link Location} as four columns {@code <name>_world} (TEXT),
 * {@code <name>_x}, {@code <name>_y}, {@code <name>_z} (REAL), rebuilt with {@code Bukkit.getWorld(name)} and
 * yaw/pitch 0. Generated ids are BigIntegers.
 */
public final class SqliteDatabase {

    private final Connection connection;
    private final Map<Class<?>, Table> tables = new HashMap<>();

    /** Opens (creating) the database file, or an in-memory database when {@code file} is null. */
    public SqliteDatabase(File file) {
        String url = "jdbc:sqlite:" + (file == null ? ":memory:" : file.getAbsolutePath());
        if (file != null && file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            connection = new org.sqlite.JDBC().connect(url, new Properties());
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot open " + url, e);
        }
    }

    public synchronized void close() {
        try {
            connection.close();
        } catch (SQLException ignored) {
            // already closed
        }
    }

    /** A java.lang.reflect.Proxy implementing the repository interface (a CrudRepository of an @Entity class). */
    public <R> R createRepository(Class<R> repositoryType) {
        Type entityType = entityType(repositoryType, Map.of());
        if (!(entityType instanceof Class<?> entityClass) || !entityClass.isAnnotationPresent(Entity.class)) {
            throw new IllegalStateException(repositoryType.getName() + " is not a CrudRepository of an @Entity class");
        }
        Table table = table(entityClass);
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> "Repository[" + repositoryType.getName() + "]";
                };
            }
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            int count = args == null ? 0 : args.length;
            if (method.getName().equals("save") && count == 1) return table.save(args[0]);
            if (method.getName().equals("findAll") && count == 0) return table.findAll();
            if (method.getName().equals("delete") && count == 1) {
                table.delete(args[0]);
                return null;
            }
            throw new UnsupportedOperationException(method.toString());
        };
        return repositoryType.cast(Proxy.newProxyInstance(repositoryType.getClassLoader(),
                new Class<?>[]{repositoryType}, handler));
    }

    private static Type entityType(Class<?> type, Map<TypeVariable<?>, Type> bindings) {
        for (Type parent : type.getGenericInterfaces()) {
            Class<?> raw = parent instanceof ParameterizedType p ? (Class<?>) p.getRawType() : (Class<?>) parent;
            Type[] arguments = parent instanceof ParameterizedType p ? p.getActualTypeArguments() : new Type[0];
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] instanceof TypeVariable<?> variable && bindings.containsKey(variable)) {
                    arguments[i] = bindings.get(variable);
                }
            }
            if (raw == CrudRepository.class) return arguments.length > 0 ? arguments[0] : null;
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            TypeVariable<?>[] variables = raw.getTypeParameters();
            for (int i = 0; i < variables.length && i < arguments.length; i++) next.put(variables[i], arguments[i]);
            Type found = entityType(raw, next);
            if (found != null) return found;
        }
        return null;
    }

    private synchronized Table table(Class<?> entityClass) {
        Table table = tables.get(entityClass);
        if (table == null) {
            table = new Table(entityClass);
            tables.put(entityClass, table);
        }
        return table;
    }

    private final class Table {
        private final Class<?> type;
        private final String name;
        private final List<Col> columns = new ArrayList<>();
        private final Col id;
        private BigInteger lastId = BigInteger.ZERO;

        Table(Class<?> type) {
            this.type = type;
            String table = type.getAnnotation(Entity.class).table();
            this.name = table.isEmpty() ? type.getSimpleName().toLowerCase() : table;
            Col idColumn = null;
            for (Field field : Reflect.fields(type, null, false)) {
                Column column = field.getAnnotation(Column.class);
                boolean isId = field.isAnnotationPresent(Id.class);
                if (column == null && !isId) continue;
                String columnName = column == null || column.name().isEmpty() ? field.getName() : column.name();
                Col col = new Col(field, columnName, isId, !isId && (column == null || column.nullable()));
                columns.add(col);
                if (isId) idColumn = col;
            }
            if (idColumn == null) throw new IllegalStateException(type.getName() + " has no @Id field");
            this.id = idColumn;
            createOrUpdateTable();
        }

        private void createOrUpdateTable() {
            List<String> definitions = new ArrayList<>();
            for (Col col : columns) {
                for (String[] sql : col.sqlColumns()) {
                    definitions.add(quote(sql[0]) + " " + sql[1] + (col.isId ? " PRIMARY KEY" : col.nullable ? "" : " NOT NULL"));
                }
            }
            synchronized (SqliteDatabase.this) {
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + quote(name) + " (" + String.join(", ", definitions) + ")");
                    Set<String> existing = new HashSet<>();
                    try (ResultSet rs = statement.executeQuery("PRAGMA table_info(" + quote(name) + ")")) {
                        while (rs.next()) existing.add(rs.getString("name"));
                    }
                    for (Col col : columns) {
                        for (String[] sql : col.sqlColumns()) {
                            if (!existing.contains(sql[0])) {
                                statement.executeUpdate("ALTER TABLE " + quote(name) + " ADD COLUMN " + quote(sql[0]) + " " + sql[1]);
                            }
                        }
                    }
                    try (ResultSet rs = statement.executeQuery("SELECT " + quote(id.name) + " FROM " + quote(name))) {
                        while (rs.next()) {
                            String value = rs.getString(1);
                            if (value != null && value.matches("-?\\d+")) lastId = lastId.max(new BigInteger(value));
                        }
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot create table " + name, e);
                }
            }
        }

        Object save(Object entity) {
            synchronized (SqliteDatabase.this) {
                boolean generated = Reflect.get(id.field, entity) == null;
                if (generated) Reflect.set(id.field, entity, nextId());
                List<String> names = new ArrayList<>();
                for (Col col : columns) {
                    for (String[] sql : col.sqlColumns()) names.add(quote(sql[0]));
                }
                String sql = "INSERT OR REPLACE INTO " + quote(name) + " (" + String.join(", ", names) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    int index = 1;
                    for (Col col : columns) {
                        for (Object value : col.toSql(Reflect.get(col.field, entity))) statement.setObject(index++, value);
                    }
                    statement.executeUpdate();
                } catch (SQLException e) {
                    if (generated) Reflect.set(id.field, entity, null);
                    throw new IllegalStateException("Cannot save " + entity + " in " + name + ": " + e.getMessage(), e);
                }
                return entity;
            }
        }

        List<Object> findAll() {
            synchronized (SqliteDatabase.this) {
                List<Object> result = new ArrayList<>();
                try (Statement statement = connection.createStatement();
                     ResultSet rs = statement.executeQuery("SELECT * FROM " + quote(name) + " ORDER BY rowid")) {
                    while (rs.next()) {
                        Object entity = Reflect.newInstance(type);
                        for (Col col : columns) Reflect.set(col.field, entity, col.fromSql(rs));
                        result.add(entity);
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot read " + name + ": " + e.getMessage(), e);
                }
                return result;
            }
        }

        void delete(Object entity) {
            Object key = Reflect.get(id.field, entity);
            if (key == null) return;
            synchronized (SqliteDatabase.this) {
                try (PreparedStatement statement = connection.prepareStatement(
                        "DELETE FROM " + quote(name) + " WHERE " + quote(id.name) + " = ?")) {
                    statement.setObject(1, id.toSql(key).get(0));
                    statement.executeUpdate();
                } catch (SQLException e) {
                    throw new IllegalStateException("Cannot delete " + entity + " from " + name + ": " + e.getMessage(), e);
                }
            }
        }

        private Object nextId() {
            lastId = lastId.add(BigInteger.ONE);
            return lastId;
        }
    }

    /** One stored field and its SQL column(s). */
    private record Col(Field field, String name, boolean isId, boolean nullable) {

        List<String[]> sqlColumns() {
            Class<?> t = field.getType();
            if (t == Location.class) {
                return List.of(new String[]{name + "_world", "TEXT"}, new String[]{name + "_x", "REAL"},
                        new String[]{name + "_y", "REAL"}, new String[]{name + "_z", "REAL"});
            }
            String sqlType;
            if (t == BigInteger.class || t == String.class) {
                sqlType = "TEXT";
            } else if (t == Double.class) {
                sqlType = "REAL";
            } else if (t == Integer.class) {
                sqlType = "INTEGER";
            } else {
                throw new IllegalStateException("Unsupported column type " + t.getName() + " of " + Reflect.describe(field));
            }
            return List.<String[]>of(new String[]{name, sqlType});
        }

        List<Object> toSql(Object value) {
            if (field.getType() == Location.class) {
                Location location = (Location) value;
                if (location == null) return Arrays.asList(null, null, null, null);
                World world = location.getWorld();
                return Arrays.asList(world == null ? null : world.getName(), location.getX(), location.getY(), location.getZ());
            }
            return Collections.singletonList(value instanceof BigInteger ? value.toString() : value);
        }

        Object fromSql(ResultSet rs) throws SQLException {
            Class<?> t = field.getType();
            if (t == Location.class) {
                Object x = rs.getObject(name + "_x");
                if (x == null) return null;
                String world = rs.getString(name + "_world");
                return new Location(world == null ? null : Bukkit.getWorld(world),
                        ((Number) x).doubleValue(), rs.getDouble(name + "_y"), rs.getDouble(name + "_z"));
            }
            Object raw = rs.getObject(name);
            if (raw == null) return null;
            if (t == BigInteger.class) return new BigInteger(raw.toString());
            if (t == String.class) return raw.toString();
            Number number = raw instanceof Number n ? n : Double.valueOf(raw.toString());
            if (t == Double.class) return number.doubleValue();
            return number.intValue();
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
