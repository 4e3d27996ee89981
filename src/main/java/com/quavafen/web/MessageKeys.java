package com.quavafen.web;

import java.util.HashMap;
import java.util.Map;

/**
 * The int ids of the messages that the app and its web pages send each other, by name. A name
 * gets its id the first time it is asked for, and keeps it.
 */
public class MessageKeys {

    private static final Map<String, Integer> KEYS = new HashMap<>();

    public static synchronized int get(String name) {
        Integer id = KEYS.get(name);
        if (id == null) {
            // Ids start at 1 and follow the order of first request. Two runs that ask in another
            // order give different ids.
            id = KEYS.size() + 1;
            KEYS.put(name, id);
        }
        return id;
    }
}
