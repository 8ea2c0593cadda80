/*
 * Turns a parsed speech-understanding result (RetJson) into a RetAnswer reply that callers act on,
 * and holds helpers for calls, SMS, HTTP, hashing, reminders, local rule lookup and app launching.
 * getFunction creates the single instance: it stores the first Context, reads the appellation from
 * the "setting" preferences and opens repository.db from the files directory. Every instance
 * method and the vvContext-based static helpers need that call first. getAnswer branches on rc,
 * then on operation and service, filling answer, action, bus and url, and sends cases it cannot
 * handle through FeedbackJson. Reminders are strings in the "plan" preferences under "times":
 * getAnswer writes them, and its VIEW branch and removeTimeOutPlan read them back.
 */
package com.melvetor.vv.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetor.vv.domain.DatabaseAnswer;
import com.melvetor.vv.domain.Music;
import com.melvetor.vv.domain.RetAnswer;
import com.melvetor.vv.domain.RetJson;
import com.melvetor.vv.domain.Trip;
import com.melvetor.vv.domain.Weather;
import com.melvetor.vv.receiver.AlarmNoteReceiver;
import com.melvetor.vv.service.BackgroundService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * All state here is static except the broadcast template, so every caller shares one context, one
 * database handle and one appellation. getAnswer posts to vvHandler, so it must be assigned before
 * a CALL result without slots reaches getAnswer.
 */
@SuppressLint("DefaultLocale")
public class Function{

	// Broadcast
	private Intent broadCast;

	// Handler
	public static Handler vvHandler;

	// Function
	private static Function function;

	// Context
	private static Context vvContext;

	// Appellation
	public static String appellation;

	// DataBase
	private static SQLiteDatabase database;

	// Constructor
	private Function() {

		// Template for asynchronous chat replies; each reply is sent as a copy of it carrying the
		// text under the extra "Turing".
		broadCast = new Intent("com.melvetor.vv.Funciton.Turing");

		// Runs only from getFunction after vvContext is set, so the context is non-null here; the
		// stored appellation falls back to the default shown.
		SharedPreferences sharePre = vvContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		appellation = sharePre.getString("appellation", "主人");

	}

	/**
	 * Lazy singleton: only the context passed on the first call is kept, and contexts passed later
	 * are ignored.
	 */
	public static Function getFunction(Context context) {

		if (function == null) {

			// Must be assigned before the constructor runs, because the constructor reads
			// preferences through vvContext.
			vvContext = context;
			function = new Function();

			// Opened read-write without the create flag, so repository.db must already exist in
			// getFilesDir() or the open throws; getDataBaseAnswer depends on this handle.
			database = SQLiteDatabase.openDatabase(vvContext.getFilesDir()
					+ "/repository.db", null,
					SQLiteDatabase.OPEN_READWRITE);

		}

		return function;

	}

