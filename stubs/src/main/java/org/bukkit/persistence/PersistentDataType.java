// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.persistence;

import org.jetbrains.annotations.NotNull;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    PersistentDataType<Short, Short> SHORT = new PrimitivePersistentDataType<>(Short.class);
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Long, Long> LONG = new PrimitivePersistentDataType<>(Long.class);
    PersistentDataType<Float, Float> FLOAT = new PrimitivePersistentDataType<>(Float.class);
    PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);
    PersistentDataType<byte[], byte[]> BYTE_ARRAY = new PrimitivePersistentDataType<>(byte[].class);
    PersistentDataType<int[], int[]> INTEGER_ARRAY = new PrimitivePersistentDataType<>(int[].class);
    PersistentDataType<long[], long[]> LONG_ARRAY = new PrimitivePersistentDataType<>(long[].class);
    PersistentDataType<PersistentDataContainer, PersistentDataContainer> TAG_CONTAINER =
            new PrimitivePersistentDataType<>(PersistentDataContainer.class);

    /**
     * Bukkit's interface also declares getComplexType(); this stub does not, so these types offer
     * only their primitive class.
     */
    @NotNull Class<P> getPrimitiveType();

    @NotNull P toPrimitive(@NotNull C complex, @NotNull PersistentDataAdapterContext context);

    @NotNull C fromPrimitive(@NotNull P primitive, @NotNull PersistentDataAdapterContext context);

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> primitiveType;

        PrimitivePersistentDataType(Class<P> primitiveType) {
            this.primitiveType = primitiveType;
        }

        @Override
        public @NotNull Class<P> getPrimitiveType() {
            return primitiveType;
        }

        @Override
        public @NotNull P toPrimitive(@NotNull P complex, @NotNull PersistentDataAdapterContext context) {
            return complex;
        }

        @Override
        public @NotNull P fromPrimitive(@NotNull P primitive, @NotNull PersistentDataAdapterContext context) {
            return primitive;
        }
    }
}
