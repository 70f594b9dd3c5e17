package me.OblaTia.challengehelper.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.OblaTia.challengehelper.ModTestBase;

import net.minecraft.class_332;
import net.minecraft.class_339;

/** Row look-ups and set-up steps shared by the menu screen tests. */
abstract class MenuTestBase extends ModTestBase {

    /** Creates each profile by command and reopens the menu, so the list keeps the given order. */
    protected void profiles(String... names) {
        for (String name : names) act("/ch trackprofile create " + name, "/ch menu");
    }

    /** From the main screen: "+ Folder", the name typed, Enter. */
    protected void folder(String name) {
        click("+ Folder");
        act("type " + name, "key 257");
    }

    /** The y of the drawn row (folder or profile) showing this name, after its 2-character prefix. */
    protected int rowY(String name) {
        for (class_332.DrawnText t : render().texts) {
            String s = plain(t.text());
            // Only text longer than its 2-character prefix counts. The row top is 7 above the
            // text's y.
            if (s.length() > 2 && s.substring(2).equals(name)) return t.y() - 7;
        }
        throw new AssertionError("no row '" + name + "' in:\n" + drawn());
    }

    /** The button with this label on the row of this name. */
    protected class_339 rowButton(String label, String name) {
        // Row buttons are drawn 4 below the row top.
        int y = rowY(name) + 4;
        return widgets(label).stream().filter(w -> w.getY() == y).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + label + "' on row " + name));
    }

    /** Presses the drag handle of the named row, drags to y and lets go there. */
    protected void dragRow(String name, int toY) {
        // The drag handle is at x 18, 12 below the row top.
        act("click 18 " + (rowY(name) + 12), "drag 18 " + toY, "release 18 " + toY);
    }

    /** Names of the rows in drawn order, prefixes kept ("  A", "★ B", "● C"). */
    protected String rows() {
        // Any drawn text starting with one of the three prefixes counts as a row, and other text
        // is skipped.
        return String.join("|", render().texts.stream().map(t -> plain(t.text()))
                .filter(s -> s.startsWith("  ") || s.startsWith("★ ") || s.startsWith("● ")).toList());
    }

    protected JsonObject json(String relative) throws Exception {
        return JsonParser.parseString(file(relative)).getAsJsonObject();
    }

    /**
     * Returns the first folder in organization.json, and throws if there is none.
     */
    protected JsonObject onlyFolder() throws Exception {
        return json("organization.json").getAsJsonObject("folders").entrySet().iterator().next()
                .getValue().getAsJsonObject();
    }
}
