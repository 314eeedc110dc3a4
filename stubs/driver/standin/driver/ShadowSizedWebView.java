// Stand-in for the device's WebView engine, which Robolectric does not have: its WebView hands measuring and placing to
// the engine, so it kept a 0x0 size and a page that shows one (the agreement, the web payment) could not be seen or
// touched. This shadow measures and places it as a plain view (the space its layout gives it) through the WebView's own
// access for its engine; it still draws nothing, and keeps Robolectric's record of what it was asked to load.
package standin.driver;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(WebView.class)
public class ShadowSizedWebView extends ShadowWebView {
    @RealObject
    private WebView web;

    /** What the WebView gives its engine: its View's own setFrame and setMeasuredDimension */
    private Object engineAccess() {
        return ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(WebView.class.getClassLoader(), "android.webkit.WebView$PrivateAccess"),
                ClassParameter.from(WebView.class, web));
    }

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under wrap_content this fills the space offered, while a device engine sizes to the
        // page.
        ReflectionHelpers.callInstanceMethod(engineAccess(), "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return ReflectionHelpers.callInstanceMethod(engineAccess(), "super_setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
    }
}
