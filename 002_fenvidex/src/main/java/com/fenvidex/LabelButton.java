package com.fenvidex;

import com.fenvidex.ui.Font;
import com.fenvidex.ui.ListItem;

/** A wide list button that can be locked (a skill level not open yet). */
public final class LabelButton extends ListItem {
    public boolean highlighted = false;
    public boolean locked = false;

    public LabelButton(int id, String label, int width, Font font, int normalColor, int selectedColor, int height,
            String backgroundImage, String selectedBackgroundImage, int set, int puzzle) {
        super(id, label, label, width, font, font, normalColor, selectedColor, height, backgroundImage,
                selectedBackgroundImage);
    }

    public final boolean isLocked() {
        return locked;
    }
}
