/*
 * Raises a villager's reported reputation for a player to a village-wide figure when that figure
 * is higher. After the original getPlayerReputation returns, it sums three positive gossip types
 * over every UUID in the villager's gossip map and caps each sum. It then adds the asking player's
 * own minor and major negative gossip, and replaces the return value only if this total exceeds
 * the original.
 */
package com.veltavio.mixin;

import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Villager.class, remap = false)
public abstract class VillagerDiscountMixin {

    @Shadow(remap = false)
    @Final
    private GossipContainer gossips;

    @Inject(method = "getPlayerReputation", at = @At("RETURN"), cancellable = true, remap = false)
    private void sharePlayerReputation(Player player, CallbackInfoReturnable<Integer> cir) {
        // Skips when there is no gossip container, no player or no gossip entries, leaving the
        // original reputation unchanged.
        if (this.gossips != null && player != null) {
            Map<UUID, ?> gossipsMap = ((GossipContainerAccessor) this.gossips).getGossipsMap();
            if (gossipsMap != null && !gossipsMap.isEmpty()) {
                int sumMajor = 0;
                int sumMinor = 0;
                int sumTrading = 0;

                Predicate<GossipType> majorFilter = Predicate.isEqual(GossipType.MAJOR_POSITIVE);
                Predicate<GossipType> minorFilter = Predicate.isEqual(GossipType.MINOR_POSITIVE);
                Predicate<GossipType> tradingFilter = Predicate.isEqual(GossipType.TRADING);

                // Each UUID contributes its gossip, so positive reputation earned by any player
                // counts toward this one.
                for (UUID targetUuid : gossipsMap.keySet()) {
                    sumMajor += this.gossips.getReputation(targetUuid, majorFilter);
                    sumMinor += this.gossips.getReputation(targetUuid, minorFilter);
                    sumTrading += this.gossips.getReputation(targetUuid, tradingFilter);
                }

                // Respect standard maximum value caps for individual gossip types
                int positiveSum = Math.min(100, sumMajor) + Math.min(200, sumMinor) + Math.min(25, sumTrading);

                UUID playerUuid = player.getUUID();
                Predicate<GossipType> minorNegFilter = Predicate.isEqual(GossipType.MINOR_NEGATIVE);
                Predicate<GossipType> majorNegFilter = Predicate.isEqual(GossipType.MAJOR_NEGATIVE);
                // Negative gossip is read only for the asking player, not summed across the map.
                int selfNegative = this.gossips.getReputation(playerUuid, minorNegFilter) + this.gossips.getReputation(playerUuid, majorNegFilter);

                int combined = positiveSum + selfNegative;

                // Apply only if it grants an improvement over the player's current reputation
                if (combined > cir.getReturnValueI()) {
                    cir.setReturnValue(combined);
                }
            }
        }
    }
}
