package com.raltetro.quasar.communication.serverregistry;

/**
 * Interface {@code ServerRegistry} names a registry of servers a communication manager may consult.
 */
public interface ServerRegistry
{
}
