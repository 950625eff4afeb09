/*
 * Wraps a byte array as a Glide Resource: get and getBytes both hand back the same held array, and
 * getSize reports its length in bytes.
 */
package app.resource;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.engine.Resource;
import com.appsflyer.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    @Override // com.appsflyer.glide.load.engine.Resource
    public void recycle() {
    }

    public ByteArrayResource(@NonNull byte[] bytes) {
        // A null array is rejected here, so getSize never meets null.
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @NonNull
    public byte[] getBytes() {
        return this.bytes;
    }

    @Override // com.appsflyer.glide.load.engine.Resource
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override // com.appsflyer.glide.load.engine.Resource
    @NonNull
    public byte[] get() {
        return this.bytes;
    }

    @Override // com.appsflyer.glide.load.engine.Resource
    public int getSize() {
        return this.bytes.length;
    }
}
