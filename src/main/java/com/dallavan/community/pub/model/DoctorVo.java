/*
 * Doctor record that fills its first group of public fields from a JSON object and compares
 * doctors by docNo alone. buideJson copies each present, non-null key into the field of the same
 * name, one key at a time in a fixed order inside one try block. The second group of fields, from
 * deptNo to price, has getters and setters but is not read from JSON here. equals and hashCode
 * both use only docNo, so two records with equal docNo collapse into one HashSet entry even if
 * every other field differs.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	public String id;
	public String uid;
	public String deptcode;
	public String deptid;
	public String deptname;
	public String name;
	public String professionaltitle;
	public String expert;
	public String introduce;
	public String header;
	public String spell;
	public String orgid;
	public String orgname;
	public int availablecount;
	public int sexcode;

	public String deptNo;
	public String hospitalNo;
	public String code; // 医生工号
	public String docNo; // 医生编号
	public String docName; // 医生姓名
	public String docPp; // 医生头像
	public String docDesc; // 医生描述
	public String docIntrod; // 医生简介
	public String price; // 医生挂号价格


	@Override
	public void buideJson(JSONObject job) throws JSONException {
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// leaves the field at its prior value.
			if (!job.isNull("id")) {
				id = job.getString("id");
			}
			
			if (!job.isNull("uid")) {
				uid = job.getString("uid");
			}
			

			if (!job.isNull("deptname")) {
				deptname = job.getString("deptname");
			}

			if (!job.isNull("deptid")) {
				deptid = job.getString("deptid");
			}

			if (!job.isNull("deptcode")) {
				deptcode = job.getString("deptcode");
			}

			if (!job.isNull("name")) {
				name = job.getString("name");
			}

			if (!job.isNull("professionaltitle")) {
				professionaltitle = job.getString("professionaltitle");
			}

			if (!job.isNull("expert")) {
				expert = job.getString("expert");
			}
			
			if (!job.isNull("introduce")) {
				introduce = job.getString("introduce");
			}
			
			if (!job.isNull("header")) {
				header = job.getString("header");
			}
			
			if (!job.isNull("spell")) {
				spell = job.getString("spell");
			}
			
			if (!job.isNull("orgid")) {
				orgid = job.getString("orgid");
			}
			
			if (!job.isNull("orgname")) {
				orgname = job.getString("orgname");
			}
			

			// getInt accepts a number or a numeric string; any other value throws, is caught
			// below, and leaves availablecount unchanged while the earlier fields stay set.
			if (!job.isNull("availablecount")) {
				availablecount = job.getInt("availablecount");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocPp() {
		return docPp;
	}

	public void setDocPp(String docPp) {
		this.docPp = docPp;
	}

	public String getDocDesc() {
		return docDesc;
	}

	public void setDocDesc(String docDesc) {
		this.docDesc = docDesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getHospitalNo() {
		return hospitalNo;
	}

	public void setHospitalNo(String hospitalNo) {
		this.hospitalNo = hospitalNo;
	}

	public String getDocIntrod() {
		return docIntrod;
	}

	public void setDocIntrod(String docIntrod) {
		this.docIntrod = docIntrod;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj != null) {
			if (this == obj) {
				return true;
			} else {
				if (obj instanceof DoctorVo) {
					DoctorVo doctor = (DoctorVo) obj;
					// Null-safe comparison: two null docNo values count as equal, so two fresh
					// records with only name set are equal.
					if (doctor.docNo == null ? docNo == null : doctor.docNo.equals(docNo)) {
						return true;
					}
				}
			}
		}
		return false;

	}

	@Override
	public int hashCode() {
		return docNo == null ? 0 : docNo.hashCode();
	}

}
