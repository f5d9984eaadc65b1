/*
 * Checks two things that decide which networks a native loader asks. First, how AdSourceStrategy
 * parses a comma-separated strategy text into NativeNetwork entries and their extras. Second, how
 * StarkFbHelper sets the Facebook switch in StarkNativeEvent from whether the Facebook app is
 * installed, and how a built AdLoaderParameters leaves out Facebook networks while that switch is
 * off.
 */
package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.common.AdSourceStrategy;
import org.galvalor.stark.fbhelper.FbHelperProp;
import org.galvalor.stark.fbhelper.StarkFbHelper;
import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeNetwork;
import org.galvalor.stark.nativeads.StarkNativeEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyAndFbGateTest {

    @Test
    public void strategyTextBecomesNetworksInItsOrder() {
        AdLoaderParameters.Builder builder = new AdLoaderParameters.Builder(3);
        // Spaces around entries are accepted; the asserted list shows that zz:1 (an unknown
        // prefix) and broken (no colon) add no network, and the other entries keep their text
        // order.
        AdSourceStrategy.forNativeAdByStrategy(builder, "an:fb1, ab:adm1 ,un:1-2-3,unr:4,ta:7,al:home,zz:1,broken", 3000);
        List<CustomEventType> types = new ArrayList<>();
        // Reads the builder's mNativeNetWorks field directly, so the parsed list is seen before
        // build() leaves any network out.
        for (NativeNetwork network : builder.mNativeNetWorks) {
            types.add(network.getCustomEventType());
        }
        assertEquals(List.of(CustomEventType.FACEBOOK_NATIVE, CustomEventType.ADMOB_NATIVE, CustomEventType.UNION_OFFER,
                CustomEventType.UNION_RECOMMEND_NATIVE, CustomEventType.MY_TARGET_NATIVE, CustomEventType.APP_LOVIN_NATIVE), types);
        NativeNetwork union = builder.mNativeNetWorks.get(2);
        // un:1-2-3 splits on dashes into entry id 1, subtype 2 and position 3, each stored as an
        // Integer.
        assertEquals(1, union.getExtras().get("union_entry_id"));
        assertEquals(2, union.getExtras().get("union_subtype"));
        assertEquals(3, union.getExtras().get("union_position"));
        // For unr:4 the asserted subtype is 1, which does not come from the text.
        assertEquals(1, builder.mNativeNetWorks.get(3).getExtras().get("union_subtype"));
        // ta stores its number as an integer slot id, while al keeps its text as the placement id.
        assertEquals(7, builder.mNativeNetWorks.get(4).getExtras().get("my_target_slot_id"));
        assertEquals("home", builder.mNativeNetWorks.get(5).getExtras().get("app_lovin_placement_id"));
    }

    @Test
    public void facebookSourcesFollowTheFacebookApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the helper and its prop so init runs as it would in a fresh process.
        TestHost.newProcess(StarkFbHelper.class, FbHelperProp.class);
        StarkNativeEvent.setEnableFacebook(true);
        // The Facebook app is not installed yet, so init turns the switch off even though it was
        // turned on just before.
        StarkFbHelper.getInstance(app).init();
        assertTrue(TestHost.await(() -> !StarkNativeEvent.isIsEnableFacebook()));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        // Installing the package and then broadcasting PACKAGE_ADDED makes the helper turn the
        // switch back on.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.facebook.katana")));
        assertTrue(TestHost.await(StarkNativeEvent::isIsEnableFacebook));

        AdLoaderParameters.Builder builder = new AdLoaderParameters.Builder(3);
        AdSourceStrategy.forNativeAdByStrategy(builder, "an:fb1,al:home", 3000);
        builder.setNativeAdOptions(new org.galvalor.stark.nativeads.NativeAdOptions.Builder().build());
        // With the switch off at build time only AppLovin remains, so the filtering happens when
        // build runs, not when the text is parsed.
        StarkNativeEvent.setEnableFacebook(false);
        assertEquals(1, builder.build().getNativeNetworks().size());
        assertFalse(builder.build().getNativeNetworks().get(0).getCustomEventType() == CustomEventType.FACEBOOK_NATIVE);
    }
}
