package com.dralerex.cats;

import android.os.Bundle;

import com.dralerex.quiz.QuizActivity;

import app.request.factory.c_2;
import app.request.factory.g;
import d.c.a.t.j;

public class MainActivity extends QuizActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enlarge the image memory cache and bitmap pool by 1.5x
		c_2 imageLoader = c_2.b(this);
		g priority = g.HIGH;
		j.a();
		d.c.a.t.g memoryCalculator = (d.c.a.t.g) imageLoader.c;
		synchronized (memoryCalculator) {
			memoryCalculator.e(memoryCalculator.c = Math.round(memoryCalculator.b * 1.5f));
		}
		imageLoader.b.c(1.5f);
		imageLoader.k = priority;
	}

}
