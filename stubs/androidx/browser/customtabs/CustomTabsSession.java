// Stand-in for androidx.browser's CustomTabsSession (androidx is not served from Maven Central): a type only, as
// com.fenreria.sdk.WeakSessionHolder takes it.
package androidx.browser.customtabs;

public class CustomTabsSession {
}
