/*
 * Holds a Target in a public final field. The constructor stores only its target argument, not the
 * transformation or the load component.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.pf_2;

import transform.Transformation;

import target.Target;

public final class ThreadBoundTarget {
  public final Target target;

  public ThreadBoundTarget(Transformation transformation, Target target, pf_2 loadComponent) {
    new Handler(Looper.getMainLooper());
    this.target = target;
  }
}
