// Stand-in for com.appsflyer.glide.load.m_2, Glide's DataSource in an image library bundled under an obfuscated
// name: b is data on this device.
package com.appsflyer.glide.load;

public enum m_2 {
    b
}
