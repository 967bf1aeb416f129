/*
 * Declares the database repository for stacked spawners, keyed by BigInteger ids, with CRUD
 * operations from CrudRepository.
 */
package net.zenvanor.vortexstacker.repository;

import java.math.BigInteger;

import net.zenvanor.vinject.annotation.component.Repository;
import net.zenvanor.vinject.database.repository.CrudRepository;
import net.zenvanor.vortexstacker.stack.spawner.StackedSpawnerImpl;

@Repository
public interface SpawnerRepository extends CrudRepository<StackedSpawnerImpl, BigInteger> {
}
