/*
 * Shows a small panel for renaming a profile, with the field prefilled with the current name. The
 * Rename button and key codes 257 and 335 call attemptRename, which checks the trimmed name and
 * asks ProfileManager to rename. On success it moves the organization entry, the active profile
 * setting and the edited profile's track name to the new name, then returns to the parent and runs
 * onRenamed. A failure keeps the screen open and shows the error text.
 */
package me.OblaTia.challengehelper.gui;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.config.ProfileOrganization;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class RenameProfileScreen extends NoBlurScreen {
    private static final int PANEL_W=280,PANEL_H=100;
    private static final int FIELD_W=240,FIELD_H=20,BTN_W=80,BTN_H=20;
    private static final int COLOR_TITLE=0xFFFFAA00,COLOR_ERROR=0xFFFF5555;
    private static final int BG_PANEL=0xDD1A1A1A,BG_BORDER=0xFFFFAA00;
    private final class_437 parent;private final String oldName;private final Runnable onRenamed;private class_342 nameField;
    /**
     * Empty means no error line is drawn.
     */
    private String errorMessage="";
    public RenameProfileScreen(class_437 parent,String oldName,Runnable onRenamed){super(class_2561.method_43470("Rename Profile"));this.parent=parent;this.oldName=oldName;this.onRenamed=onRenamed;}
    @Override protected void method_25426(){
        int panelX=(field_22789-PANEL_W)/2;int panelY=(field_22790-PANEL_H)/2;
        // The field accepts up to 128 characters.
        nameField=new class_342(field_22793,panelX+20,panelY+30,FIELD_W,FIELD_H,class_2561.method_43470("New name"));nameField.method_1880(128);nameField.method_1852(oldName);method_37063(nameField);method_48265(nameField);
        // Both buttons sit 10 pixels above the panel bottom, Rename inset 20 pixels from the left
        // and Cancel 20 from the right.
        int btnY=panelY+PANEL_H-BTN_H-10;
        method_37063(class_4185.method_46430(class_2561.method_43470("Rename"),b->attemptRename()).method_46434(panelX+20,btnY,BTN_W,BTN_H).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"),b->method_25419()).method_46434(panelX+PANEL_W-BTN_W-20,btnY,BTN_W,BTN_H).method_46431());
    }
    private void attemptRename(){
        // Trimmed, so a name of only spaces counts as empty.
        String newName=nameField.method_1882().trim();
        if(newName.isEmpty()){errorMessage="Name cannot be empty.";return;}
        // An unchanged name closes the screen without calling ProfileManager or onRenamed.
        if(newName.equals(oldName)){method_25419();return;}
        ProfileManager.RenameResult result=ProfileManager.renameProfile(oldName,newName);
        if(result.isSuccess()){
            // The organization follows the new name, so the profile keeps its folder and place.
            ProfileOrganization.get().onProfileRenamed(oldName,newName);
            // The active profile follows the new name, as deleting clears it, so its runs stay tracked.
            if(ModConfig.get().isActiveProfile(oldName))ModConfig.get().setActiveProfile(newName);
            EditingState state=EditingState.get();
            // The track name changes only while editing a profile whose track name is the old
            // name.
            if(state.isEditing()&&state.getActiveProfile()!=null&&state.getActiveProfile().trackName.equals(oldName)){state.getActiveProfile().trackName=newName;}
            // This screen returns to the parent first, so a screen the caller opens on rename stays open.
            method_25419();onRenamed.run();
        } else errorMessage=result.errorMessage;
    }
    /**
     * These keys are checked before the default handling, so they rename whichever widget has
     * focus.
     */
    @Override public boolean method_25404(int keyCode,int scanCode,int modifiers){if(keyCode==257||keyCode==335){attemptRename();return true;}return super.method_25404(keyCode,scanCode,modifiers);}
    @Override public void method_25394(class_332 ctx,int mouseX,int mouseY,float delta){
        method_25420(ctx,mouseX,mouseY,delta);
        int panelX=(field_22789-PANEL_W)/2;int panelY=(field_22790-PANEL_H)/2;
        ctx.method_25294(panelX-1,panelY-1,panelX+PANEL_W+1,panelY+PANEL_H+1,BG_BORDER);
        ctx.method_25294(panelX,panelY,panelX+PANEL_W,panelY+PANEL_H,BG_PANEL);
        String title="Rename: "+oldName;ctx.method_27535(field_22793,class_2561.method_43470(title),panelX+(PANEL_W-field_22793.method_1727(title))/2,panelY+10,COLOR_TITLE);
        // The error line at panelY + 56 falls between the field, which ends at 50, and the
        // buttons, which start at 70.
        if(!errorMessage.isEmpty())ctx.method_27535(field_22793,class_2561.method_43470(errorMessage).method_27694(s->s.method_10978(true)),panelX+(PANEL_W-field_22793.method_1727(errorMessage))/2,panelY+56,COLOR_ERROR);
        super.method_25394(ctx,mouseX,mouseY,delta);
    }
    @Override public void method_25419(){if(field_22787!=null)field_22787.method_1507(parent);}
    @Override public boolean method_25421(){return false;}
}
