package com.lanlatra.bean2;

/**
 * The user's unread message counts.
 */
public class MessageCountType {
}
