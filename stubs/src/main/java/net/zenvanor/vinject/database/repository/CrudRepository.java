// Stand-in for the net.zenvanor.vinject library: the repository interface that @Repository interfaces extend.
package net.zenvanor.vinject.database.repository;

/**
 * Stores entities of type {@code T} (an {@code @Entity} class) with an {@code @Id} of type {@code ID}.
 * The container implements every {@code @Repository} interface that extends this one.
 */
public interface CrudRepository<T, ID> {

    /** Inserts the entity (generating its id on the same object when the id is null) or updates it; returns it. */
    <S extends T> S save(S entity);

    /** Every stored entity, in insertion order. */
    Iterable<T> findAll();

    /** Deletes the row with the entity's id (nothing happens when the id is null). */
    void delete(T entity);
}
