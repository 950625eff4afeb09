package net.torvaza;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicSuffixListTest {

    /** The list's resource name is a hidden string: no list is read, and the lookup fails as the code says. */
    @Test
    public void withTheListHiddenTheLookupFails() {
        assertThrows(IllegalStateException.class,
                () -> PublicSuffixList.getInstance().getEffectiveTldPlusOne("www.example.co.uk"));
    }
}
