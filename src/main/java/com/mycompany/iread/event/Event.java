package com.mycompany.iread.event;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named event with attributes; the "routingKey" attribute names the queue that it goes to.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public Event setAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }
}
