/*
 * Exposes GossipContainer's private gossips map so the villager mixin can walk every UUID that has
 * gossip recorded.
 */
package com.veltavio.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.gossip.GossipContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = GossipContainer.class, remap = false)
public interface GossipContainerAccessor {
    @Accessor(value = "gossips", remap = false)
    Map<UUID, ?> getGossipsMap();
}
