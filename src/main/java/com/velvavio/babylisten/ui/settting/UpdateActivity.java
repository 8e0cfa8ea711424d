/*
 * Version update screen: it reads an apkUrl extra from the launching intent and, when the update
 * button is tapped, hands that URL to the system with an ACTION_VIEW intent.
 */
package com.velvavio.babylisten.ui.settting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ui.dialog.DialogHelper;

//版本更新界面
public class UpdateActivity extends HeaderBaseActivity {
    /**
     * Download address from the intent extras; it stays null when no extras were passed.
     */
    private String apkUrl;

    @Override
    protected void initData() {
        mHv.setText(R.string.version_update_title);

        Bundle bundle = this.getIntent().getExtras();
        // An absent or empty extras bundle leaves apkUrl null, which the click handler reports
        // instead of launching.
        if (bundle != null && bundle.size() > 0) {
            apkUrl = (String) bundle.get("apkUrl");
        }
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_update, null);
    }

    @Override
    protected void initView() {
        super.initView();

        ImageButton ibUpdate = (ImageButton) findViewById(R.id.ib_update);
        ibUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a URL the tap only shows an error toast.
                if (apkUrl == null) {
                    DialogHelper.showToast(UpdateActivity.this, R.string.version_error_url);
                    return;
                }

                // ACTION_VIEW with the parsed URL lets another app, such as a browser, open the
                // link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(apkUrl));
                startActivity(intent);
            }
        });
    }
}
