/*
 * Gson target for weather results; it reuses RetJson's Semantic and WebPage and adds a list of
 * daily results with per-day fields.
 */
package com.melvetor.vv.domain;

import java.util.List;

/**
 * 天气查询返回的 JSON，由 Gson 读取，字段名即 JSON 的键
 */
public class Weather {
	public RetJson.Semantic semantic;
	public RetJson.WebPage webPage;
	public Data data;

	public static class Data {
		public List<Result> result;
	}

	public static class Result {
		public String city;
		public String date;
		public String weather;
		public String tempRange;
		public String humidity;
		public String wind;
	}
}
