package kotlin;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

// A plain JUnit test: Robolectric's sandbox leaves kotlin.* to the app's class loader.
public class LazyFacadeTest {

    @Test
    public void aLazyValueIsComputedOnceOnItsFirstRead() {
        AtomicInteger runs = new AtomicInteger();
        Lazy<Integer> value = LazyFacade.lazy(runs::incrementAndGet);
        // Creating the lazy value computes nothing.
        assertEquals(0, runs.get());
        assertEquals(1, (int) value.getValue());
        // The second read gives the stored 1; running the initializer again would give 2.
        assertEquals(1, (int) value.getValue());
        assertEquals(1, runs.get());
    }
}
