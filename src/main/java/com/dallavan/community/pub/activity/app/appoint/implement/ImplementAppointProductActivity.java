/*
 * Supplies the three hooks of the plan picker it extends: the screen title, the product request,
 * and the text of each row. The choice and how it is returned stay with that parent.
 */
package com.dallavan.community.pub.activity.app.appoint.implement;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.implement.ImplementProduct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 疫苗产品选择: the products of the chosen vaccine ("code", auth/appoint/implement/products), listed
 * and returned as "vo" as the plan picker does.
 */
public class ImplementAppointProductActivity extends ImplementAppointPlanActivity {

	@Override
	String title() {
		return "选择疫苗产品";
	}

	@Override
	ResultModel<ArrayList<Serializable>> load() {
		// The vaccine code is read from the "code" extra and sent with the login user's id and sn.
		// parserArray hands back the parsed result directly, with no task of its own.
		return HttpApi.getInstance().parserArray(ImplementProduct.class, "auth/appoint/implement/products",
				new BsoftNameValuePair("code", getIntent().getStringExtra("code")),
				new BsoftNameValuePair("id", loginUser.id),
				new BsoftNameValuePair("sn", loginUser.sn));
	}

	@Override
	String label(Serializable item) {
		ImplementProduct product = (ImplementProduct) item;
		// A product named X at organisation Y reads as "X（Y）", with full-width brackets.
		return product.xsmc + "（" + product.orgname + "）";
	}
}
