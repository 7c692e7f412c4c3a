/*
 * Gates the game's launch behind a one-time privacy consent. On creation it reads a stored
 * agreement flag, and if it is set it opens GodotApp at once. Otherwise it shows a dialog with
 * HTML text and a clickable policy link. Agreeing saves the flag and launches the game, while
 * declining closes the app's activities.
 */
package com.syvora.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 隐私政策同意对话框
 *
 * 在 GodotApp 启动前展示，用户同意后才进入游戏。
 * 已同意过的用户直接跳过，不再弹出。
 */
public class PrivacyConsentActivity extends Activity {

    private static final String PRIVACY_URL = "https://privacy-policy.example";
    private static final String PREFS_NAME = "privacy_prefs";
    /**
     * Read with a default of false, so a first launch or cleared app data always shows the dialog.
     */
    private static final String KEY_AGREED = "user_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean agreed = prefs.getBoolean(KEY_AGREED, false);

        // 已同意过的用户，直接启动游戏，不展示隐私政策对话框
        if (agreed) {
            startGodotApp();
            return;
        }

        TextView content = new TextView(this);
        content.setPadding(48, 32, 48, 16);
        content.setTextSize(16);
        content.setTextColor(0xFF333333);
        content.setLineSpacing(6, 1.0f);
        content.setText(Html.fromHtml(
            "本游戏为纯单机游戏，所有游戏数据均保存在您的本地设备中。<br><br>" +
            "游戏引擎在运行时可能读取设备标识符（AndroidID）用于存档加密和数据校验，" +
            "该信息仅存储于您的设备本地，不会上传至任何服务器。<br><br>" +
            "完整隐私政策请访问：<br>" +
            "<a href=\"" + PRIVACY_URL + "\">" + PRIVACY_URL + "</a><br><br>" +
            "点击“同意并继续”即表示您已阅读并同意上述隐私政策。"
        ));
        // Without this movement method the anchor is drawn but tapping it does nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("隐私政策");
        builder.setView(content);
        builder.setPositiveButton("同意并继续", (dialog, which) -> {
            // The flag is saved before the game starts, so the next launch skips the dialog.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            startGodotApp();
        });
        builder.setNegativeButton("不同意并退出", (dialog, which) -> {
            // Closes this activity and the ones below it in the task, so declining exits the app
            // instead of revealing another screen.
            finishAffinity();
        });
        // Together with the outside-touch setting, the back key and taps outside cannot dismiss
        // the dialog, so only the two buttons end it.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startGodotApp() {
        startActivity(new Intent(this, GodotApp.class));
        // Removes the consent screen from the back stack, so pressing back in the game does not
        // return here.
        finish();
    }
}
