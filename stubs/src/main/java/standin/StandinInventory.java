// Part of the stand-in Paper server for VortexStacker: an inventory (slots of item stacks, with a title).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Slots hold the stacks themselves: setItem stores a copy, getItem returns the slot's live stack (null when
 * empty; a stack whose amount dropped to 0 counts as empty).
 */
public class StandinInventory implements Inventory {
    final StandinServer server;
    final ItemStack[] slots;
    final InventoryHolder holder;
    final Component title;
    private final InventoryType type;
    private int maxStackSize = 64;

    StandinInventory(StandinServer server, InventoryHolder holder, int size, Component title, InventoryType type) {
        this.server = server;
        this.holder = holder;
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

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int size) {
        maxStackSize = size;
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

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int left = item.getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                ItemStack present = getItem(slot);
                if (present != null && present.isSimilar(item)) {
                    int taken = Math.min(left, present.getAmount());
                    present.setAmount(present.getAmount() - taken);
                    left -= taken;
                    getItem(slot);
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

    @Override
    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            copy[i] = getItem(i);
        }
        return copy;
    }

    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
        }
        for (int i = 0; i < slots.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), storageSize());
    }

    public void setStorageContents(ItemStack[] items) {
        for (int i = 0; i < storageSize(); i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    public boolean contains(ItemStack item) {
        return first(item) >= 0;
    }

    public boolean contains(Material material, int amount) {
        int total = 0;
        for (ItemStack stack : getContents()) {
            if (stack != null && stack.getType() == material) {
                total += stack.getAmount();
            }
        }
        return total >= amount;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int total = 0;
        for (ItemStack stack : getContents()) {
            if (stack != null && stack.isSimilar(item)) {
                total += stack.getAmount();
            }
        }
        return total >= amount;
    }

    public int first(Material material) {
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = getItem(i);
            if (stack != null && stack.getType() == material) {
                return i;
            }
        }
        return -1;
    }

    public int first(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = getItem(i);
            if (stack != null && stack.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) != null) {
                return false;
            }
        }
        return true;
    }

    public void remove(Material material) {
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = getItem(i);
            if (stack != null && stack.getType() == material) {
                slots[i] = null;
            }
        }
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = getItem(i);
            if (stack != null && stack.equals(item)) {
                slots[i] = null;
            }
        }
    }

    public void clear(int index) {
        slots[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }

    public List<HumanEntity> getViewers() {
        return server.viewersOf(this);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    public InventoryHolder getHolder(boolean useSnapshot) {
        return holder;
    }

    public Location getLocation() {
        return null;
    }

    public ListIterator<ItemStack> iterator() {
        return new ArrayList<>(Arrays.asList(getContents())).listIterator();
    }

    public ListIterator<ItemStack> iterator(int index) {
        return new ArrayList<>(Arrays.asList(getContents())).listIterator(index);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Texts.plain(title) + ", " + slots.length + " slots}";
    }
}
