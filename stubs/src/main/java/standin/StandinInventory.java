// Part of the stand-in Paper server for VortexStacker: an inventory (slots of item stacks, with a title).
package standin;

import java.util.HashMap;

import net.kyori.adventure.text.Component;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Slots hold the stacks themselves: setItem stores a copy, getItem returns the slot's live stack (null when
 * empty; a stack whose amount dropped to 0 counts as empty).
 */
public class StandinInventory implements Inventory {
    final ItemStack[] slots;
    final Component title;
    private final InventoryType type;
    private int maxStackSize = 64;

    StandinInventory(int size, Component title, InventoryType type) {
        this.slots = new ItemStack[size];
        this.title = title == null ? Component.text(type.getDefaultTitle()) : title;
        this.type = type;
    }

    Component title() {
        return title;
    }

    /** Slots that addItem may fill. */
    int storageSize() {
        return slots.length;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack stack = slots[index];
        if (stack != null && Texts.isEmpty(stack)) {
            slots[index] = null;
            return null;
        }
        return stack;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = Texts.isEmpty(item) ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            if (Texts.isEmpty(item)) {
                continue;
            }
            int left = item.getAmount();
            int max = Math.min(item.getMaxStackSize(), maxStackSize);
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                ItemStack present = getItem(slot);
                if (present != null && present.isSimilar(item) && present.getAmount() < max) {
                    int moved = Math.min(left, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && left > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack placed = item.clone();
                    placed.setAmount(Math.min(left, max));
                    slots[slot] = placed;
                    left -= placed.getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            copy[i] = getItem(i);
        }
        return copy;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Texts.plain(title) + ", " + slots.length + " slots}";
    }
}
