// Stand-in for React Native, which cannot run here (see README): called members only, no JavaScript.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
