/*
 * Checks that CacheDirManager.init deletes the files in a named folder under the app's external
 * files folder. It also checks that a second init does not throw when a plain file stands at that
 * path.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDirManagerTest {

    @Test
    public void initEmptiesTheFolderAndBearsOneThatCantBeListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalFilesDir(null), "linghit_login");
        dir.mkdirs();
        File old = new File(dir, "1700000000000.jpg");
        old.createNewFile();

        CacheDirManager.getInstance().init(context);
        assertTrue(!old.exists());

        // a file where the folder should be can't be listed
        dir.delete();
        dir.createNewFile();
        // File.listFiles gives null for a plain file; the test passes as long as init does not
        // throw on it.
        CacheDirManager.getInstance().init(context);
    }
}
