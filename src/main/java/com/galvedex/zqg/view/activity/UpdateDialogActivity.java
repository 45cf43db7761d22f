/*
 * Shows the update prompt described by App.mVersion: its title fills the changelog text, and the
 * confirm button opens its link in whatever app handles ACTION_VIEW. When is_update is 1 the
 * update is forced, and both the cancel button and the Back key shake the dialog root instead of
 * closing it. Otherwise cancel finishes the activity and Back behaves as usual.
 */
package com.galvedex.zqg.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.utils.AnimUtils;

public class UpdateDialogActivity extends Activity {

    private TextView no;
    private TextView yes;
    private View root;
    private TextView tv_changelog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);

        yes = findViewById(R.id.updatedialog_yes);
        root = findViewById(R.id.root);
        no = findViewById(R.id.updatedialog_no);
        tv_changelog = findViewById(R.id.updatedialog_text_changelog);

        // App.mVersion must already be set before this activity starts, since its fields are read
        // here without a check.
        tv_changelog.setText(App.mVersion.title);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(App.mVersion.link));
                // The dialog stays open after launching the link, so a forced update still blocks
                // when the user returns.
                startActivity(intent);
            }
        });

        // The cancel behaviour is chosen once in onCreate, from the is_update value at that
        // moment.
        if (App.mVersion.is_update == 1) {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnimUtils.startShake(UpdateDialogActivity.this, root);
                }
            });
        } else {
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the update is forced. Otherwise the default handling tracks the
        // key and closes the dialog when it is released.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (App.mVersion.is_update == 1) {
                AnimUtils.startShake(this, root);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
