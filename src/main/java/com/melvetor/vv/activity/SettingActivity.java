/*
 * Shows and edits the app's settings, which are kept in the private SharedPreferences file
 * "setting". onCreate opens that file before initUi, because initUi reads it at once to fill every
 * checkbox and text, using a default for each missing key. One shared checked-change listener
 * sends every checkbox change to checkBoxChange, which writes the boolean under its key. For auto
 * read, checkBoxChange also posts an AUTO_READ message to MainActivity.vvHandler. One shared click
 * listener handles rows and buttons: it toggles checkboxes, opens list or text-input dialogs whose
 * callbacks write and commit their own values, updates the speech engines, or starts other
 * activities.
 */
package com.melvetor.vv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.melvetor.vv.R;
import com.melvetor.vv.voice.VvSpeechRecognizer;
import com.melvetor.vv.voice.VvSpeechSynthesizer;

import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends Activity {
    
    // 发音人
    public static final String[] speakers = { "普通话(女)", "普通话(男)", "四川话(女)", "蜡笔小新", "不知道什么话" };
    /**
     * Parallel to speakers: the index stored as select_speaker picks both the label and the
     * voice_name sent to the synthesizer, so index 1 gives speakers[1] and "xiaoyu". Both arrays
     * must keep the same length and order.
     */
    public static final String[] speakersCode = { "xiaoyan", "xiaoyu", "xiaorong", "vixx", "vixk" };
    // 语种
    public static final String[] lanuages = { "普通话", "粤语" };
    // 更新方式
    public static final String[] updata = { "每天一次", "每周一次", "不自动更新", "立即检查更新" };

    /**
     * Parallel to lanuages: the index stored as select_lanuage picks the label and the recognizer
     * accent, so index 1 gives lanuages[1] and "cantonese".
     */
    public static final String[] lanuagesCode = { "mandarin", "cantonese" };

    /**
     * Value of Message.what when the auto-read state is posted to MainActivity.vvHandler; arg1
     * carries the new state.
     */
    public static final int AUTO_READ = 2;
    /**
     * Value of Message.what passed to MainActivity.vvHandler when the user picks the last update
     * entry, index 3.
     */
    public static final int UPDATA_NOW = 5;
    
    private RelativeLayout rlAutoRead;
    private RelativeLayout rlAppellation;
    private RelativeLayout rlAutoReadMsg;
    private RelativeLayout rlGreeting;
    private RelativeLayout rlSelectLanuage;
    private RelativeLayout rlSelectSpeaker;
    private RelativeLayout rlCiteNet;
    private RelativeLayout rlMusicOnlyWifi;
    private RelativeLayout rlKillself;
    private RelativeLayout rlUpdata;

    private RelativeLayout rlSeekback;

    private RelativeLayout rlAbout;

    private CheckBox ckAutoRead;
    private CheckBox ckGreeating;
    private CheckBox ckCiteNet;
    private CheckBox ckMusicOnlyWifi;
    private CheckBox ckKillself;

    private TextView tvAppellation;
    private TextView tvAutoReaMsg;
    private TextView tvGreeting;
    private TextView tvSelectLanuage;
    private TextView tvSelectSpeaker;

    private ImageButton btAutoReadMsg;
    private ImageButton btSelectLanuage;
    private ImageButton btSelectSpeaker;
    private ImageButton btBack;

    /**
     * Assigned in onCreate before initUi runs; every read and write in this class goes through it.
     */
    private SharedPreferences sharePre;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // MODE_PRIVATE keeps the file to this app; the keys used here are auto_read, cite_net,
        // kill_self, music_only_wifi, ck_greeting, appellation, greeting, auto_read_msg,
        // select_lanuage, select_speaker and updata.
        sharePre = getSharedPreferences("setting", Context.MODE_PRIVATE);
        initUi();
    }

    private void initUi() {

        VvOnCheckedChangeListener changeListener = new VvOnCheckedChangeListener();
        VvOnClickListener clickListener = new VvOnClickListener();
        ckAutoRead = (CheckBox) findViewById(R.id.ck_setting_auto_read);
        rlAutoRead = (RelativeLayout) findViewById(R.id.rl_setting_auto_read);

        ckGreeating = (CheckBox) findViewById(R.id.ck_setting_greeting);
        ckCiteNet = (CheckBox) findViewById(R.id.ck_setting_cite_net);
        rlCiteNet = (RelativeLayout) findViewById(R.id.rl_setting_cite_net);

        ckMusicOnlyWifi = (CheckBox) findViewById(R.id.ck_setting_music_only_wifi);
        rlMusicOnlyWifi = (RelativeLayout) findViewById(R.id.rl_setting_music_only_wifi);

        ckKillself = (CheckBox) findViewById(R.id.ck_setting_killself_after_launch);
        rlKillself = (RelativeLayout) findViewById(R.id.rl_setting_killself_after_launch);

        rlAppellation = (RelativeLayout) findViewById(R.id.rl_setting_appellation);
        tvAppellation = (TextView) findViewById(R.id.tv_setting_appellation_down);

        btAutoReadMsg = (ImageButton) findViewById(R.id.bt_setting_auto_read_msg);
        rlAutoReadMsg = (RelativeLayout) findViewById(R.id.rl_setting_auto_read_msg);
        tvAutoReaMsg = (TextView) findViewById(R.id.tv_setting_auto_read_msg_down);

        rlGreeting = (RelativeLayout) findViewById(R.id.rl_setting_greeting);
        tvGreeting = (TextView) findViewById(R.id.tv_setting_greeting_down);

        rlSelectLanuage = (RelativeLayout) findViewById(R.id.rl_setting_select_lanuage);
        btSelectLanuage = (ImageButton) findViewById(R.id.bt_setting_select_lanuage);
        tvSelectLanuage = (TextView) findViewById(R.id.tv_setting_select_launage_down);

        rlSelectSpeaker = (RelativeLayout) findViewById(R.id.rl_setting_select_speaker);
        btSelectSpeaker = (ImageButton) findViewById(R.id.bt_setting_select_speaker);
        tvSelectSpeaker = (TextView) findViewById(R.id.tv_setting_select_speaker_down);

        rlUpdata = (RelativeLayout) findViewById(R.id.rl_setting_updata);

        rlSeekback = (RelativeLayout) findViewById(R.id.rl_setting_seekback);

        rlAbout = (RelativeLayout) findViewById(R.id.rl_setting_about);

        btBack = (ImageButton) findViewById(R.id.bt_setting_back);

        // The listeners are attached before the stored values are applied below. Any setChecked
        // that changes a box's state therefore runs checkBoxChange, which writes the same value
        // back and, for auto read, also posts an AUTO_READ message.
        ckAutoRead.setOnCheckedChangeListener(changeListener);
        ckGreeating.setOnCheckedChangeListener(changeListener);
        ckCiteNet.setOnCheckedChangeListener(changeListener);
        ckKillself.setOnCheckedChangeListener(changeListener);
        ckMusicOnlyWifi.setOnCheckedChangeListener(changeListener);

        ckAutoRead.setChecked(sharePre.getBoolean("auto_read", true));
        ckCiteNet.setChecked(sharePre.getBoolean("cite_net", true));
        ckKillself.setChecked(sharePre.getBoolean("kill_self", false));
        ckMusicOnlyWifi.setChecked(sharePre.getBoolean("music_only_wifi", false));
        ckGreeating.setChecked(sharePre.getBoolean("ck_greeting", true));

        tvAppellation.setText(sharePre.getString("appellation", "主人"));
        tvGreeting.setText(sharePre.getString("greeting", "你好！有什么可以帮到你"));
        tvAutoReaMsg.setText(sharePre.getString("auto_read_msg", "仅耳机下朗读"));
        // The stored int is used directly as an array index. It is only ever written from a
        // dialog's which, so it stays in range; with no value stored yet, default 0 shows the
        // first entry.
        tvSelectLanuage.setText(lanuages[sharePre.getInt("select_lanuage", 0)]);
        tvSelectSpeaker.setText(speakers[sharePre.getInt("select_speaker", 0)]);

        // Each view shares one listener, which picks its action from the view id.
        rlAutoRead.setOnClickListener(clickListener);
        rlAppellation.setOnClickListener(clickListener);
        rlAutoReadMsg.setOnClickListener(clickListener);
        rlGreeting.setOnClickListener(clickListener);
        rlSelectLanuage.setOnClickListener(clickListener);
        rlSelectSpeaker.setOnClickListener(clickListener);
        // The click switch has no case for this checkbox's id, so a click on it ends in default;
        // its new state is saved by the checked-change listener.
        ckGreeating.setOnClickListener(clickListener);
        rlCiteNet.setOnClickListener(clickListener);
        rlMusicOnlyWifi.setOnClickListener(clickListener);
        rlKillself.setOnClickListener(clickListener);
        rlUpdata.setOnClickListener(clickListener);
        rlSeekback.setOnClickListener(clickListener);
        rlAbout.setOnClickListener(clickListener);
        btAutoReadMsg.setOnClickListener(clickListener);
        btSelectLanuage.setOnClickListener(clickListener);
        btSelectSpeaker.setOnClickListener(clickListener);
        btBack.setOnClickListener(clickListener);
    }

    public void test(View v) {

    }

    /**
     * Forwards only the view id and the new state, so one switch in checkBoxChange serves all five
     * checkboxes.
     */
    class VvOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkBoxChange(buttonView.getId(), isChecked);
        }
    }

    /**
     * A fresh editor is made on each call and committed at the end even when no case matched. Only
     * checkbox ids have cases; any other id, such as a row id, writes nothing.
     */
    private void checkBoxChange(int id, boolean isChecked) {
        SharedPreferences.Editor editor = sharePre.edit();
        switch (id) {
            case R.id.ck_setting_auto_read :// 自动朗读
                editor.putBoolean("auto_read", isChecked);
                // The message comes from the static handler's pool, so MainActivity.vvHandler must
                // already exist. arg1 is 0 when auto read is turned on and 1 when it is turned
                // off.
                Message msg = MainActivity.vvHandler.obtainMessage();
                msg.what = AUTO_READ;
                if (isChecked) {
                    msg.arg1 = 0;
                }
                else {
                    msg.arg1 = 1;
                }
                MainActivity.vvHandler.sendMessage(msg);
                break;
            case R.id.ck_setting_greeting : // 是否问候
                editor.putBoolean("ck_greeting", isChecked);
                break;
            case R.id.ck_setting_cite_net : // 引用网络数据
                editor.putBoolean("cite_net", isChecked);
                break;
            case R.id.ck_setting_music_only_wifi : // 音乐仅WIFI下播放
                editor.putBoolean("music_only_wifi", isChecked);
                break;
            case R.id.ck_setting_killself_after_launch : // 启动后自杀
                editor.putBoolean("kill_self", isChecked);
                break;
            default :
                break;
        }
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    class VvOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Declared final because the dialog callbacks capture it and commit it later, after
            // this onClick has already returned; the commit at the end of onClick only covers the
            // branches that act at once.
            final SharedPreferences.Editor editor = sharePre.edit();
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            int id = v.getId();
            switch (id) {
                case R.id.bt_setting_back : // 返回键
                    finish();
                    break;
                case R.id.rl_setting_auto_read : // 自动朗读
                    // Toggling the checkbox fires the checked-change listener, and the explicit
                    // checkBoxChange call below writes the value and posts the AUTO_READ message
                    // once more.
                    if (ckAutoRead.isChecked()) {
                        ckAutoRead.setChecked(false);
                    }
                    else {
                        ckAutoRead.setChecked(true);
                    }
                    checkBoxChange(R.id.ck_setting_auto_read, ckAutoRead.isChecked());

                    break;

                case R.id.rl_setting_auto_read_msg : // 自动朗读消息
                case R.id.bt_setting_auto_read_msg :
                    // The chosen text itself, not an index, is stored under auto_read_msg, and
                    // initUi shows that text back as it is.
                    final String readMsg[] = { "朗读", "仅耳机下朗读", "不朗读" };

                    builder.setItems(readMsg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            editor.putString("auto_read_msg", readMsg[which]);
                            tvAutoReaMsg.setText(readMsg[which]);
                            editor.commit();
                        }
                    });
                    builder.setTitle("请选择：");
                    builder.show();
                    break;

                case R.id.rl_setting_select_speaker : // 选择发音人
                case R.id.bt_setting_select_speaker :
                    // Selecting an entry stores its index, updates the label and sets the live
                    // synthesizer voice from the matching speakersCode entry.
                    builder.setItems(speakers, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            editor.putInt("select_speaker", which);
                            tvSelectSpeaker.setText(speakers[which]);
                            try {
                                // If this call or setParameter throws a NullPointerException, the
                                // toast says the setting takes effect on the next launch; the
                                // index is still committed below, so it is applied from the stored
                                // value later.
                                SpeechSynthesizer mTts = VvSpeechSynthesizer.getVvSpeechSynthesizer(null,
                                        null);
                                mTts.setParameter("voice_name", speakersCode[which]);
                            }
                            catch (NullPointerException e) {
                                Toast.makeText(SettingActivity.this, "系统资源过低，下次启动应用设置生效",
                                        Toast.LENGTH_SHORT).show();
                            }
                            editor.commit();
                        }
                    });
                    builder.setTitle("请选择：");
                    builder.show();
                    break;

                case R.id.rl_setting_select_lanuage : // 选择语种
                case R.id.bt_setting_select_lanuage :
                    // Same flow as the speaker list, but it sets the recognizer's accent from
                    // lanuagesCode at the same index.
                    builder.setItems(lanuages, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            editor.putInt("select_lanuage", which);
                            tvSelectLanuage.setText(lanuages[which]);
                            try {
                                SpeechRecognizer mIat = VvSpeechRecognizer.getSpeechRecognizer(null, null);
                                mIat.setParameter("accent", lanuagesCode[which]);
                            }
                            catch (NullPointerException e) {
                                Toast.makeText(SettingActivity.this, "系统资源过低，下次启动应用设置生效",
                                        Toast.LENGTH_SHORT).show();
                            }
                            editor.commit();
                        }
                    });
                    builder.setTitle("请选择：");
                    builder.show();
                    break;

                case R.id.rl_setting_appellation : // 称呼
                    final EditText editText = new EditText(SettingActivity.this);
                    // The dialog opens with the current title text selected, so typing replaces
                    // it; whatever text is confirmed, even empty, is saved.
                    editText.setText(tvAppellation.getText());
                    // Called before builder.show(); the keyboard request inside is delayed, so the
                    // dialog is already shown when it runs.
                    showInputSoftKeyborad(editText);
                    builder.setTitle("请输入称呼：");
                    builder.setView(editText);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String name = editText.getText().toString();
                            tvAppellation.setText(name);
                            editor.putString("appellation", name);
                            editor.commit();
                        }
                    });
                    // The empty handler just lets the button close the dialog, leaving the text
                    // and the stored value unchanged.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    break;

                case R.id.rl_setting_greeting : // 自问候语
                    final EditText etGreeting = new EditText(SettingActivity.this);
                    // Same edit flow as the appellation, stored under greeting.
                    etGreeting.setText(tvGreeting.getText());
                    showInputSoftKeyborad(etGreeting);
                    builder.setTitle("请输入问候语：");
                    builder.setView(etGreeting);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String greeting = etGreeting.getText().toString();
                            tvGreeting.setText(greeting);
                            editor.putString("greeting", greeting);
                            editor.commit();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    break;

                case R.id.rl_setting_cite_net : // 引用网络
                    if (ckCiteNet.isChecked()) {
                        ckCiteNet.setChecked(false);
                    }
                    else {
                        ckCiteNet.setChecked(true);
                    }
                    // The row id has no case in checkBoxChange, so this call writes nothing; the
                    // new value is saved by the checked-change listener that setChecked just
                    // fired.
                    checkBoxChange(R.id.rl_setting_cite_net, ckCiteNet.isChecked());
                    break;

                case R.id.rl_setting_music_only_wifi : // 仅在WIFI下播放音乐
                    if (ckMusicOnlyWifi.isChecked()) {
                        ckMusicOnlyWifi.setChecked(false);
                    }
                    else {
                        ckMusicOnlyWifi.setChecked(true);
                    }
                    // As with cite_net, the value is stored through the listener fired by
                    // setChecked.
                    checkBoxChange(R.id.rl_setting_music_only_wifi,
                            ckMusicOnlyWifi.isChecked());
                    break;

                case R.id.rl_setting_killself_after_launch : // 启动后自杀
                    if (ckKillself.isChecked()) {
                        ckKillself.setChecked(false);
                    }
                    else {
                        ckKillself.setChecked(true);
                    }
                    // As with cite_net, kill_self is written by the listener fired by setChecked,
                    // not by this call.
                    checkBoxChange(R.id.rl_setting_killself_after_launch,
                            ckKillself.isChecked());
                    break;

                case R.id.rl_setting_updata : // 检查更新
                    builder.setItems(updata, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 3 is the last entry, which asks for an immediate check and is
                            // not stored; indexes 0 to 2 are schedules kept under updata.
                            if (which == 3) {
                                Message msgUpdata = MainActivity.vvHandler.obtainMessage();
                                msgUpdata.what = UPDATA_NOW;
                                // handleMessage runs the handler's code right here on the current
                                // thread instead of queuing the message; the activity then closes.
                                MainActivity.vvHandler.handleMessage(msgUpdata);
                                finish();
                            }
                            else {
                                // The schedule index is stored and shown in tv_setting_updata,
                                // which is looked up here because initUi keeps no field for it.
                                editor.putInt("updata", which);
                                ((TextView) findViewById(R.id.tv_setting_updata)).setText(updata[which]);
                                editor.commit();
                            }
                        }
                    });
                    builder.setTitle("请选择：");
                    builder.show();
                    break;

                case R.id.rl_setting_seekback : // 意见反馈
                    // Opens the feedback screen; this activity stays on the back stack.
                    startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                    break;

                case R.id.rl_setting_about : // 关于
                    startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                    break;
                default :
                    break;
            }
            // Commits whatever was put in the editor during this click; the dialog branches commit
            // again from their own callbacks once the user chooses.
            editor.commit();
        }

    }

    /**
     * 显示输入键盘
     * 
     * @param editText
     */
    private void showInputSoftKeyborad(final EditText editText) {
        // Selects the whole text and takes focus so the keyboard targets this field and the first
        // key replaces the old value.
        editText.selectAll();
        editText.requestFocus();
        // A one-shot Timer waits 300 ms so that the dialog holding the field, shown right after
        // this method returns, is on screen before the keyboard is requested.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the UI thread. SHOW_FORCED keeps the
                // keyboard open until it is explicitly hidden.
                InputMethodManager changeInput = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                changeInput.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                changeInput.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                // Cancelling after the single run ends the Timer's thread, so each call leaves no
                // thread behind.
                timer.cancel();
            }
        }, 300);
    }

}
