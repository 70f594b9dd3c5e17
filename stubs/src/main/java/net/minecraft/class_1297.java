// Stand-in for Minecraft's Entity (class_1297), written for this mod's build: id, position and
// the vehicle ridden. setPosition, startRiding and stopRiding are the host's (the launcher's) part.
package net.minecraft;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private class_243 pos = new class_243(0, 0, 0);
    private class_1297 vehicle;

    public class_243 method_19538() { return pos; }
    public class_1297 method_5854() { return vehicle; }
    public int method_5628() { return id; }

    /** Moves this entity and whatever it rides. */
    public void setPosition(double x, double y, double z) {
        pos = new class_243(x, y, z);
        if (vehicle != null) vehicle.setPosition(x, y, z);
    }

    public void startRiding(class_1297 entity) {
        vehicle = entity;
        // Unlike Minecraft, the vehicle moves to the rider.
        entity.setPosition(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void stopRiding() { vehicle = null; }
}
