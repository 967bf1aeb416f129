/*
 * Declares the database repository for stacked blocks, keyed by BigInteger ids, with CRUD
 * operations from CrudRepository.
 */
package net.zenvanor.vortexstacker.repository;

import java.math.BigInteger;

import net.zenvanor.vinject.annotation.component.Repository;
import net.zenvanor.vinject.database.repository.CrudRepository;
import net.zenvanor.vortexstacker.stack.block.StackedBlockImpl;

@Repository
public interface StackedBlockRepository extends CrudRepository<StackedBlockImpl, BigInteger> {
}
