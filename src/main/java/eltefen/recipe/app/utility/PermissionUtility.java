/*
 * Asks a fragment's user for write access to external storage when it is not yet granted.
 */
package eltefen.recipe.app.utility;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtility {

    /**
     * Asks for the permission with request code 1; the answer reaches the fragment's
     * onRequestPermissionsResult.
     */
    public static void checkPermissionWriteExternalStorage(Fragment fragment) {
        // Nothing is requested when the permission is already held; getActivity must be non-null,
        // so call this only while the fragment is attached.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
