/*
 * Lazily created singleton holding two emotion lists, both built once in the constructor. The
 * default list holds 36 entries, codes [f57]–[f76] and [f362]–[f377]. The extra list holds 33
 * entries, [f77]–[f109]. Each entry's image name is its code plus ".png".
 */
package com.u17.comic.phone.other;

import android.content.Context;

import com.u17.comic.phone.models.EmotionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class U17Emotion {
	
	/**
	 * Matches "[f", one or more digits, then "]", such as "[f57]". This is the same form the lists
	 * use.
	 */
	public static final Pattern EMOTION_PATTERN = Pattern.compile("\\[f[0-9]+\\]");

	private List<EmotionEntity> defaultEmotions;

	private List<EmotionEntity> extraEmotions;

	private static U17Emotion instance;

	/**
	 * Static, yet set by the constructor, so it keeps the context from the first getInstance call
	 * only.
	 */
	private static Context context;

	private U17Emotion(Context context) {
		this.context = context;
		defaultEmotions = this.buildDefaultEmotions();
		extraEmotions = this.buildExtraEmotions();
	}

	private List<EmotionEntity> buildDefaultEmotions() {
		// Assigns the field and returns it, so the constructor's assignment stores the same list.
		defaultEmotions = new ArrayList<EmotionEntity>();

		for (int i = 57; i <= 76; i++) {
			EmotionEntity emotionEntity = EmotionEntity.createFromCode("[f" + i + "]");
			defaultEmotions.add(emotionEntity);
		}

		for (int i = 362; i <= 377; i++) {
			EmotionEntity emotionEntity = EmotionEntity.createFromCode("[f" + i + "]");
			defaultEmotions.add(emotionEntity);
		}
		return defaultEmotions;
	}

	private List<EmotionEntity> buildExtraEmotions() {
		extraEmotions = new ArrayList<EmotionEntity>();

		for (int i = 77; i <= 109; i++) {
			EmotionEntity emotionEntity = EmotionEntity.createFromCode("[f" + i + "]");
			extraEmotions.add(emotionEntity);
		}
		return extraEmotions;
	}

	/**
	 * Synchronized, so concurrent first calls create a single instance. The context passed in
	 * later calls is ignored.
	 */
	public static synchronized U17Emotion getInstance(Context context) {
		if (instance == null) {
			instance = new U17Emotion(context);
		}
		return instance;
	}

	/**
	 * Both getters return the internal lists themselves, so a caller's change is seen by every
	 * other user.
	 */
	public List<EmotionEntity> getDefaultEmotions() {
		return defaultEmotions;
	}

	public List<EmotionEntity> getExtraEmotions() {
		return extraEmotions;
	}
}
