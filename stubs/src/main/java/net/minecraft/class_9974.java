// Stand-in for Minecraft's VertexRendering (class_9974), written for this mod's build: a line box is
// recorded on the consumer, moved by the matrix stack's translation.
package net.minecraft;

public class class_9974 {
    public static void method_62292(class_4587 matrices, class_4588 consumer,
                                    double x1, double y1, double z1, double x2, double y2, double z2,
                                    float red, float green, float blue, float alpha) {
        double[] t = matrices.translation();
        consumer.boxes.add(new class_4588.DrawnBox(x1 + t[0], y1 + t[1], z1 + t[2],
                x2 + t[0], y2 + t[1], z2 + t[2], red, green, blue, alpha));
    }
}
