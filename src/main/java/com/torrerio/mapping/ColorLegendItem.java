/*
 * Holds one legend entry's color and caption. The color is stored as given, while setCaption
 * rejects null or empty text with IllegalArgumentException and leaves the old caption in place.
 */
package com.torrerio.mapping;

import com.torrerio.data.InternalResource;

/**
 * 图例项。
 */
public class ColorLegendItem {
    private int color;
    private String caption;

    public int getColor() {
        return this.color;
    }

    public void setColor(int value) {
        this.color = value;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String value) {
        if (value == null || value.equals("")) {
            String msg = InternalResource.loadString("caption", "Global_ArgumentNull",
                    "mapping_resources");
            throw new IllegalArgumentException(msg);
        } else {
            this.caption = value;
        }
    }

}
