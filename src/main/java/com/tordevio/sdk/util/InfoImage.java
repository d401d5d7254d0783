package com.tordevio.sdk.util;

import java.util.Objects;

/**
 * The image of an info dashboard card ("info-image"): an icon per density and where it stands
 * beside the text: "top", "bottom", "left" or "right".
 */
public class InfoImage {
    public static final String POSITION_TOP = "top";
    public static final String POSITION_BOTTOM = "bottom";
    public static final String POSITION_LEFT = "left";
    public static final String POSITION_RIGHT = "right";

    protected IconSet image;
    protected String position;

    public IconSet getImage() {
        return image;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InfoImage that = (InfoImage) o;
        return Objects.equals(image, that.image) && Objects.equals(position, that.position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(image, position);
    }
}
