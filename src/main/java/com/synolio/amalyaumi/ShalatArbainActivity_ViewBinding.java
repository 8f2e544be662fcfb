/*
 * Connects ShalatArbainActivity's videoView field to the R.id.videoView view, and clears it again
 * on unbind.
 */
package com.synolio.amalyaumi;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.riffsys.amalku.R;

public class ShalatArbainActivity_ViewBinding implements Unbinder {
  private ShalatArbainActivity target;

  public ShalatArbainActivity_ViewBinding(ShalatArbainActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    ShalatArbainActivity target = this.target;
    // A second unbind throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}
