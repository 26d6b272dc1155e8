package net.garvotec.android.apps.makeyourclock.activity.actions;

/**
 * A row of the add dialog: an icon and a label.
 */
public interface TextIconProvider {

    /**
     * A drawable id, or a negative value for no icon.
     */
    int getIconId();
}
