// Stand-in for rxlifecycle-components' RxFragment (served only on the pre-AndroidX support library): a plain base class.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

/**
 * Adds nothing to Fragment; the real class also gives lifecycle(), bindToLifecycle() and
 * bindUntilEvent().
 */
public class RxFragment extends Fragment {
}
