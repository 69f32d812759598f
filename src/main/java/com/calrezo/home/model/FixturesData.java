/*
 * Static sample pools of user names, avatar URLs and message texts, shared by the chat fixtures,
 * with two helpers for random ids and random messages.
 */
package com.calrezo.home.model;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Sample data for the chat fixtures: user names, avatar URLs, message texts and random ids.
 */
public abstract class FixturesData {

    static SecureRandom rnd = new SecureRandom();

    static ArrayList<String> avatars = new ArrayList<>(Arrays.asList(
            "http://example.com/avatar/1.png",
            "http://example.com/avatar/2.png",
            "http://example.com/avatar/3.png"));

    static ArrayList<String> names = new ArrayList<>(Arrays.asList(
            "Alex",
            "Sam",
            "Robin"));

    static ArrayList<String> messages = new ArrayList<>(Arrays.asList(
            "I'm home.",
            "The door is locked.",
            "Dinner is at seven.",
            "Please turn off the lights when you leave.",
            "The heating is on."));

    static String getRandomId() {
        // The UUID's low 64 bits can be negative, so an id may start with a minus sign.
        return Long.toString(UUID.randomUUID().getLeastSignificantBits());
    }

    static String getRandomMessage() {
        // nextInt(size) yields 0 to size - 1, which is 0 to 4 for the five texts, so the index is
        // always in range.
        return messages.get(rnd.nextInt(messages.size()));
    }
}
