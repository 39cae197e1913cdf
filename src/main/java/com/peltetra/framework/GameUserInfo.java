package com.peltetra.framework;

/**
 * The game's user as a user plug-in may be told of it.
 */
public class GameUserInfo {
}
