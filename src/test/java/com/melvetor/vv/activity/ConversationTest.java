package com.melvetor.vv.activity;

import static com.melvetor.vv.Host.*;
import static org.junit.Assert.*;

import com.iflytek.cloud.SpeechSynthesizer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

	@Test
	public void greetsAndAnswersFromTheRuleDatabase() {
		MainActivity main = start();
		assertEquals(Arrays.asList("你好！有什么可以帮到你", "已是最新版本"), chat(main));
		say(main, "");
		say(main, "我叫小明");
		assertEquals(Arrays.asList("> 我叫小明", "你好，小明"), chat(main).subList(2, 4));
		assertTrue(SpeechSynthesizer.spoken().contains("你好，小明"));
	}
}
