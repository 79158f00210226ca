package com.umeng.message.entity;

/**
 * Stand-in for the Umeng push SDK's message entity (com.umeng.message.entity.UMessage), which no
 * registry serves. Plain stand-in for an outside service: no message is ever received, and the app
 * reads none of its fields, so it carries none.
 */
public class UMessage {
}
