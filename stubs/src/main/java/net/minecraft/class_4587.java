// Stand-in for Minecraft's MatrixStack (class_4587), written for this mod's build: a stack of
// translations (the only transform the mod uses).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new double[3]);
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** The current translation as x, y, z. */
    public double[] translation() {
        return stack.peek().clone();
    }
}
