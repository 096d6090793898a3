package com.zl.daka;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zl.daka.model.Points;
import com.zl.daka.model.Statistic;

import java.util.ArrayList;

/**
 * 服务费用详情
 * 
 */
public class ServiceDetailActivity extends BaseActivity {
	private TextView baseFeeView;
	private TextView extFeeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_detail);
		showFeeInfo();
	}

	@SuppressWarnings("unchecked")
	protected void showFeeInfo() {
		baseFeeView = (TextView) findViewById(R.id.basefee_info);
		extFeeView = (TextView) findViewById(R.id.extfee_info);

		// Requires a "data" bundle holding "base" as Points and "type" as a list of Statistic. A
		// missing extra throws.
		Bundle extras = getIntent().getBundleExtra("data");

		/** 显示基本费用 */
		Points baseFee = (Points) extras.getSerializable("base");
		ArrayList<Statistic> statistics = (ArrayList<Statistic>) extras.getSerializable("type");
		// A literal 0 follows the tariff, so a tariff of 29 displays as "290元/月".
		String baseInfo = baseFee.getMaxNum() + "人及以下， " + baseFee.getTariff() + "0元/月";
		baseFeeView.setText(baseInfo);
		/** 显示附加费用 */
		String extfeeFmt = "";
		// Every tier but the last is shown as a range, e.g. 11-50. The last is shown as
		// "minNum人以上". An empty list throws at get(-1).
		for (int i = 0; i < statistics.size() - 1; i++) {
			Statistic tier = statistics.get(i);
			String infoFmt = tier.getMinNum() + "-" + tier.getMaxNum() + "人， " + tier.getExtra()
					+ "元/人月<br><br>";
			extfeeFmt += infoFmt;
		}
		Statistic tier = statistics.get(statistics.size() - 1);
		String infoFmt = tier.getMinNum() + "人以上， " + tier.getExtra() + "元/人月<br>";
		extfeeFmt += infoFmt;
		extFeeView.setText(Html.fromHtml(extfeeFmt));
	}

	@Override
	public void finish(View backImageView) {
		super.finish();
	}
}
