package com.dallavan.community.pub.activity.app.doctor.fragment;

/**
 * Base of the tab fragments of the doctor, monitoring and physical screens: the same contract as
 * the index fragments' base.
 */
public abstract class BaseFragment extends com.dallavan.community.pub.fragment.index.BaseFragment {
}
