/*
 * Something with a count held as a BigInteger, so the count has no fixed upper bound.
 */
package net.zenvanor.vortexstacker.api.common;

import java.math.BigInteger;

public interface Stackable {

    BigInteger getAmount();

    void setAmount(BigInteger amount);

    void addAmount(BigInteger amount);

    void removeAmount(BigInteger amount);
}
