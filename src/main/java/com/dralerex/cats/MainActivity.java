package com.dralerex.cats;

import android.os.Bundle;

import com.dralerex.quiz.QuizActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

public class MainActivity extends QuizActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enlarge the image memory cache and bitmap pool by 1.5x
		Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
	}

}
