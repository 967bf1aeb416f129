// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import net.kyori.adventure.translation.Translatable;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only a subset of Paper's entity types is declared, with no type ids, so values() and ordinal()
 * differ from Paper, whose enum also holds minecarts, projectiles, boats and more.
 */
public enum EntityType implements Keyed, Translatable {
    DROPPED_ITEM("item", Item.class, false),
    EXPERIENCE_ORB("experience_orb", ExperienceOrb.class, true),
    ARROW("arrow", Arrow.class, true),
    ARMOR_STAND("armor_stand", ArmorStand.class, true),
    ALLAY("allay", Allay.class, true),
    AXOLOTL("axolotl", Axolotl.class, true),
    BAT("bat", Bat.class, true),
    BEE("bee", Bee.class, true),
    BLAZE("blaze", Blaze.class, true),
    CAMEL("camel", Camel.class, true),
    CAT("cat", Cat.class, true),
    CAVE_SPIDER("cave_spider", CaveSpider.class, true),
    CHICKEN("chicken", Chicken.class, true),
    COD("cod", Cod.class, true),
    COW("cow", Cow.class, true),
    CREEPER("creeper", Creeper.class, true),
    DOLPHIN("dolphin", Dolphin.class, true),
    DONKEY("donkey", Donkey.class, true),
    DROWNED("drowned", Drowned.class, true),
    ELDER_GUARDIAN("elder_guardian", ElderGuardian.class, true),
    ENDER_DRAGON("ender_dragon", EnderDragon.class, true),
    ENDERMAN("enderman", Enderman.class, true),
    ENDERMITE("endermite", Endermite.class, true),
    EVOKER("evoker", Evoker.class, true),
    FOX("fox", Fox.class, true),
    FROG("frog", Frog.class, true),
    GHAST("ghast", Ghast.class, true),
    GIANT("giant", Giant.class, true),
    GLOW_SQUID("glow_squid", GlowSquid.class, true),
    GOAT("goat", Goat.class, true),
    GUARDIAN("guardian", Guardian.class, true),
    HOGLIN("hoglin", Hoglin.class, true),
    HORSE("horse", Horse.class, true),
    HUSK("husk", Husk.class, true),
    ILLUSIONER("illusioner", Illusioner.class, true),
    IRON_GOLEM("iron_golem", IronGolem.class, true),
    LLAMA("llama", Llama.class, true),
    MAGMA_CUBE("magma_cube", MagmaCube.class, true),
    MULE("mule", Mule.class, true),
    MUSHROOM_COW("mooshroom", MushroomCow.class, true),
    OCELOT("ocelot", Ocelot.class, true),
    PANDA("panda", Panda.class, true),
    PARROT("parrot", Parrot.class, true),
    PHANTOM("phantom", Phantom.class, true),
    PIG("pig", Pig.class, true),
    PIGLIN("piglin", Piglin.class, true),
    PIGLIN_BRUTE("piglin_brute", PiglinBrute.class, true),
    PILLAGER("pillager", Pillager.class, true),
    POLAR_BEAR("polar_bear", PolarBear.class, true),
    PUFFERFISH("pufferfish", PufferFish.class, true),
    RABBIT("rabbit", Rabbit.class, true),
    RAVAGER("ravager", Ravager.class, true),
    SALMON("salmon", Salmon.class, true),
    SHEEP("sheep", Sheep.class, true),
    SHULKER("shulker", Shulker.class, true),
    SILVERFISH("silverfish", Silverfish.class, true),
    SKELETON("skeleton", Skeleton.class, true),
    SKELETON_HORSE("skeleton_horse", SkeletonHorse.class, true),
    SLIME("slime", Slime.class, true),
    SNIFFER("sniffer", Sniffer.class, true),
    SNOWMAN("snow_golem", Snowman.class, true),
    SPIDER("spider", Spider.class, true),
    SQUID("squid", Squid.class, true),
    STRAY("stray", Stray.class, true),
    STRIDER("strider", Strider.class, true),
    TADPOLE("tadpole", Tadpole.class, true),
    TRADER_LLAMA("trader_llama", TraderLlama.class, true),
    TROPICAL_FISH("tropical_fish", TropicalFish.class, true),
    TURTLE("turtle", Turtle.class, true),
    VEX("vex", Vex.class, true),
    VILLAGER("villager", Villager.class, true),
    VINDICATOR("vindicator", Vindicator.class, true),
    WANDERING_TRADER("wandering_trader", WanderingTrader.class, true),
    WARDEN("warden", Warden.class, true),
    WITCH("witch", Witch.class, true),
    WITHER("wither", Wither.class, true),
    WITHER_SKELETON("wither_skeleton", WitherSkeleton.class, true),
    WOLF("wolf", Wolf.class, true),
    ZOGLIN("zoglin", Zoglin.class, true),
    ZOMBIE("zombie", Zombie.class, true),
    ZOMBIE_HORSE("zombie_horse", ZombieHorse.class, true),
    ZOMBIE_VILLAGER("zombie_villager", ZombieVillager.class, true),
    ZOMBIFIED_PIGLIN("zombified_piglin", PigZombie.class, true),
    PLAYER("player", Player.class, false),
    UNKNOWN(null, null, false);

    /**
     * Paper looks up this kind of map in fromName(String), but this stub has no fromName, so the
     * map is filled and never read.
     */
    private static final Map<String, EntityType> BY_NAME = new HashMap<>();

    static {
        for (EntityType type : values()) {
            if (type.name != null) {
                BY_NAME.put(type.name, type);
            }
        }
    }

    private final String name;
    private final Class<? extends Entity> clazz;
    private final boolean independent;

    EntityType(String name, Class<? extends Entity> clazz, boolean independent) {
        this.name = name;
        this.clazz = clazz;
        this.independent = independent;
    }

    @Override
    public @NotNull NamespacedKey getKey() {
        if (name == null) {
            throw new IllegalArgumentException("EntityType doesn't have key! Is it UNKNOWN?");
        }
        return NamespacedKey.minecraft(name);
    }

    public @Nullable Class<? extends Entity> getEntityClass() {
        return clazz;
    }

    public boolean isSpawnable() {
        return independent;
    }

    public boolean isAlive() {
        return clazz != null && LivingEntity.class.isAssignableFrom(clazz);
    }

    @Override
    public @NotNull String translationKey() {
        if (name == null) {
            throw new IllegalArgumentException("UNKNOWN has no translation key");
        }
        return "entity.minecraft." + name;
    }
}
