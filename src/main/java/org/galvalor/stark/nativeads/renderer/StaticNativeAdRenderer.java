/*
 * Renders a StaticNativeAd into a view inflated from the ViewBinder's layout. Each view gets a
 * StaticNativeViewHolder, built once from the binder and kept in a weak map, so re-rendering a
 * reused view only rebinds data. update fills the title, text and call-to-action, toggles the
 * ad-choice container and icon by ad type and data, and loads the main and icon images through
 * NativeImageHelper. The main view is shown afterwards.
 */
package org.galvalor.stark.nativeads.renderer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.common.VisibleForTesting;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.ViewBinder;

public class StaticNativeAdRenderer implements NativeAdRenderer<StaticNativeAd> {

  @NonNull
  protected final ViewBinder mViewBinder;

  /**
   * Weak keys let a holder be collected along with its view, so the map never keeps discarded ad
   * views alive.
   */
  @NonNull
  @VisibleForTesting
  final WeakHashMap<View, StaticNativeViewHolder> mViewHolderMap;

  public StaticNativeAdRenderer(final ViewBinder viewBinder) {
    mViewBinder = viewBinder;
    mViewHolderMap = new WeakHashMap<>();
  }

  @NonNull
  @Override
  public View createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
    // Inflates without attaching, so parent only supplies layout params; with no binder it returns
    // null.
    return mViewBinder != null ? LayoutInflater.from(context)
        .inflate(mViewBinder.layoutId, parent, false) : null;
  }

  @Override
  public void renderAdView(@NonNull final View view, @NonNull final StaticNativeAd staticNativeAd) {
    if (mViewBinder == null) {
      return;
    }
    // Holders are looked up per view instance, so the first render of a view creates and caches
    // its holder.
    StaticNativeViewHolder staticNativeViewHolder = mViewHolderMap.get(view);
    if (staticNativeViewHolder == null) {
      staticNativeViewHolder = StaticNativeViewHolder.fromViewBinder(view, mViewBinder);
      mViewHolderMap.put(view, staticNativeViewHolder);
    }

    // Data is bound before the main view is made visible, so the view is not shown holding the
    // previous ad's content.
    update(staticNativeViewHolder, staticNativeAd);
    setViewVisibility(staticNativeViewHolder, View.VISIBLE);
  }

  @Override
  public StaticNativeViewHolder getStaticNativeViewHolder(@NonNull final View view) {
    // Same lazy creation as renderAdView, but without the null-binder check.
    StaticNativeViewHolder staticNativeViewHolder = mViewHolderMap.get(view);
    if (staticNativeViewHolder == null) {
      staticNativeViewHolder = StaticNativeViewHolder.fromViewBinder(view, mViewBinder);
      mViewHolderMap.put(view, staticNativeViewHolder);
    }

    return staticNativeViewHolder;
  }

  @Override
  public boolean supports(@NonNull final BaseNativeAd nativeAd) {
    Preconditions.checkNotNull(nativeAd);
    return nativeAd instanceof StaticNativeAd;
  }

  // When subclass this class, call this method to update extra view data. It enable subclass to
  // bind other views instead of using default one.
  protected void update(@NonNull final StaticNativeViewHolder staticNativeViewHolder,
      @NonNull final StaticNativeAd staticNativeAd) {
    NativeRendererHelper.addTextView(staticNativeViewHolder.titleView, staticNativeAd.getTitle());
    NativeRendererHelper.addTextView(staticNativeViewHolder.textView, staticNativeAd.getText());
    NativeRendererHelper.addTextView(staticNativeViewHolder.callToActionView,
        staticNativeAd.getCallToAction());
    // 添加默认的数据
    if (staticNativeAd.getCustomEventType() == CustomEventType.UNION_OFFER
        && TextUtils.isEmpty(staticNativeAd.getCallToAction())) {
      NativeRendererHelper.addTextView(staticNativeViewHolder.callToActionView,
          staticNativeViewHolder.defaultCallToAction);
    }

    // The ad-choice container is shown only for ADMOB_NATIVE ads. For other types, a visible
    // container becomes INVISIBLE and keeps its layout space, while a GONE container stays GONE.
    if (staticNativeViewHolder.adChoiceViewGroup != null) {
      if (staticNativeAd.getCustomEventType() == CustomEventType.ADMOB_NATIVE) {
        staticNativeViewHolder.adChoiceViewGroup.setVisibility(View.VISIBLE);
      } else {
        if (staticNativeViewHolder.adChoiceViewGroup.getVisibility() == View.VISIBLE) {
          staticNativeViewHolder.adChoiceViewGroup.setVisibility(View.INVISIBLE);
        }
      }
    }

    // Clears the previous ad's image from a reused view before the new image is loaded.
    if (staticNativeViewHolder.mainImageView != null) {
      staticNativeViewHolder.mainImageView.setImageDrawable(null);
    }

    // Set main image
    NativeImageHelper.loadImageView(staticNativeAd.getMainImage(), staticNativeViewHolder.mainImageView);

    // Set icon image
    if (staticNativeAd.getIconImage() != null && !TextUtils.isEmpty(staticNativeAd.getIconImage().getUrl())) {
      if (staticNativeViewHolder.iconImageView != null) {
        staticNativeViewHolder.iconImageView.setVisibility(View.VISIBLE);
        staticNativeViewHolder.iconImageView.setImageDrawable(null);
        NativeImageHelper.loadImageView(staticNativeAd.getIconImage(), staticNativeViewHolder.iconImageView);
      }
    } else {
      if (staticNativeViewHolder.iconImageView != null) {
        staticNativeViewHolder.iconImageView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only mainView is changed; a holder without a main view is left as it is.
   */
  private void setViewVisibility(@NonNull final StaticNativeViewHolder staticNativeViewHolder,
      int visibility) {
    if (staticNativeViewHolder.mainView != null) {
      staticNativeViewHolder.mainView.setVisibility(visibility);
    }
  }

}
