// Stand-in for Minecraft's VertexConsumer (class_4588), written for this mod's build: nothing is
// drawn; the boxes given to it are recorded, in camera-relative (matrix) coordinates.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4588 {
    public record DrawnBox(double x1, double y1, double z1, double x2, double y2, double z2,
                           float red, float green, float blue, float alpha) {}

    public final List<DrawnBox> boxes = new ArrayList<>();
}
