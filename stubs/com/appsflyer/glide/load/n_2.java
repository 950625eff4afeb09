// Stand-in for com.appsflyer.glide.load.n_2, Glide's DecodeFormat in an image library bundled under an obfuscated
// name: c is the low-memory format.
package com.appsflyer.glide.load;

public enum n_2 {
    a,
    c
}
