package com.mh.gfsb.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments. They are hosted by support-v4 FragmentPagerAdapters, so it
 * extends the support Fragment; it adds nothing of its own.
 */
public class BaseFragment extends Fragment {
}
