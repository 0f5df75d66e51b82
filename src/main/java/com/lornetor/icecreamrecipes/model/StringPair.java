/*
 * Holds two strings set in the constructor. With no setters, they can only be read afterwards
 * through the two getters.
 */
package com.lornetor.icecreamrecipes.model;

public final class StringPair {

    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        return first;
    }
    public final String getSecond() {
        return second;
    }
}
