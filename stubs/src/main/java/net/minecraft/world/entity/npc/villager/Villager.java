// Stand-in for Minecraft's villager, which no registry here serves.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.player.Player;

public class Villager {
    private final GossipContainer gossips = new GossipContainer();

    public GossipContainer getGossips() {
        return gossips;
    }

    public int getPlayerReputation(Player player) {
        return gossips.getReputation(player.getUUID(), type -> true);
    }
}
