package net.zenvanor.vortexstacker.stack.item;

import java.math.BigInteger;

import net.zenvanor.vinject.di.DependencyRepository;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItem;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps an item entity whose real count is kept in its PDC as a decimal string, while the entity
 * shows a stack of 1. BigInteger lets the count go past int range.
 */
public class StackedItemImpl implements StackedItem {

    /**
     * Stored as a STRING so a BigInteger of any size round-trips without loss.
     */
    public static final NamespacedKey STACK_AMOUNT_KEY = new NamespacedKey(VortexStacker.getInstance(), "stack_amount");

    @NotNull
    private final Item item;
    private BigInteger amount;
    private final int maxStackSize;

    /**
     * Creates a StackedItemImpl from an existing Item.
     * Reads the amount from PDC if present, otherwise uses the item's current amount.
     *
     * @param item The Bukkit item to wrap
     */
    public StackedItemImpl(@NotNull Item item) {
        this.item = item;
        // Reading also tags an untagged item with its vanilla count, so afterwards the manager
        // treats it as stacked.
        this.amount = getAmountFromItem(item);
        this.maxStackSize = item.getItemStack().getMaxStackSize();
    }

    /**
     * Creates a StackedItemImpl with a specific amount.
     * Automatically writes the amount to PDC.
     *
     * @param item The Bukkit item to wrap
     * @param amount The stack amount to set
     */
    public StackedItemImpl(@NotNull Item item, BigInteger amount) {
        this.item = item;
        this.amount = amount;
        this.maxStackSize = item.getItemStack().getMaxStackSize();
        saveAmountToItem();
    }

    /**
     * Reads the stack amount from PDC, or uses the item's current amount if PDC is missing.
     * Initializes PDC if not present.
     *
     * @param item The Bukkit item
     * @return The stack amount
     */
    private BigInteger getAmountFromItem(@NotNull Item item) {
        ItemStack itemStack = item.getItemStack();
        PersistentDataContainer pdc = item.getPersistentDataContainer();
        String amountStr = pdc.get(STACK_AMOUNT_KEY, PersistentDataType.STRING);
        if (amountStr == null) {
            pdc.set(STACK_AMOUNT_KEY, PersistentDataType.STRING, String.valueOf(itemStack.getAmount()));
            return BigInteger.valueOf(itemStack.getAmount());
        }
        try {
            // A malformed value falls back to the vanilla count but stays in the PDC until the
            // next save overwrites it.
            return new BigInteger(amountStr);
        } catch (NumberFormatException e) {
            // Invalid format, fallback to current amount
            return BigInteger.valueOf(itemStack.getAmount());
        }
    }

    /**
     * Writes the current amount to PDC and updates the visual stack name.
     * If the amount is zero or negative, removes the item entity instead.
     */
    private void saveAmountToItem() {
        // At zero or below the entity is removed and the PDC is left as it was.
        if (amount.compareTo(BigInteger.ZERO) <= 0) {
            item.remove();
            return;
        }

        ItemStack stack = item.getItemStack();
        // From here on the count lives only in the PDC.
        stack.setAmount(1); // Always set visual stack to 1
        item.setItemStack(stack);

        PersistentDataContainer pdc = item.getPersistentDataContainer();
        pdc.set(STACK_AMOUNT_KEY, PersistentDataType.STRING, amount.toString());

        // Update the visual name of the stack
        ItemNameFormatter itemNameFormatter = DependencyRepository.getInstance().getDependencyOrNull(ItemNameFormatter.class);
        // With no formatter registered, the amount is still saved but the name is not updated.
        if (itemNameFormatter != null) {
            itemNameFormatter.applyStackedName(this);
        }
    }

    @Override
    public BigInteger getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigInteger amount) {
        this.amount = amount;
        saveAmountToItem();
    }

    @Override
    public void addAmount(BigInteger amountToAdd) {
        // Zero is accepted and just rewrites the current state.
        if (amountToAdd.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to add cannot be negative");
        }
        this.amount = this.amount.add(amountToAdd);
        saveAmountToItem();
    }

    @Override
    public void removeAmount(BigInteger amountToRemove) {
        if (amountToRemove.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to remove cannot be negative");
        }
        // Removing exactly the whole amount is allowed and removes the entity.
        if (this.amount.subtract(amountToRemove).compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount cannot be less than zero");
        }
        this.amount = this.amount.subtract(amountToRemove);
        saveAmountToItem();
    }

    @Override
    @NotNull
    public Item getItem() {
        return item;
    }

    @Override
    public int getMaxStackSize() {
        return maxStackSize;
    }


    @Override
    @NotNull
    public ItemStack getItemStack() {
        ItemStack itemStack = item.getItemStack().clone();
        itemStack.setAmount(1); // Always return a single item
        return itemStack;
    }

    @Override
    @NotNull
    public ItemStack takeOne() {
        // With an amount of 1 this reaches zero and removes the entity before the copy is made.
        this.amount = this.amount.subtract(BigInteger.ONE);
        saveAmountToItem();
        ItemStack itemStack = item.getItemStack().clone();
        itemStack.setAmount(1); // Always return a single item
        return itemStack;
    }

    @Override
    @NotNull
    public ItemStack takeOneStack() {
        int maxStackSize = item.getItemStack().getMaxStackSize();
        // For example, 100 with a max of 64 returns 64 and leaves 36. 10 returns 10, leaves 0 and
        // removes the entity.
        BigInteger amountToTake = this.amount.min(BigInteger.valueOf(maxStackSize));
        this.amount = this.amount.subtract(amountToTake);
        saveAmountToItem();
        ItemStack itemStack = item.getItemStack().clone();
        // Safe as int because amountToTake never exceeds maxStackSize.
        itemStack.setAmount(amountToTake.intValue()); // Set the amount to the calculated value
        return itemStack;
    }

    /**
     * Unlike takeOneStack this does not persist or remove the entity. The caller must save
     * afterwards, for example with setAmount or addAmount.
     */
    ItemStack takeOneStackInternal() {
        BigInteger amountToTake = this.amount.min(BigInteger.valueOf(this.maxStackSize));
        this.amount = this.amount.subtract(amountToTake);
        ItemStack itemStack = item.getItemStack().clone();
        itemStack.setAmount(amountToTake.intValue()); // Set the amount to the calculated value
        return itemStack;
    }
}
