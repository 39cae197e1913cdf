package com.ptcommon.utils;

/**
 * Marks a type whose names must survive obfuscation.
 */
public interface PTNotProguard {
}
