/*
 * Binds MasjidFragment's recyclerView from the given view and clears it on unbind; construction
 * fails if the view has no RecyclerView with id recyclerView.
 */
package com.synolio.amalyaumi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.riffsys.amalku.R;

public class MasjidFragment_ViewBinding implements Unbinder {
  private MasjidFragment target;

  public MasjidFragment_ViewBinding(MasjidFragment target, View source) {
    this.target = target;

    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MasjidFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
