// Stand-in for Minecraft's player, which no registry here serves.
package net.minecraft.world.entity.player;

import java.util.UUID;

public class Player {
    private final UUID uuid;

    public Player(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
