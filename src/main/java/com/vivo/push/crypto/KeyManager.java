package com.vivo.push.crypto;

/** Holds the client's secret key in the key store. */
public interface KeyManager {
}
