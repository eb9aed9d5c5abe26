/*
 * Adds no members to MPPlayer, whose copy constructor accepts it.
 */
package com.telvevel.logocore.models.multiplayer;

public class MPFriend extends MPPlayer{}
