package com.lanlatra.bean2;

/**
 * A video the user liked.
 */
public class VideoLikeDetail {
}
