// Stand-in for React Native, which cannot run here (see README): called members only, no JavaScript.
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  boolean getBoolean(String name);
}
