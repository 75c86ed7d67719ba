package eltefen.recipe.app.fragment;

import android.support.v4.app.Fragment;

/**
 * Common superclass of the app's screens' fragments.
 */
public class TaskFragment extends Fragment {
}
