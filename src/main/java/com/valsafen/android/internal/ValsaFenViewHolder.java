/*
 * Gives the rest of the player guarded access to one ValsaFenView and the orientation handler
 * attached to it. Each getter checks the wrapped view first; once onDestroy has cleared it, most
 * getters throw, while isShown and getGlobalVisibleRect return false. Each holder also gets a
 * sequence id from a counter shared by all instances.
 */
package com.valsafen.android.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.valsafen.android.api.ValsaFenSettings;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.fullscreen.FullScreenManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.internal.orientation.OrientationHandler;

/**
 * Wraps the player view so that, once onDestroy has run, callers get
 * InternalValsaFenDestroyedException instead of a null view.
 */
public class ValsaFenViewHolder {

  private ValsaFenView tpv;
  /**
   * Counts holders created in this process and is never decremented, so ids are not reused even
   * after onDestroy.
   */
  private static int viewCount = 0;
  private int id;
  private OrientationHandler orientationHandler;

  public ValsaFenViewHolder(ValsaFenView tpv) {
    // Post-increment: the first holder gets id 0 and the counter becomes 1.
    this.id = viewCount++;
    this.tpv = tpv;
  }

  /**
   * A second call sees the view already cleared and returns before it reaches the orientation
   * handler.
   */
  public void onDestroy() {
    if (tpv == null) {
      return;
    }

    tpv = null;
    // Expects setOrientationHandler to have been called before the first onDestroy.
    orientationHandler.onDestroy();
  }

  public FullScreenManager getFullScreenManager() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv.getFullScreenManager();
  }

  public Player getPlayer() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv.getPlayer();
  }

  public Cast getCast() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv.getCast();
  }

  public ValsaFenSettings getSettings() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv.getSettings();
  }

  /**
   * Reports a destroyed view as not shown instead of throwing.
   */
  public boolean isShown() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      return false;
    }

    return tpv.isShown();
  }

  /**
   * Once destroyed, leaves the rect untouched and returns false.
   */
  public boolean getGlobalVisibleRect(Rect view) {
    if (tpv == null) {
      return false;
    }

    return tpv.getGlobalVisibleRect(view);
  }

  public Context getContext() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv.getContext();
  }

  public Resources getResources() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv.getResources();
  }

  public ValsaFenView getInternalView() throws InternalValsaFenDestroyedException {
    if (tpv == null) {
      throw new InternalValsaFenDestroyedException();
    }

    return tpv;
  }

  /**
   * Returns the sequence id assigned at construction.
   */
  public int getTHEOid() {
    return id;
  }

  public OrientationHandler getOrientationHandler() {
    return orientationHandler;
  }

  public void setOrientationHandler(OrientationHandler orientationHandler) {
    this.orientationHandler = orientationHandler;
  }
}
