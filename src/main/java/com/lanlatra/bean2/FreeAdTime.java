package com.lanlatra.bean2;

/**
 * The user's ad-free time.
 */
public class FreeAdTime {
}
