package com.ralmetia;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.drataro.sdk.PMS;
import com.drataro.sdk.PMSPopup;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.MQTTBinder;
import com.drataro.sdk.push.mqtt.MQTTScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part around the app in Robolectric: a fresh process, the main looper run in
 * steps of real and virtual time, and the activities and services the app asks for built and
 * started.
 */
public final class Host {
	private static int startId;

	private Host() {
	}

	/** Drops the process-wide singletons, as a new process would start without them. */
	public static void newProcess() throws Exception {
		setStatic(PMSDB.class, "mInstance");
		setStatic(PMS.class, "instancePms");
		setStatic(PMS.class, "instancePmsPopup");
		setStatic(PMSPopup.class, "instance");
		setStatic(MQTTBinder.class, "instance");
		setStatic(MQTTBinder.class, "child");
		setStatic(MQTTScheduler.class, "instance");
	}

	private static void setStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** One step: 20 ms of real time for the app's threads, then 100 ms of the main looper's time. */
	public static void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Steps until the condition holds or the real time is up; returns the condition. */
	public static boolean runUntil(BooleanSupplier condition, long realMillis) {
		long end = System.currentTimeMillis() + realMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step();
		}
		return true;
	}

	/** Builds and resumes the activity an intent names, or returns null when it is not one of the app's. */
	@SuppressWarnings("unchecked")
	public static Activity startActivity(Intent intent) throws ClassNotFoundException {
		Class<?> cls = appClass(intent);
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			return null;
		}
		return Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
	}

	/** Creates the service an intent names and hands it the intent, as startService would. */
	@SuppressWarnings("unchecked")
	public static Service startService(Intent intent) throws ClassNotFoundException {
		Class<?> cls = appClass(intent);
		if (cls == null || !Service.class.isAssignableFrom(cls)) {
			return null;
		}
		return Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, ++startId).get();
	}

	private static Class<?> appClass(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName())) {
			return null;
		}
		return Class.forName(intent.getComponent().getClassName());
	}
}
