/*
 * Edit mode of the publish form: the "goods" argument is stored before onCreateView runs, which
 * prefills the form.
 */
package com.mh.gfsb.supply;

import android.os.Bundle;

import com.mh.gfsb.entity.Goods;

/**
 * 修改产品：SupplyDetailsActivity通过参数"goods"传入，使用发布表单预填并保存修改
 */
public class ChangeProductsActivity extends PublishProductsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goods = (Goods) getArguments().getSerializable("goods");
	}
}
