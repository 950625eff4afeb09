package net.torvaza;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicSuffixListTest {

    /**
     * The list's resource name is a hidden string: no list is read, and the lookup fails as the code says; a later
     * lookup, on another thread, waits for no read and fails the same way.
     */
    @Test
    public void withTheListHiddenTheLookupFails() throws Exception {
        // The first lookup fails with IllegalStateException rather than returning a value.
        assertThrows(IllegalStateException.class,
                () -> PublicSuffixList.getInstance().getEffectiveTldPlusOne("www.example.co.uk"));
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            Future<String> later = thread.submit(
                    () -> PublicSuffixList.getInstance().getEffectiveTldPlusOne("www.example.co.uk"));
            // The five-second limit turns a lookup that waits forever into a TimeoutException,
            // which fails the case.
            ExecutionException failure = assertThrows(ExecutionException.class, () -> later.get(5, TimeUnit.SECONDS));
            assertTrue(failure.getCause() instanceof IllegalStateException);
        } finally {
            // shutdownNow interrupts a lookup still blocked so the worker thread does not outlive
            // the case.
            thread.shutdownNow();
        }
    }
}
