/*
 * The same introduction tab for HosptialHomeTabActivity: only the three host accessors are
 * overridden, so loading, caching and drawing follow HosInfoFragment unchanged.
 */
package com.dallavan.community.pub.activity.app.hosptial.fragment;

import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeTabActivity;
import com.dallavan.community.pub.model.my.HosVo;

/**
 * 医院首页（HosptialHomeTabActivity）的标签页：医院介绍，同 HosInfoFragment。
 */
public class InfoFragment extends HosInfoFragment {

	@Override
	HosVo getHosVo() {
		return ((HosptialHomeTabActivity) getActivity()).getHosVo();
	}

	@Override
	long getHosId() {
		return ((HosptialHomeTabActivity) getActivity()).getHosId();
	}

	@Override
	void setHosVo(HosVo vo) {
		((HosptialHomeTabActivity) getActivity()).setHosVo(vo);
	}
}
