package com.mitazo.factory;

/**
 * Default client factory returned by {@link ClientFactory#create()}.
 * 
 * @see ClientFactory
 * */
public class DefaultClientFactory extends ClientFactory {
 
}
