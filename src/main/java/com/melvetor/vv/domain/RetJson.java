/*
 * Plain field tree mirroring the understanding JSON. Gson fills it by field name, so renaming a
 * field breaks that key's mapping. Absent keys leave objects null and rc at 0.
 */
package com.melvetor.vv.domain;

import java.util.List;

/**
 * 语义理解返回的 JSON，由 Gson 读取，字段名即 JSON 的键
 */
public class RetJson {
	public int rc;
	public String text;
	public String operation;
	public String service;
	public String device;
	public Answer answer;
	public Semantic semantic;
	public WebPage webPage;
	public Data data;

	public static class Answer {
		public String text;
	}

	public static class Semantic {
		public Slots slots;
	}

	public static class Slots {
		public String name;
		public String content;
		public String category;
		public String song;
		public Location location;
		/**
		 * startLoc and endLoc reuse Location; route and trip results fill either city or poi.
		 */
		public Location startLoc;
		public Location endLoc;
		public DateTime datetime;
		public DateTime startDate;
	}

	public static class Location {
		public String city;
		public String cityAddr;
		public String area;
		public String poi;
	}

	public static class DateTime {
		public String date;
		public String time;
	}

	public static class WebPage {
		public String header;
		public String url;
	}

	public static class Data {
		public List<Result> result;
	}

	public static class Result {
		public String downloadUrl;
	}
}
