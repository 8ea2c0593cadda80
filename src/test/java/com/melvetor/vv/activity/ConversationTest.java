/*
 * Exercises the whole conversation path on a fresh MainActivity from Host.start. Most tests
 * prepare the understanding result for a line, send the line through the edit box, and then check
 * the last chat row, started intents, alarms or spoken text. Preferences in "setting" are changed
 * mid-test to switch behaviour, and they persist across start calls within one test. Each start
 * adds the greeting and the update result as the first two rows, so later rows are read from index
 * 2.
 */
package com.melvetor.vv.activity;

import static com.melvetor.vv.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;
import com.melvetor.vv.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

	/** The cloud understands text as json, then the line is typed and sent. */
	private static String ask(MainActivity main, String text, String json) {
		// The JSON is registered for this exact text first, since say sends the line and the reply
		// is read right after the looper idles.
		TextUnderstander.setResult(text, json);
		say(main, text);
		return lastReply(main);
	}

	private static void setting(String key, boolean value) {
		// commit writes synchronously, so the app's next read sees the value.
		app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	@Test
	public void greetsAndAnswersFromTheRuleDatabase() {
		MainActivity main = start();
		// The update check runs on the first start because no updata_time is stored yet, so it
		// adds the second row.
		assertEquals(Arrays.asList("你好！有什么可以帮到你", "已是最新版本"), chat(main));
		// Empty input adds no row, so the user's line lands at index 2.
		say(main, "");
		say(main, "我叫小明");
		assertEquals(Arrays.asList("> 我叫小明", "你好，小明"), chat(main).subList(2, 4));
		// auto_read defaults to true, so the reply was spoken as well as shown.
		assertTrue(SpeechSynthesizer.spoken().contains("你好，小明"));
		app().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("greeting", "早上好").commit();
		// A new start reads the changed greeting preference again.
		assertEquals("早上好", chat(start()).get(0));
		setting("ck_greeting", false);
		assertFalse(chat(start()).contains("早上好"));
	}

	@Test
	public void answersWhatItHears() {
		MainActivity main = start();
		// Records the recording-start broadcast in the spoken list so the assertion below can see
		// that it was sent.
		app().registerReceiver(new android.content.BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				SpeechSynthesizer.spoken().add(intent.getAction());
			}
		}, new IntentFilter("com.melvetor.vv.MainActivity.recordingstart"));
		// The first click starts listening and hear supplies the words; the second click stops and
		// delivers the result.
		main.findViewById(R.id.bt_voice_show).performClick();
		SpeechRecognizer.hear("你是谁");
		main.findViewById(R.id.bt_voice_show).performClick();
		idle();
		assertTrue(SpeechSynthesizer.spoken().contains("com.melvetor.vv.MainActivity.recordingstart"));
		assertEquals(Arrays.asList("> 你是谁", "我是VV，你的语音助手"), chat(main).subList(2, 4));
		// Starting and stopping with nothing heard turns the recognizer's no-speech error into a
		// reply.
		main.findViewById(R.id.bt_voice_show).performClick();
		main.findViewById(R.id.bt_voice_show).performClick();
		assertEquals("没有检测到语音", lastReply(main));
	}

	@Test
	public void answersWhatTheCloudUnderstands() {
		MainActivity main = start();
		// A calc answer joins the question and the result text.
		assertEquals("1加1答案是：2", ask(main, "1加1", "{rc:0,operation:'ANSWER',service:'calc',text:'1加1',answer:{text:'2'}}"));
		String faq = "{rc:0,operation:'ANSWER',service:'faq',text:'天为什么是蓝的',answer:{text:'因为散射'}}";
		assertEquals("因为散射", ask(main, "天为什么是蓝的", faq));
		// With cite_net off, the faq reply is no longer the cloud's text.
		setting("cite_net", false);
		assertNotEquals("因为散射", ask(main, "天为什么是蓝的", faq));
		assertEquals("这个功能还没有完成，程序猿正在拼命完成", ask(main, "股票", "{rc:0,operation:'QUERY',service:'stock',text:'股票'}"));
		assertEquals("为您找到以下结果", ask(main, "去上海的火车", "{rc:0,operation:'QUERY',service:'train',text:'去上海的火车',semantic:{slots:{startLoc:{city:'北京市'},endLoc:{city:'上海市'}}}}"));
		// A route from the current position replies at once; a route between two named places
		// finds nothing.
		assertEquals("正在查询，请稍后", ask(main, "去天安门", "{rc:0,operation:'ROUTE',service:'map',text:'去天安门',semantic:{slots:{startLoc:{poi:'CURRENT_POI'},endLoc:{poi:'天安门'}}}}"));
		assertEquals("没有找到~", ask(main, "从故宫去天安门", "{rc:0,operation:'ROUTE',service:'map',text:'从故宫去天安门',semantic:{slots:{startLoc:{poi:'故宫'},endLoc:{poi:'天安门'}}}}"));
		// Using local port 9 as the proxy makes the Turing request fail, so the broadcast carries
		// no answer and the offline reply appears. until waits because that reply comes from
		// another thread.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		say(main, "讲个笑话");
		until(() -> "网络不给力，请稍后再试".equals(lastReply(main)));
		System.clearProperty("http.proxyHost");
	}

	@Test
	public void playsMusicAndOpensAppsAndPages() {
		MainActivity main = start();
		String song = "{rc:0,operation:'PLAY',service:'music',text:'播放稻香',semantic:{slots:{song:'稻香'}},data:{result:[{downloadUrl:'http://music.example/daoxiang.mp3'}]}}";
		// The test device is not on Wi-Fi here, so with music_only_wifi on the http song is
		// refused and no activity starts.
		setting("music_only_wifi", true);
		assertEquals("当前不是WIFI网络，不播放网络音乐", ask(main, "播放稻香", song));
		assertNull(nextStarted());
		setting("music_only_wifi", false);
		// A music result without data gets the unfinished-feature reply instead of playing.
		assertEquals("这个功能还没有完成，程序猿正在拼命完成", ask(main, "播放晴天", "{rc:0,operation:'PLAY',service:'music',text:'播放晴天',semantic:{slots:{song:'晴天'}}}"));
		assertEquals("为您网络播放稻香", ask(main, "播放稻香", song));
		// The player intent carries the song arrays that playMusic built.
		Intent music = nextStarted();
		assertEquals(MusicActivity.class.getName(), music.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://music.example/daoxiang.mp3" }, music.getStringArrayExtra("urls"));
		main.findViewById(R.id.bt_music).performClick();
		// bt_music reopens the same list with the button extra set.
		assertTrue(nextStarted().getBooleanExtra("button", false));
		// MusicService is hosted first so the player's binding finds it; until waits for the title
		// to be shown.
		host(com.melvetor.vv.service.MusicService.class);
		MusicActivity player = open(MusicActivity.class, music);
		until(() -> "稻香".equals(((android.widget.TextView) player.findViewById(R.id.tv_music_title)).getText().toString()));

		// Installs a package with a launcher activity so the app can be found by its label and
		// started.
		PackageInfo calculator = new PackageInfo();
		calculator.packageName = "com.example.calculator";
		calculator.applicationInfo = new android.content.pm.ApplicationInfo();
		calculator.applicationInfo.packageName = calculator.packageName;
		calculator.applicationInfo.nonLocalizedLabel = calculator.applicationInfo.name = "计算器";
		shadowOf(app().getPackageManager()).installPackage(calculator);
		ComponentName launcher = new ComponentName(calculator.packageName, "com.example.calculator.Main");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// kill_self makes VV finish after launching the app.
		setting("kill_self", true);
		assertEquals("正在为您打开计算器", ask(main, "打开计算器", "{rc:0,operation:'LAUNCH',service:'app',text:'打开计算器',semantic:{slots:{name:'计算器'}}}"));
		assertEquals(launcher, nextStarted().getComponent());
		assertTrue(main.isFinishing());

		// A fresh start replaces the finished activity.
		main = start();
		assertEquals("今日新闻", ask(main, "新闻", "{rc:0,operation:'QUERY',service:'news',text:'新闻',webPage:{header:'今日新闻',url:'http://news.example/'}}"));
		ListView list = (ListView) main.findViewById(R.id.lv_show);
		// Clicking the news row opens its url through an ACTION_VIEW intent.
		list.performItemClick(null, list.getCount() - 1, 0);
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://news.example/", page.getDataString());
	}

	@Test
	public void setsRemindersThatRingAndAreListed() throws Exception {
		MainActivity main = start();
		assertEquals("提醒设置成功", ask(main, "提醒我开会", "{rc:0,operation:'CREATE',service:'schedule',text:'提醒我开会',semantic:{slots:{content:'开会',datetime:{date:'2099-01-02',time:'08:30:00'}}}}"));
		// Listed entries show the time as yyyy-MM-dd HH:mm, then the content and a newline.
		assertEquals("2099-01-02 08:30开会\n", ask(main, "我的提醒", "{rc:0,operation:'VIEW',service:'schedule',text:'我的提醒'}"));
		assertEquals("提醒设置成功", ask(main, "提醒我吃饭", "{rc:0,operation:'CREATE',service:'schedule',text:'提醒我吃饭',semantic:{slots:{content:'吃饭',datetime:{date:'2099-01-02',time:'20:30:00'}}}}"));
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Each created reminder schedules one alarm, and both are stored in the plan preferences
		// file.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(new String(Files.readAllBytes(new File(app().getDataDir(), "shared_prefs/plan.xml").toPath()), "UTF-8").contains("吃饭"));
		// Firing the earliest alarm, the 08:30 one, goes through AlarmNoteReceiver to the alert
		// screen with its content.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		idle();
		Intent alert = nextStarted();
		assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("开会", alert.getStringExtra("content"));
		main.findViewById(R.id.bt_alarm).performClick();
		// The list screen shows both reminders.
		AlarmTimeListActivity list = open(AlarmTimeListActivity.class, nextStarted());
		assertEquals(2, ((ListView) list.findViewById(R.id.lv_alarm_list_show)).getCount());
	}

	@Test
	public void callsAndTextsContacts() {
		// The provider is registered before start, with one contact row of id, name and number.
		provide("com.android.contacts", new String[] { "_id", "display_name", "data1" }, new Object[] { 1, "张三", "13800000000" });
		MainActivity main = start();
		// A known name starts ACTION_CALL with tel: followed by the number.
		assertEquals("正在呼叫张三", ask(main, "打电话给张三", "{rc:0,operation:'CALL',service:'telephone',text:'打电话给张三',semantic:{slots:{name:'张三'}}}"));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
		// An unknown name gets the not-found reply; with no name at all, Function posts message 0,
		// which is answered through vvHandler.
		assertEquals("没有找到该联系人", ask(main, "打电话给李四", "{rc:0,operation:'CALL',service:'telephone',text:'打电话给李四',semantic:{slots:{name:'李四'}}}"));
		assertEquals("请问您要打给谁？", ask(main, "打电话", "{rc:0,operation:'CALL',service:'telephone',text:'打电话',semantic:{}}"));
		// Messages open smsto: with the slot content as sms_body.
		assertEquals("正在发送短信给张三", ask(main, "发短信给张三", "{rc:0,operation:'SEND',service:'message',text:'发短信给张三',semantic:{slots:{name:'张三',content:'晚上见'}}}"));
		Intent sms = nextStarted();
		assertEquals("smsto:13800000000", sms.getDataString());
		assertEquals("晚上见", sms.getStringExtra("sms_body"));
	}

	@Test
	public void tellsTheWeatherOfTheCurrentCity() {
		MainActivity main = start();
		// The geocoder returns 上海 for the simulated fix, and onLocationChanged stores it as the
		// current city.
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海");
		shadowOf((android.location.Geocoder) field(background, "geocoder")).setFromLocation(Arrays.asList(address));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(31.2);
		location.setLongitude(121.5);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
		// A second result is prepared for the question with 上海 in place of the current city, and
		// its data produce the reply below.
		TextUnderstander.setResult("上海今天天气怎么样", "{rc:0,operation:'QUERY',service:'weather',text:'上海今天天气怎么样',semantic:{slots:{location:{city:'上海'},datetime:{date:'2099-01-02'}}},webPage:{url:'http://weather.example/'},data:{result:[{city:'上海',date:'2099-01-02',weather:'晴',tempRange:'5℃~12℃',wind:'北风3级'}]}}");
		// The reply joins the date, the city with 天气 and the weather, 温度 with the range, and the
		// wind, separated by commas.
		assertEquals("2099-01-02,上海天气晴,温度5℃~12℃,北风3级", ask(main, "今天天气怎么样", "{rc:0,operation:'QUERY',service:'weather',text:'今天天气怎么样',semantic:{slots:{location:{city:'CURRENT_CITY'},datetime:{date:'2099-01-02'}}},data:{result:[]}}"));
		String today = com.melvetor.vv.util.Function.getDate(true);
		// Without a wind value the last segment is dropped; the date is today's, from
		// Function.getDate(true).
		assertEquals(today + ",北京天气晴,温度1℃", ask(main, "北京天气", "{rc:0,operation:'QUERY',service:'weather',text:'北京天气',semantic:{slots:{location:{city:'北京'}}},webPage:{url:'http://weather.example/'},data:{result:[{city:'北京',date:'" + today + "',weather:'晴',tempRange:'1℃'}]}}"));
	}
}
