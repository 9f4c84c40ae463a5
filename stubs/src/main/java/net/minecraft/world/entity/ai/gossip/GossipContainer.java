// Stand-in for Minecraft's villager gossip, which no registry here serves.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public int getReputation(UUID target, Predicate<GossipType> types) {
        int sum = 0;
        for (Map.Entry<GossipType, Integer> gossip : gossips.getOrDefault(target, Map.of()).entrySet()) {
            if (types.test(gossip.getKey())) {
                sum += gossip.getValue() * gossip.getKey().weight;
            }
        }
        return sum;
    }

    public void add(UUID target, GossipType type, int value) {
        Map<GossipType, Integer> gossip = gossips.computeIfAbsent(target, key -> new EnumMap<>(GossipType.class));
        gossip.put(type, Math.min(gossip.getOrDefault(type, 0) + value, type.max));
    }
}
