// Plain stand-in for Fresco's Supplier (fbcore): Fresco's native image pipeline cannot load on
// this JVM, so stubs/com/facebook holds a small pipeline with the members NorraVel calls.
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
