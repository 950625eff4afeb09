// Stand-in for com.appsflyer.glide.load.d_2, Glide's PreferredColorSpace in an image library bundled under an
// obfuscated name: c asks for the wide (Display P3) gamut.
package com.appsflyer.glide.load;

public enum d_2 {
    a,
    c
}