	/**
	 * Builds the reply for one recognition result; strTemp should be the same raw JSON as retJson,
	 * because it is parsed again as Weather and handed back in bus by FeedbackJson. It returns
	 * null only for a CALL without slots.
	 */
	@SuppressLint("DefaultLocale")
	public RetAnswer getAnswer(String strTemp, RetJson retJson) {

		RetAnswer retAnswer = new RetAnswer();

		if (retJson == null) {
			Gson gson = new Gson();
			Type type = new TypeToken<RetJson>() {}.getType();
			retJson = gson.fromJson(strTemp, type);
		}

		// rc 4 hands the question text to the remote chat service on a worker thread; the method
		// returns at once with action "Turing" and no answer, and the reply arrives later as a
		// broadcast.
		if (retJson.rc == 4) {
			final String text = retJson.text;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String answer;
					try {
						answer = get("http://www.tuling123.com/openapi/api?key=TULING_API_KEY&info="
								+ URLEncoder.encode(String.valueOf(text), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// A null answer is still broadcast, so receivers of the "Turing" extra
						// must accept null; get also yields null on any HTTP failure.
						answer = null;
					}
					// Copying the template keeps the shared broadCast intent free of extras from
					// earlier replies.
					vvContext.sendBroadcast(new Intent(broadCast).putExtra("Turing", answer));
				}
			}).start();
			retAnswer.action = "Turing";
		} else {

			if(retJson.operation.equals("ANSWER")) {

				// An empty or missing answer text falls back to the placeholder reply instead of
				// speaking nothing.
				if(retJson.answer.text != null && !"".equals(retJson.answer.text)) {
					if(retJson.service.equals("calc")) {
						retAnswer.answer = retJson.text + "答案是：" + retJson.answer.text;
					}else if(retJson.service.equals("faq")){
						SharedPreferences SharePre = vvContext.getSharedPreferences("setting",
								Context.MODE_PRIVATE);
						// cite_net defaults to true; when it is turned off, network FAQ answers
						// are replaced by one of three canned replies, one of which includes the
						// appellation.
						if(SharePre.getBoolean("cite_net",true)){
							retAnswer.answer = retJson.answer.text;
						}else{
							String[] answers = new String[]{"我暂时不知道这个问题","这个问题我也不知道~"
									,"对不起,"+ appellation + ",我也不知道"};
							retAnswer.answer = randomAnswer(answers);
						}
					}else{
						retAnswer.answer = retJson.answer.text;
					}
				}else{
					FeedbackJson(retAnswer, strTemp);
				}

			} else if (retJson.operation.equals("CALL")) {
				// Without slots there is no contact name, so the raw result is passed to vvHandler
				// with arg1 0 and null is returned for the caller to skip.
				if (retJson.semantic.slots == null) {
					Message msg = vvHandler.obtainMessage();
					msg.obj = retJson;
					msg.arg1 = 0;
					vvHandler.sendMessage(msg);
					return null;
				} else {
					String tel = getNumberByName(retJson.semantic.slots.name);
					if (tel != null) {
						Intent call = new Intent(
								"android.intent.action.CALL", Uri.parse("tel:"
								+ tel));
						// NEW_TASK is required because vvContext may not be an Activity.
						call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						vvContext.startActivity(call);

						retAnswer.answer = "正在呼叫" + retJson.semantic.slots.name;
					} else {
						retAnswer.answer = "没有找到该联系人";
					}
				}
			} else if (retJson.operation.equals("SEND")) {
				if(retJson.service.equals("message")) {
					// A null name leaves answer unset, and the check at the end turns that into
					// the placeholder reply.
					if(retJson.semantic.slots.name != null) {
						if(getNumberByName(retJson.semantic.slots.name) != null) {
							SendSMS(getNumberByName(retJson.semantic.slots.name), retJson.semantic.slots.content);
							retAnswer.answer = "正在发送短信给" + retJson.semantic.slots.name;
						}else{
							retAnswer.answer = "没有找到该联系人";
						}
					}
				}else{

					FeedbackJson(retAnswer, strTemp);

				}
			} else if(retJson.operation.equals("QUERY")) {
				if(retJson.service.equals("weather")) {
					Gson gson = new Gson();
					Type type = new TypeToken<Weather>() {}.getType();
					// The weather fields are not in RetJson, so the raw JSON is parsed a second
					// time into Weather.
					Weather weather = gson.fromJson(strTemp, type);
					List<Weather.Result> list = weather.data.result;

					if(weather.semantic.slots.datetime != null &&
							weather.semantic.slots.datetime.date.equals("CURRENT_DAY")){
						weather.semantic.slots.datetime.date = getDate(true);
					}
					String date = weather.semantic.slots.datetime != null ? weather.semantic.slots.datetime.date : getDate(true);

					if(weather.semantic.slots.location.city != null &&
							weather.semantic.slots.location.city.equals("CURRENT_CITY")) {

						// For the current city, answer becomes the known city (or a fixed fallback
						// city) prefixed to the original question, and isAnalyzeAgain marks it for
						// another round; the loop below still replaces this text if a result date
						// matches.
						retAnswer.isAnalyzeAgain = true;

						if(BackgroundService.location.getCity() != null && !"".equals(BackgroundService.location.getCity())) {
							retAnswer.answer =  BackgroundService.location.getCity() + retJson.text;
						}else{
							retAnswer.answer = "北京" + retJson.text;
						}

					}
					for (Weather.Result result : list) {
						// When an area is given, it overrides the city of every result before
						// matching.
						if(weather.semantic.slots.location.area != null){
							result.city = weather.semantic.slots.location.area;
						}
						// Only the first result whose date equals the requested date is spoken,
						// with humidity and wind appended when present.
						if (result.date.equals(date)) {
							StringBuffer sb = new StringBuffer();
							sb.append(date + "," + result.city
									+ "天气" + result.weather + ",温度" + result.tempRange);
							if (result.humidity != null) {
								sb.append(",湿度" + result.humidity);
							}
							if (result.wind != null) {
								sb.append("," + result.wind);
							}

							retAnswer.answer = sb.toString();
							retAnswer.url = weather.webPage.url;
							break;
						}
					}
				}else if("app".equals(retJson.service)) {
					retAnswer.action = "query_app";
					retAnswer.bus = retJson.semantic.slots.name;
					retAnswer.answer = "为您找到下面结果";
				}else if("restaurant".equals(retJson.service)){
					retAnswer.action = "poi";
					retAnswer.bus = retJson.semantic.slots.category;
					retAnswer.answer = "正在查询，请稍后";
				}else if("train".equals(retJson.service) || "flight".equals(retJson.service)) {
					Trip trip = new Trip();

					String oldChars [] = new String[]{"县","市","区","省"};

					// The four administrative suffixes are stripped from both city names in
					// retJson, so these city values must be non-null; the Trip itself is built
					// from cityAddr.
					retJson.semantic.slots.startLoc.city = replaceAll(retJson.semantic.slots.startLoc.city, oldChars);
					retJson.semantic.slots.endLoc.city = replaceAll(retJson.semantic.slots.endLoc.city, oldChars);

					trip.setDpAddress(retJson.semantic.slots.startLoc.cityAddr);
					trip.setArAddress(retJson.semantic.slots.endLoc.cityAddr);
					trip.setTransportVehicle(retJson.service);

					try{
						trip.setTime(retJson.semantic.slots.startDate.date);
					}catch (Exception e){
						trip.setTime(getDate(true));
					}

					retAnswer.answer = "为您找到以下结果";
					retAnswer.action = retJson.service;
					retAnswer.bus = trip;
				}else{
					// Other query services speak the web page header when there is one, fall back
					// to a fixed line otherwise, and pass the page url.
					if(retJson.webPage == null){

						FeedbackJson(retAnswer, strTemp);

					}else{
						if(retJson.webPage.header != null) {
							retAnswer.answer = retJson.webPage.header;
						}else{
							retAnswer.answer = "为您找到一下内容";
						}
						retAnswer.url = retJson.webPage.url;
					}
				}
			} else if(retJson.operation.equals("CREATE")) {
				if(retJson.service.equals("schedule")) {

					retAnswer.action = "schedule";

					// Date text must be three dash-separated parts and time three colon-separated
					// parts; the month is one-based in the text but zero-based in Calendar, hence
					// the minus one.
					String[] date = retJson.semantic.slots.datetime.date.split("-");
					String[] time = retJson.semantic.slots.datetime.time.split(":");

					Calendar calendar = Calendar.getInstance();

					long nowTimeInMillis = calendar.getTimeInMillis();

					calendar.set(Integer.parseInt(date[0]),Integer.parseInt(date[1])-1,Integer.parseInt(date[2]),
							Integer.parseInt(time[0]),Integer.parseInt(time[1]),Integer.parseInt(time[2]));

					long willTimeInMillis = calendar.getTimeInMillis();

					// Times up to ten seconds in the past are still accepted; anything earlier
					// leaves answer null, so the final check returns the placeholder reply.
					if((willTimeInMillis + 1000 * 10) >= nowTimeInMillis) {
						// Code = minute + hour*100 + day of year*100000, e.g. 14:05 on day 40
						// gives 5 + 1400 + 4000000 = 4001405; reminders with the same minute and
						// day of year get the same code.
						int requestCode = calendar.get(Calendar.MINUTE) +  calendar.get(Calendar.HOUR_OF_DAY) * 100
								+ calendar.get(Calendar.DAY_OF_YEAR)*100000;
						// Stored as millis, content and code joined by the letter A; readers split
						// on A and treat the first field as the trigger time.
						String data = calendar.getTimeInMillis() + "A" + retJson.semantic.slots.content + "A" + requestCode;

						SharedPreferences sharedPreferences= vvContext.getSharedPreferences("plan",Context.MODE_PRIVATE);
						Set<String> tempSet = sharedPreferences.getStringSet("times", null);
						SharedPreferences.Editor et = sharedPreferences.edit();
						if (tempSet != null){
							// A new set is built because the set SharedPreferences returns must
							// not be changed in place.
							tempSet = new HashSet<String>(tempSet);
							tempSet.add(data);
							et.putStringSet("times",tempSet);
						} else{
							Set<String> set = new HashSet<String>();
							set.add(data);
							et.putStringSet("times",set);
						}
						// commit writes synchronously, so the reminder is on disk before the alarm
						// is scheduled.
						et.commit();
						Intent i = new Intent(vvContext,AlarmNoteReceiver.class);
						i.putExtra("content", retJson.semantic.slots.content);
						PendingIntent pi = PendingIntent.getBroadcast(vvContext, requestCode, i, 0);
						AlarmManager am = (AlarmManager)vvContext.getSystemService(Context.ALARM_SERVICE);
						// RTC_WAKEUP fires at the wall-clock time and wakes the device;
						// AlarmNoteReceiver receives the content extra.
						am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pi);

						retAnswer.answer = "提醒设置成功";

					}
				}else{
					FeedbackJson(retAnswer, strTemp);
				}
			} else if(retJson.operation.equals("PLAY")) {
				// These placeholder values stay in place unless a branch below finds music.
				retAnswer.action = "undefine";
				retAnswer.bus = strTemp;
				retAnswer.answer = "这个功能还没有完成，程序猿正在拼命完成";

				if(retJson.service.equals("music")) {
					try{
						// The call only tests for a null song: a null song throws and leads to the
						// branch that plays every local track.
						retJson.semantic.slots.song.charAt(0);
					}catch (NullPointerException e){

						// Lists every track in external storage and returns straight away,
						// skipping the empty-answer check at the end.
						retAnswer.answer = "为您播放本地音乐";
						retAnswer.action = "music";
						Cursor cursor = vvContext.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
								null);
						if (cursor != null) {

							List<Music> list = new ArrayList<>();
							while (cursor.moveToNext()) {

								String title = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
								String artist = cursor
										.getString(cursor
												.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
								String url = cursor
										.getString(cursor
												.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
								long duration = cursor
										.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
								Music music = new Music(title, artist, url,
										duration);
								list.add(music);
							}
							retAnswer.bus = list;
							cursor.close();
						}

						return retAnswer;
					}

					if(retAnswer.action != "music_local_list") {

						Cursor cursor = vvContext.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
								null);
						if (cursor != null) {

							// The first local title containing the song name wins, and a
							// single-item list is returned in bus.
							while (cursor.moveToNext()) {
								String title = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
								if(title.contains(retJson.semantic.slots.song)) {

									List<Music> list = new ArrayList<>();
									String artist = cursor
											.getString(cursor
													.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
									String url = cursor
											.getString(cursor
													.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
									long duration = cursor
											.getLong(cursor
													.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
									Music music = new Music(title, artist, url,
											duration);
									list.add(music);

									retAnswer.answer = "为您播放" + title;
									retAnswer.bus = list;
									retAnswer.action = "music";

									break;
								}
							}
							cursor.close();
						}

						// When no local title matched, the first network result's download url is
						// used, with an empty artist and zero duration.
						if(!"music".equals(retAnswer.action) && retJson.data != null && retJson.data.result != null
								&& !retJson.data.result.isEmpty()) {

							retAnswer.action = "music";
							retAnswer.answer = "为您网络播放" + retJson.semantic.slots.song;

							List<RetJson.Result> resultList = retJson.data.result;

							RetJson.Result result = resultList.get(0);
							Music music = new Music(retJson.semantic.slots.song, "", result.downloadUrl, 0L);

							List<Music> list = new ArrayList<>();
							list.add(music);

							retAnswer.bus = list;
						}
					}
				}else{
					FeedbackJson(retAnswer, strTemp);
				}
			} else if("TRANSLATION".equals(retJson.operation)) {
				if("translation".equals(retJson.service)){
					retAnswer.action = "translation";
				}else{
					FeedbackJson(retAnswer, strTemp);
				}
			}else if("LAUNCH".equals(retJson.operation)) {
				if("app".equals(retJson.service)){
					retAnswer.action = "app";

					PackageManager pm = vvContext.getPackageManager();
					List<PackageInfo> packageList = pm.getInstalledPackages(0);

					String[] pn = new String[2];

					// Labels are compared case-insensitively: an exact match goes to pn[0] and a
					// partial match to pn[1], and each slot keeps the last package matched. Asking
					// for "map", a label "Maps" fills pn[1] and "MAP" fills pn[0].
					for (PackageInfo pi : packageList) {
						try {
							ApplicationInfo appInfo = pm.getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
							String name = pm.getApplicationLabel(appInfo).toString();

							if(name.toUpperCase().contains(retJson.semantic.slots.name.toUpperCase())) {
								if(name.equalsIgnoreCase(retJson.semantic.slots.name)) {
									pn[0] = pi.packageName;
								}else {
									pn[1] = pi.packageName;
								}
							}

						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					// An exact label match is preferred, and the chosen package name is returned
					// in bus.
					if(pn[0] == null && pn[1] != null) {
						retAnswer.answer = "正在为您打开" + retJson.semantic.slots.name;
						retAnswer.bus = pn[1];
					}else if(pn[0] != null) {
						retAnswer.answer = "正在为您打开" + retJson.semantic.slots.name;
						retAnswer.bus = pn[0];
					}else{
						String[] answers = {"可能您还没有安装这个应用","没有找到这个应用~"};
						retAnswer.answer = randomAnswer(answers);
					}

				}else{
					FeedbackJson(retAnswer, strTemp);
				}
			} else if("VIEW".equals(retJson.operation)) {
				if("schedule".equals(retJson.service)) {
					StringBuffer buffer = new StringBuffer();
					SharedPreferences sharedPreferences= vvContext.getSharedPreferences("plan",Context.MODE_PRIVATE);
					Set<String> tempSet = sharedPreferences.getStringSet("times", null);
					if (tempSet != null){
						// Each stored reminder is shown as its formatted trigger time followed by
						// its content and a newline.
						for(String temp : tempSet) {
							String[] time = temp.split("A");
							buffer.append(Tools.getlongToDate(Long.parseLong(time[0])));
							buffer.append(time[1] + "\n");
						}
					}
					if("".equals(buffer.toString())) {
						String[] answers = {"您暂时没有日程","您没有任何提醒~"};
						retAnswer.answer = randomAnswer(answers);
					}else{
						retAnswer.answer = buffer.toString();
					}
				}
			} else if("ROUTE".equals(retJson.operation)) {
				if("map".equals(retJson.service)) {
					// Routes are answered only when the start is the current position; the
					// destination POI is returned in bus.
					if("CURRENT_POI".equals(retJson.semantic.slots.startLoc.poi)) {
						retAnswer.action = "poi_route";
						retAnswer.answer = "正在查询，请稍后";
						retAnswer.bus = retJson.semantic.slots.endLoc.poi;
					}else{
						retAnswer.answer = "没有找到~";
					}
				}
			} else if("POSITION".equals(retJson.operation)) {
				if("map".equals(retJson.service)) {
					retAnswer.action = "poi";
					retAnswer.answer = "正在查询，请稍后";
					retAnswer.bus = retJson.semantic.slots.location.poi;
				}
			} else if("smartHome".equals(retJson.service)) {
				if("light".equals(retJson.device)) {
					if("OPEN".equals(retJson.operation)) {
						
					}
				}
			} else if("hotel".equals(retJson.service)) {
				retAnswer.action = "poi";
				retAnswer.bus = "酒店";
				retAnswer.answer = "正在查询，请稍后";
			}else{

				FeedbackJson(retAnswer, strTemp);
			}
			// Any branch that leaves answer unset ends in the placeholder reply, which also
			// replaces any action or bus the branch had set.
			if(retAnswer.answer == null || retAnswer.answer == "") {
				FeedbackJson(retAnswer, strTemp);
			}
		}
		return retAnswer;
	}

	/**
	 * Marks a result as unsupported: action "undefine", the raw JSON in bus for the caller, and a
	 * fixed reply text.
	 */
	private void FeedbackJson(RetAnswer retAnswer, String strTemp) {
		retAnswer.action = "undefine";
		retAnswer.bus = strTemp;
		retAnswer.answer = "这个功能还没有完成，程序猿正在拼命完成";
	}

	/**
	 * isDay true gives yyyy-MM-dd with a zero-padded month and day; false adds hour and minute
	 * without padding, so 9:05 becomes "9:5".
	 */
	@SuppressLint("DefaultLocale")
	public static String getDate(boolean isDay) {

		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.format("%02d", (c.get(Calendar.MONTH) + 1));
		String day = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();

		if(isDay) {

			sbBuffer.append(year + "-" + month + "-" + day);

		}else{

			sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
					+ mins);
		}

		return sbBuffer.toString();
	}

	/**
	 * Matches contacts by exact display name and returns the first number of the first matching
	 * contact that has one; it returns null when no contact matches.
	 */
	public String getNumberByName(String compareName) {

		String Number = null;

		ContentResolver cr = vvContext.getContentResolver();

		Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);

		while (phones.moveToNext()) {

			int nameFieldColumnIndex = phones.getColumnIndex(Phone.DISPLAY_NAME);
			String name = phones.getString(nameFieldColumnIndex);

			if (!name.equals(compareName)) {
				continue;
			}

			String contactId = phones.getString(phones
					.getColumnIndex(ContactsContract.Contacts._ID));

			// Each matching contact's numbers are fetched by its contact id from the phone table.
			Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
					+ " = " + contactId, null, null);

			// A contact with this name but no number lets the search go on
			if (phone.moveToNext()) {
				Number = phone.getString(phone.getColumnIndex(Phone.NUMBER));
				phone.close();
				break;
			}
			phone.close();
		}
		phones.close();

		return Number;

	}

