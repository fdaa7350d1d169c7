package com.alsadex.mappers.exception;

/**
 * Thrown when a module's JSON cannot be read.
 */
public class MapperException extends Exception {

    public MapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
