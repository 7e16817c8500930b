package com.shopping.discount;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps.
 */
public final class GlideOptions extends RequestOptions {
}
