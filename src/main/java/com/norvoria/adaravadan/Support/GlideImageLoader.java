/*
 * Loads the image of one ImageList into an ImageView with Glide and reveals that image's quote and
 * author once loading ends. While the request runs, the quote and author labels are hidden and an
 * optional spinner is shown. A progress listener is registered with ProgressAppGlideModule under
 * the image URL before the request starts. It is removed in both the failure and the success
 * callback, and both callbacks then fill in and show the text.
 */
package com.norvoria.adaravadan.Support;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvoria.adaravadan.Core.ImageList;
import com.norvoria.adaravadan.ProgressAppGlideModule;
import com.github.ybq.android.spinkit.SpinKitView;

public class GlideImageLoader {

    private TextView quote, author;
    private ImageView mImageView;
    private SpinKitView mProgressBar;
    /**
     * Supplies the URL, quote text, author name and optional text colour used by load and
     * onFinished.
     */
    private ImageList image;

    public GlideImageLoader(ImageView imageView, TextView quote, TextView author, @Nullable SpinKitView progressBar, ImageList image) {
        this.mImageView = imageView;
        this.mProgressBar = progressBar;
        this.image = image;
        this.quote = quote;
        this.author = author;
    }

    /**
     * The request loads image.getUrl(), not the url argument.
     */
    public void load(final String url, RequestOptions options) {
        // If the image URL or the options are null, the method returns without changing any view.
        if (image.getUrl() != null && options != null) {
            quote.setVisibility(View.INVISIBLE);
            author.setVisibility(View.INVISIBLE);
            onConnecting();

            // Each progress report only makes the spinner visible again; the byte counts are not
            // used.
            ProgressAppGlideModule.expect(image.getUrl(), new ProgressAppGlideModule.UIonProgressListener() {
                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    if (mProgressBar != null) Utils.showProgressLoading(mProgressBar);
                }

                @Override
                public float getGranualityPercentage() {
                    return 1.0f;
                }
            });

            // The cross-fade blends the new drawable in over whatever the view showed before.
            Glide.with(mImageView.getContext())
                    .load(image.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Removes the URL's progress listener so no later progress for that
                            // URL reaches this loader.
                            ProgressAppGlideModule.forget(image.getUrl());
                            onFinished();

                            // Returning false lets Glide go on with its default handling of the
                            // failure on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Same clean-up as on failure, so the listener is removed whichever
                            // way the request ends.
                            ProgressAppGlideModule.forget(image.getUrl());
                            onFinished();

                            // Returning false lets Glide set the drawable into the ImageView
                            // itself.
                            return false;
                        }
                    })
                            .into(mImageView);
        }
    }

    private void onConnecting() {
        if (mProgressBar != null)
            Utils.showProgressLoading(mProgressBar);
    }

    private void onFinished() {
        // Without a spinner only the spinner is skipped; quote and author are still shown.
        if (mImageView != null) {
            if (mProgressBar != null) Utils.hideProgressLoading(mProgressBar);
            mImageView.setVisibility(View.VISIBLE);
            quote.setVisibility(View.VISIBLE);
            author.setVisibility(View.VISIBLE);
            // The colour string goes to Color.parseColor, which accepts forms such as "#RRGGBB". A
            // null or empty value leaves the current text colour unchanged.
            if (image.getCc() != null && !image.getCc().isEmpty()) {
                quote.setTextColor(Color.parseColor(image.getCc()));
            }
            quote.setText(image.getTxt());
            author.setText(image.getAn());
        }

    }
}
