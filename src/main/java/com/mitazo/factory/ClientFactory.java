package com.mitazo.factory;

/**
 * Base type for client factories; {@link #create()} returns the default implementation.
 *
 * @see DefaultClientFactory
 */
public abstract class ClientFactory {
    /**
     * Every call builds a new DefaultClientFactory; no instance is cached or shared.
     */
    public static ClientFactory create() {
        return new DefaultClientFactory();
    }
}
