/*
 * Checks that FbHelperProp reads its settings from the bundled asset unless the copy in the app's
 * files directory has a higher version signature than the asset. The asset is at version 1 and
 * enables the helper, and the local copy disables it.
 */
package org.obvabex.common;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.galvalor.stark.fbhelper.FbHelperProp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.FileUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObvabexUtilsTest {
    private static void write(File file, String text) throws Exception {
        OutputStream os = new FileOutputStream(file);
        os.write(text.getBytes("UTF-8"));
        os.close();
    }

    @Test
    public void propReadsAssetUntilFilesHoldANewerCopy() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // reload is called after each change because the instance keeps whatever it read last.
        FbHelperProp.reload(c);
        assertTrue(FbHelperProp.getInstance(c).isEnableFbHelper());

        File local = c.getFileStreamPath(FbHelperProp.PROP_FILE);
        // A local copy with version 0 is older than the asset's 1, so the asset stays in use and
        // the helper stays enabled.
        write(local, "c.fb.hp.e=0\n");
        FileUtil.writeFileSignature(local.getAbsolutePath(), 0);
        FbHelperProp.reload(c);
        assertTrue("an older copy in files/ is not read", FbHelperProp.getInstance(c).isEnableFbHelper());

        // At version 2 the local copy is newer, so the reload takes c.fb.hp.e=0 from it and the
        // helper is off.
        FileUtil.writeFileSignature(local.getAbsolutePath(), 2);
        FbHelperProp.reload(c);
        assertFalse(FbHelperProp.getInstance(c).isEnableFbHelper());
        assertEquals(1, FileUtil.getAssetVersionCode(c, FbHelperProp.PROP_FILE));
        assertEquals(2, FileUtil.getFileVersionCode(local.getAbsolutePath(), false));
    }
}
