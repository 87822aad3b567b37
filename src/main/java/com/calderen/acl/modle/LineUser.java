package com.calderen.acl.modle;

/**
 * Stored as JSON under "lineUser"; the app reads no field of it.
 */
public class LineUser {
}
