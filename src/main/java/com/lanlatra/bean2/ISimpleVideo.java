package com.lanlatra.bean2;

import androidx.annotation.Nullable;

/**
 * What a list shows of a video under its title: year, area, class, and how far its episodes go.
 */
public interface ISimpleVideo {
    String getVodClass();

    String getVodYear();

    String getTypeName();

    int getVodTotal();

    String getVodArea();

    /** The latest episode's name, null when not known. */
    @Nullable
    String getLastName();

    /** The episodes out so far. */
    int getVodSerial();

    boolean isVodEnd();
}
