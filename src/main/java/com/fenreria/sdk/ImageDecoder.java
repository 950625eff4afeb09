package com.fenreria.sdk;

/**
 * An image decoder under the name BitmapRequestFactory's decoders implement.
 */
interface ImageDecoder<T> extends ImageDecoder2<T> {
}
