package com.igexin.push.codec;

/** Gives the delay before the next connect try. */
public interface IntervalProvider {
    long nextInterval();
}
