/*
 * Extends Glide's RequestManager so request-starting calls return GlideRequest and default-options
 * calls return GlideRequests, letting callers chain the app's own request type without casts. Each
 * override only delegates to RequestManager and narrows the result. The narrowing of the as, load
 * and download calls rests on as() building a GlideRequest. setRequestOptions keeps the stored
 * defaults typed as GlideOptions.
 */
package com.shopping.discount;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

  /**
   * Instantiates a new Request manager and connect it to the provided {@link
   * Lifecycle} and {@link RequestManagerTreeNode}.
   *
   * @param glide       The {@link Glide} singleton.
   * @param lifecycle   The {@link Lifecycle} to connect the manager to.
   * @param treeNode    The {@link RequestManagerTreeNode} to use to find relative RequestManagers.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    // Holds no state of its own; glide, lifecycle, tree node and context all go to RequestManager,
    // which ties its requests to that lifecycle.
    super(glide, lifecycle, treeNode, context);
  }

  @SuppressWarnings("unchecked")
  @Override
  @CheckResult
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Typed requests start here as a new GlideRequest bound to this manager and its context, which
    // is what makes the casts in the overrides below hold.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @NonNull
  @Override
  public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
    // Returns this manager narrowed to GlideRequests, so options calls can chain straight into
    // loads.
    return (GlideRequests) super.applyDefaultRequestOptions(options);
  }

  @NonNull
  @Override
  public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
    return (GlideRequests) super.setDefaultRequestOptions(options);
  }


  @NonNull
  @Override
  @CheckResult
  public  GlideRequest<Bitmap> asBitmap() {
    // The unchecked cast holds because RequestManager builds this request through
    // as(Bitmap.class), which returns a GlideRequest here.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @Override
  @CheckResult
  public  GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @NonNull
  @Override
  @CheckResult

  public  GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    // Each load overload starts from a Drawable request and sets the model, so the result is a
    // Drawable-typed GlideRequest.
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(
      @Nullable @DrawableRes @RawRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    // Keeps the deprecation of the RequestManager method it overrides.
    return (GlideRequest<Drawable>) super.load(url);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<File> downloadOnly() {
    // downloadOnly, download and asFile yield File-typed requests, for getting the loaded file
    // rather than a decoded image.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @CheckResult
  @NonNull
  @Override
  public  GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  // Wraps plain RequestOptions in GlideOptions so generated options stay available
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // For example, plain RequestOptions passed to setDefaultRequestOptions are copied into a new
    // GlideOptions, so the stored defaults can always be treated as GlideOptions; a GlideOptions
    // passes through unchanged.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
