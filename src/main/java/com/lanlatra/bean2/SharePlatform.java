package com.lanlatra.bean2;

/**
 * Where the user chose to share: the id of the share sheet's item (R.id.tv_share_*).
 */
public class SharePlatform {
    private final int id;

    public SharePlatform(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
