// Stand-in for com.appsflyer.glide.h_2, Glide's load priority in an image library bundled under an obfuscated name.
package com.appsflyer.glide;

public enum h_2 {
}
