// Stand-in for React Native, which cannot run here (see README): called members only, no JavaScript.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> { }
