// Stand-in for the player-animation library's FirstPersonConfiguration: which arms and items show in first person.
package com.zigythebird.playeranimcore.api.firstPerson;

public class FirstPersonConfiguration {
    public final boolean showRightArm;
    public final boolean showLeftArm;
    public final boolean showRightItem;
    public final boolean showLeftItem;

    public FirstPersonConfiguration(boolean showRightArm, boolean showLeftArm, boolean showRightItem, boolean showLeftItem) {
        this.showRightArm = showRightArm;
        this.showLeftArm = showLeftArm;
        this.showRightItem = showRightItem;
        this.showLeftItem = showLeftItem;
    }
}
