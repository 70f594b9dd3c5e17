/*
 * Checks EditingState's two box builders with traced coordinates: fromCorners turns two block
 * corners, in either order, into a box holding both blocks, and buildCenteredRegion turns a
 * position and sizes into a box widened outward to whole blocks.
 */
package me.OblaTia.challengehelper.editing;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EditingStateTest extends ModTestBase {

    private static String box(TrackProfile.RegionBounds b) {
        return b.pos1.x + "," + b.pos1.y + "," + b.pos1.z + ".." + b.pos2.x + "," + b.pos2.y + "," + b.pos2.z;
    }

    @Test
    void fromCornersSpansBothCornerBlocksInAnyOrder() {
        class_2338 a = new class_2338(5, -2, -7);
        class_2338 b = new class_2338(3, 4, -9);
        // Minimum per axis 3,-2,-9 and maximum plus one 6,5,-6; a single block gives a one-block
        // box.
        assertEquals("3,-2,-9..6,5,-6", box(EditingState.fromCorners(a, b)));
        assertEquals("3,-2,-9..6,5,-6", box(EditingState.fromCorners(b, a)));
        assertEquals("-1,0,-1..0,1,0", box(EditingState.fromCorners(new class_2338(-1, 0, -1), new class_2338(-1, 0, -1))));
    }

    @Test
    void buildCenteredRegionWidensOutwardToWholeBlocks() {
        assertEquals("9,62,-1..12,66,2", box(EditingState.buildCenteredRegion(new class_243(10.5, 64, 0.5), 3, 3, 3)));
        // Size 2 around y 64.25 spans 63.25..65.25, widened to 63..66; size 4 around z -10.5 spans
        // -12.5..-8.5, giving -13..-8.
        assertEquals("-2,63,-13..1,66,-8", box(EditingState.buildCenteredRegion(new class_243(-0.5, 64.25, -10.5), 3, 2, 4)));
        assertEquals("-1,-1,-1..1,1,1", box(EditingState.buildCenteredRegion(new class_243(-0.2, 0, 0.2), 1, 2, 1)));
    }
}
