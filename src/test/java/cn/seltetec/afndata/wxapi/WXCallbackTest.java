/*
 * Checks under Robolectric that the app's WeChat sign-in and payment callback activities resolve
 * through the package manager and finish as soon as they are set up. A component the manifest does
 * not declare makes resolveActivity return null, so the test then fails with an exception instead
 * of an assertion.
 */
package cn.seltetec.afndata.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {
    @Test
    public void weChatOpensLoginAndPaymentCallbacksWhichClose() throws Exception {
        for (String name : new String[] {".wxapi.WXEntryActivity", ".wxapi.WXPayEntryActivity"}) {
            Intent intent = new Intent().setComponent(new ComponentName("cn.seltetec.afndata", "cn.seltetec.afndata" + name));
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // The class is loaded from the resolved activity's name and narrowed to Activity so
            // that Robolectric can build it.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs the creation lifecycle, so isFinishing() is true only if finish() was
            // called during it; the kind's name labels a failure.
            assertTrue(name, Robolectric.buildActivity(type, intent).setup().get().isFinishing());
        }
    }
}