	/**
	 * ACTION_SENDTO opens a messaging app with the body filled in rather than sending the message
	 * directly.
	 */
	public void SendSMS(String PhoneNumber, String Msg) {

		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ PhoneNumber));
		sms.putExtra("sms_body", Msg);
		sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		vvContext.startActivity(sms);
	}

	/**
	 * Sends a GET with a 10 s connect and 5 s read timeout and returns the body only on HTTP 200,
	 * otherwise null.
	 */
	public static String get(String data) {

		HttpURLConnection conn = null;
		try {
			URL url = new URL(data);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				return getStringFromInputStream(is);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs after the body has been read in full, because the return value is computed
				// before finally.
				conn.disconnect();
			}
		}

		return null;
	}

	/**
	 * The body is a fixed string, while the URL-encoded data goes in a "q" request header next to
	 * "type"; on HTTP 200 the response lines are joined with a trailing newline each, and every
	 * other case gives null.
	 */
	public String post(String pathUrl, String data) {
		URL url;
		try {
			url = new URL(pathUrl);

			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

			httpConn.setDoOutput(true);// 使用 URL 连接进行输出
			httpConn.setDoInput(true);// 使用 URL 连接进行输入
			httpConn.setUseCaches(false);// 忽略缓存
			httpConn.setRequestMethod("POST");// 设置URL请求方法

			String requestString = "客服端要以以流方式发送到服务端的数据...";

			// 设置请求属性
			// 获得数据字节数据
			byte[] requestStringBytes = requestString.getBytes("utf-8");

			httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
			httpConn.setRequestProperty("Content-Type", "application/octet-stream");
			httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			httpConn.setRequestProperty("Charset", "UTF-8");

			String source = URLEncoder.encode(data, "utf-8");
			httpConn.setRequestProperty("q", source);
			httpConn.setRequestProperty("type", "a");

			OutputStream outputStream = httpConn.getOutputStream();

			// 把数据写入请求的 Body
			outputStream.write(requestStringBytes);
			outputStream.close();

			int responseCode = httpConn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
				// 当正确响应时处理数据
				StringBuffer sb = new StringBuffer();
				BufferedReader responseReader = new BufferedReader(
						new InputStreamReader(httpConn.getInputStream(), "utf-8"));
				String readLine;
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				return sb.toString(); //获得返回的字符串
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads in 1 KB chunks until end of stream, closes the input, and decodes the bytes with the
	 * platform default charset.
	 */
	public static String getStringFromInputStream(InputStream is)
			throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] buff = new byte[1024];

		// 通过循环写入到内存输出流中
		while (true) {
			int len = is.read(buff);
			if (len == -1) {
				// 循环结束
				break;
			}
			baos.write(buff, 0, len);
		}

		is.close();

		String html = baos.toString();

		baos.close();

		return html;
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or an empty string if hashing
	 * fails.
	 */
	public static String getMD5(String info) {

		String encryptResult = "";

		try {

			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(info.getBytes("UTF-8"));

			byte[] encryption = md5.digest();

			StringBuffer strBuf = new StringBuffer();

			for (int i = 0; i < encryption.length; i++) {

				// Single-digit bytes are zero-padded, e.g. 0x0a gives "a" and is written as "0a",
				// which keeps the length at 32.
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
					strBuf.append("0").append(
							Integer.toHexString(0xff & encryption[i]));
				} else {
					strBuf.append(Integer.toHexString(0xff & encryption[i]));
				}
			}

			return strBuf.toString();

		} catch (NoSuchAlgorithmException e) {

		} catch (UnsupportedEncodingException e) {

		}

		return encryptResult;

	}

	/**
	 * Keeps only reminders whose trigger time is still in the future; a missing or empty set is
	 * left untouched.
	 */
	public static void removeTimeOutPlan(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("plan",Context.MODE_PRIVATE);
		Set<String> set = preferences.getStringSet("times", null);
		Set<String> newSet = new HashSet<String>();
		if (set != null && !set.isEmpty()){
			Iterator<String> it = set.iterator();
			while (it.hasNext()){
				String tempPlan = it.next();
				String[] plan = tempPlan.split("A");
				long time = Long.parseLong(plan[0]);
				if (System.currentTimeMillis() < time){
					newSet.add(tempPlan);
				}
			}
			SharedPreferences.Editor et = preferences.edit();
			et.putStringSet("times",newSet);
			et.commit();
		}
	}

	/**
	 * Removes every occurrence of each string in turn, e.g. {"A","B"} applied to "ABCAB" gives
	 * "C".
	 */
	public static String replaceAll(String string, String[] oldChars) {
		for (int i = 0; i < oldChars.length; i++) {
			string = string.replace(oldChars[i], "");
		}
		return string;
	}

	/**
	 * Picks a uniformly random entry; an empty array makes nextInt throw.
	 */
	public static String randomAnswer(String[] answers) {
		Random random = new Random();
		int s = random.nextInt(answers.length) % answers.length;
		return answers[s];
	}

	/**
	 * Each root in the local table is a regular expression that must match the whole text; only
	 * the first matching root is used, and null means no rule matched.
	 */
	public DatabaseAnswer getDataBaseAnswer(String text) {
		DatabaseAnswer answer = null;

		Cursor cursor = database.rawQuery("select root from local", null);

		while (cursor.moveToNext()) {
			Log.e("vvTag",cursor.getString(0) + "");
			if (!text.matches(cursor.getString(0))) {
				continue;
			}

			Cursor result = database.rawQuery("select root , regexp , answer , type from local where root=?", new String[] { cursor.getString(0) });

			if (result.moveToNext()) {

				String root = result.getString(0);
				String regexp = result.getString(1);
				String answerText = result.getString(2);
				String type = result.getString(3);

				// Types A and N carry a fixed answer, and the keyword "answer" marks them; other
				// types pull a keyword out of the text.
				if ("A".equals(type)  || "N".equals(type)) {
					answer = new DatabaseAnswer(answerText, "answer");
				} else {
					String keyWord = getObjectRoot(text, root, regexp, type);
					answer = new DatabaseAnswer(answerText, keyWord);
				}
			}
			result.close();

			break;
		}
		cursor.close();
		return answer;
	}

	/**
	 * Type F replaces regexp matches with "~" and strips the text around them. For "play jazz now"
	 * with regexp "jazz", the pieces are "play " and " now", and removing both leaves "jazz". Type
	 * T drops the first regexp match, and anything else gives null.
	 */
	private String getObjectRoot(String text, String root, String regexp, String type) {
		if ("F".equals(type)) {
			if (text.matches(root)) {
				String temp = text.replaceAll(regexp, "~");
				System.out.println(temp);
				String[] ss = temp.split("~+");
				String s;
				if (ss.length > 1) {
					// ss[0] is used as a regular expression and ss[1] as literal text.
					String temp2 = text.replaceAll(ss[0], "");
					s = temp2.replace(ss[1], "");
				} else {
					s = text.replaceAll(ss[0], "");
				}
				System.out.println(s);
				return s;
			}
		} else if ("T".equals(type)) {

			return text.replaceFirst(regexp, "");

		}
		return null;
	}

	/**
	 * Starts the launcher activity of an installed package in a new task, and does nothing if the
	 * package or its launcher activity is not found.
	 */
	public static void doStartApplicationWithPackageName(
			String packagename) {
		// 通过包名获取此APP信息
		PackageInfo packageinfo = null;
		try {
			packageinfo = vvContext.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		// 该类别定义了一个启动器，它用于作为应用程序的初始 Activity。
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = vvContext.getPackageManager()
				.queryIntentActivities(resolveIntent, 0);

		// Only the first launcher activity the package manager reports is started.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			vvContext.startActivity(intent);
		}
	}

}
