package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.tormelin.beandata.credit.AddressInfo;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;

import reader.changdu.com.reader.R;

/**
 * The delivery address of a credit-shop item that is sent by post. The exchange dialog opens it
 * for a result (request 10001); a complete address comes back under EXTRA_ADDRESS.
 */
public class ExchangeAddressActivity extends BaseActivity {

    public static final String EXTRA_ADDRESS = "address_info";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exchange_address);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            AddressInfo info = new AddressInfo();
            info.name = ((EditText) findViewById(R.id.edit_name)).getText().toString().trim();
            info.phone = ((EditText) findViewById(R.id.edit_phone)).getText().toString().trim();
            info.address = ((EditText) findViewById(R.id.edit_address)).getText().toString().trim();
            if (TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.phone) || TextUtils.isEmpty(info.address)) {
                ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.address_tip));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, info));
            finish();
        });
    }
}
