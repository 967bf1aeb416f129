// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {
    RecipeChoice clone();

    @Override
    boolean test(ItemStack itemStack);

    class ExactChoice implements RecipeChoice {
        private List<ItemStack> choices;

        public ExactChoice(ItemStack stack) {
            this(List.of(stack));
        }

        public ExactChoice(List<ItemStack> choices) {
            if (choices == null || choices.isEmpty()) {
                throw new IllegalArgumentException("Must have at least one choice");
            }
            // Each choice is cloned and air is accepted here; Bukkit rejects air choices and
            // copies the list without cloning the stacks.
            this.choices = new ArrayList<>();
            for (ItemStack choice : choices) {
                if (choice == null) {
                    throw new IllegalArgumentException("Cannot have null choice");
                }
                this.choices.add(choice.clone());
            }
        }

        @Override
        public boolean test(ItemStack stack) {
            for (ItemStack choice : choices) {
                if (choice.isSimilar(stack)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ExactChoice clone() {
            try {
                ExactChoice clone = (ExactChoice) super.clone();
                clone.choices = new ArrayList<>();
                for (ItemStack choice : choices) {
                    clone.choices.add(choice.clone());
                }
                return clone;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ExactChoice other && choices.equals(other.choices);
        }

        @Override
        public int hashCode() {
            return Objects.hash(choices);
        }
    }
}
