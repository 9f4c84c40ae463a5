package com.veltavio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.gossip.GossipType;

import org.junit.jupiter.api.Test;

class GossipBridgeTest {

    @Test
    void poolsCappedPositiveGossipAndCountsOnlyOwnNegative() {
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        GossipContainer gossips = new GossipContainer();
        gossips.add(alice, GossipType.MAJOR_POSITIVE, 16);
        gossips.add(alice, GossipType.MINOR_POSITIVE, 25);
        gossips.add(bob, GossipType.MAJOR_POSITIVE, 16);
        gossips.add(bob, GossipType.TRADING, 10);
        gossips.add(bob, GossipType.MINOR_NEGATIVE, 30);

        assertEquals(135, GossipBridge.computeSharedReputation(gossips, UUID.randomUUID(), 0));
        assertEquals(135, GossipBridge.computeSharedReputation(gossips, alice, 0));
        assertEquals(105, GossipBridge.computeSharedReputation(gossips, bob, 0));
    }

    @Test
    void returnsFallbackWhenNoGossipIsHeld() {
        assertEquals(7, GossipBridge.computeSharedReputation(new GossipContainer(), UUID.randomUUID(), 7));
    }
}
