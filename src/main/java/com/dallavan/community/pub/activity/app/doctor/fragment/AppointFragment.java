/*
 * Inflates one layout and wires its appoint button; startHint and endHint do nothing. The doctor
 * is read when the button is clicked, not when the view is created, so a doctor that InfoFragment
 * fetches and gives to the host later is picked up.
 */
package com.dallavan.community.pub.activity.app.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.appoint.pub.ChooseTimeActivity;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.model.DoctorVo;

/**
 * 医生主页的标签页：预约这位医生，进入预约挂号的选择时间页。
 */
public class AppointFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_doc_appoint, container, false);
		mainView.findViewById(R.id.appoint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the host to be a DoctorHomeActivity.
				DoctorVo doctor = ((DoctorHomeActivity) baseContext).getDoctor();
				// The doctor comes with the screen or from the first tab's load.
				if (doctor == null) {
					Toast.makeText(baseContext, "医生信息加载中", Toast.LENGTH_SHORT).show();
					return;
				}
				// The doctor is passed to the time chooser as "data".
				startActivity(new Intent(baseContext, ChooseTimeActivity.class).putExtra("data", doctor));
			}
		});
		return mainView;
	}

	@Override
	public void startHint() {
	}

	@Override
	public void endHint() {
	}
}
