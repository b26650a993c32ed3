// Stand-in for React Native, which cannot run here (see README): called members only, no JavaScript.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context);
  }
}
