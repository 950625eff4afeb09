/*
 * Holds one value as a j_2 resource whose reported size is fixed at 1 and whose recycle does
 * nothing, so the value is never released through it.
 */
package app.image;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.engine.j_2;

public class SimpleResource<T> implements j_2<T> {
	protected final T value;

	public SimpleResource(@NonNull T value) {
		this.value = com.appsflyer.glide.util.c.a(value);
	}

	@NonNull
	@Override
	public final T get() {
		return value;
	}

	@SuppressWarnings("unchecked")
	@NonNull
	@Override
	public Class<T> getResourceClass() {
		// This is the runtime class of the stored value, which may be a subclass of T.
		return (Class<T>) value.getClass();
	}

	@Override
	public final int getSize() {
		return 1;
	}

	@Override
	public void recycle() {
	}
}
