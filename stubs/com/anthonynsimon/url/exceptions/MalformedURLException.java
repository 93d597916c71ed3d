package com.anthonynsimon.url.exceptions;

/**
 * Stand-in for the jurl URL parser's exception (the library is not on Maven Central): thrown by
 * {@code URL.parse} for text that is not an absolute URL.
 */
public class MalformedURLException extends Exception {

    public MalformedURLException(String message) {
        super(message);
    }
}
