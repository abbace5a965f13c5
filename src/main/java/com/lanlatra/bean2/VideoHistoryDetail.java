package com.lanlatra.bean2;

/**
 * A video of the watch history.
 */
public class VideoHistoryDetail {
}
