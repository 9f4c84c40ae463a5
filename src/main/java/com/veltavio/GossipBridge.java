package com.veltavio;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.gossip.GossipType;

public final class GossipBridge {

    private static Field gossipsMapField;
    private static Method getReputationMethod;
    private static Predicate<Object> isMajorNegative;
    private static Predicate<Object> isMinorNegative;
    private static Predicate<Object> isMinorPositive;
    private static Predicate<Object> isMajorPositive;
    private static Predicate<Object> isTrading;

    private static boolean initialized = false;

    /**
     * Runs the binding once only: initialized is set before the attempt, so a failed lookup is
     * never retried and every later call returns the caller's fallback.
     */
    private static synchronized void init() {
        if (initialized) return;
        initialized = true;

        try {
            // 1. Find the first Map field, taken as the gossips map
            for (Field f : GossipContainer.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    gossipsMapField = f;
                    break;
                }
            }

            // 2. Find getReputation method: returns int, takes UUID and a Predicate
            for (Method m : GossipContainer.class.getDeclaredMethods()) {
                // Matches by signature alone, so the first declared method with this shape is
                // used; reflection does not fix the order of declared methods.
                if (m.getReturnType() == int.class && m.getParameterCount() == 2) {
                    Class<?>[] params = m.getParameterTypes();
                    if (params[0] == UUID.class && Predicate.class.isAssignableFrom(params[1])) {
                        m.setAccessible(true);
                        getReputationMethod = m;
                        break;
                    }
                }
            }

            // 3. Extract GossipType enum constants from declaration order
            //    GossipType declares: MAJOR_NEGATIVE, MINOR_NEGATIVE, MINOR_POSITIVE, MAJOR_POSITIVE, TRADING
            Object[] constants = GossipType.class.getEnumConstants();
            // With fewer than five constants all predicates stay null, which makes
            // computeSharedReputation always return the fallback.
            if (constants != null && constants.length >= 5) {
                // Predicate.isEqual compares by equals, so each predicate selects exactly one
                // gossip type.
                isMajorNegative = Predicate.isEqual(constants[0]);
                isMinorNegative = Predicate.isEqual(constants[1]);
                isMinorPositive = Predicate.isEqual(constants[2]);
                isMajorPositive = Predicate.isEqual(constants[3]);
                isTrading = Predicate.isEqual(constants[4]);
            }
        } catch (Throwable t) {
            VeltaVioMod.LOGGER.error("[Shared Villager Discounts] Failed to bind GossipContainer reflection bridge", t);
        }
    }

    /**
     * Computes shared reputation score for a player by summing positive reputation
     * across all entities in the internal gossips map, plus the player's own
     * negative reputation.
     * If reflection fails or the map is empty, returns the given fallback value.
     */
    @SuppressWarnings("unchecked")
    public static int computeSharedReputation(GossipContainer gossips, UUID playerUuid, int fallback) {
        if (!initialized) init();
        if (gossipsMapField == null || getReputationMethod == null || isMajorPositive == null) {
            return fallback; // safe fallback to standard behavior
        }

        try {
            Map<UUID, ?> map = (Map<UUID, ?>) gossipsMapField.get(gossips);
            if (map == null || map.isEmpty()) {
                return fallback;
            }

            int sumMajorPositive = 0;
            int sumMinorPositive = 0;
            int sumTrading = 0;

            // Every key in the map contributes to the positive sums, the player's own UUID
            // included; each entry costs three reflective calls.
            for (UUID targetUuid : map.keySet()) {
                sumMajorPositive += (Integer) getReputationMethod.invoke(gossips, targetUuid, isMajorPositive);
                sumMinorPositive += (Integer) getReputationMethod.invoke(gossips, targetUuid, isMinorPositive);
                sumTrading += (Integer) getReputationMethod.invoke(gossips, targetUuid, isTrading);
            }

            // Cap each positive type's sum (major pos: 100, minor pos: 200, trading: 25)
            int sharedPositive = Math.min(100, sumMajorPositive) + 
                                 Math.min(200, sumMinorPositive) + 
                                 Math.min(25, sumTrading);

            // The player's own negative reputation is added uncapped
            int ownNegative = (Integer) getReputationMethod.invoke(gossips, playerUuid, isMinorNegative) +
                              (Integer) getReputationMethod.invoke(gossips, playerUuid, isMajorNegative);

            return sharedPositive + ownNegative;

        } catch (Throwable t) {
            // Any reflective, cast or unboxing failure returns the fallback without logging.
            return fallback;
        }
    }
}
