package com.ralmetia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.JobSchedulerImpl;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.JobIntentService;

import com.drataro.sdk.PMS;
import com.drataro.sdk.PMSPopup;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.MQTTBinder;
import com.drataro.sdk.push.mqtt.MQTTScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part around the app in Robolectric: a fresh process, the main looper run in
 * steps of real and virtual time, and the activities and services the app asks for built and
 * started.
 */
public final class Host {
	private static int startId;
	private static final Map<Integer, Deque<JobWorkItem>> work = new HashMap<>();
	private static JobScheduler jobs;

	private Host() {
	}

	/** Drops the process-wide singletons, as a new process would start without them, and sets up the system's side: JobScheduler and the process list. */
	public static void newProcess() throws Exception {
		// These singletons are static, so a test that builds one before newProcess runs keeps the
		// previous test's instance.
		setStatic(PMSDB.class, "mInstance");
		setStatic(PMS.class, "instancePms");
		setStatic(PMS.class, "instancePmsPopup");
		setStatic(PMSPopup.class, "instance");
		setStatic(MQTTBinder.class, "instance");
		setStatic(MQTTBinder.class, "child");
		setStatic(MQTTScheduler.class, "instance");
		// Android's JobScheduler keeps the work enqueued with a job; Robolectric's drops it.
		work.clear();
		jobs = new JobSchedulerImpl(app(), null) {
			@Override
			public int enqueue(JobInfo job, JobWorkItem item) {
				synchronized (work) {
					// Work is kept per job id in the order it was enqueued.
					work.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(item);
				}
				return super.enqueue(job, item);
			}
		};
		shadowOf(app()).setSystemService(Context.JOB_SCHEDULER_SERVICE, jobs);
		// JobIntentService keeps one enqueuer per service, and that enqueuer may hold an earlier
		// test's JobScheduler; clearing the map makes the next enqueue take the new one.
		Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
		enqueuers.setAccessible(true);
		((Map<?, ?>) enqueuers.get(null)).clear();
		// The app's process on top, as Android reports it while the app is in front.
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		front.processState = ActivityManager.PROCESS_STATE_TOP;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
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
			// The real sleep lets background threads run; idleFor then advances the main looper's
			// clock and runs what is due.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Steps until the condition holds or the real time is up; returns the condition. */
	public static boolean runUntil(BooleanSupplier condition, long realMillis) {
		// The limit is wall time: each step takes at least 20 ms, so 5000 ms allows at most about
		// 250 steps, or 25 s of looper time.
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
		// startId keeps counting across tests, because newProcess never resets it.
		return Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, ++startId).get();
	}

	/** Starts each pending job as JobScheduler would: binds its service and hands it the job with the work kept for it. */
	@SuppressWarnings("unchecked")
	public static List<JobInfo> runJobs() throws Exception {
		List<JobInfo> pending = jobs.getAllPendingJobs();
		for (JobInfo job : pending) {
			// Cancelling first means a later runJobs call will not start the same job again.
			jobs.cancel(job.getId());
			Intent intent = new Intent().setComponent(job.getService());
			Service service = Robolectric.buildService((Class<Service>) appClass(intent), intent).create().get();
			Binder callback = new Binder();
			callback.attachInterface(new IJobCallback.Default() {
				@Override
				public JobWorkItem dequeueWork(int jobId) {
					synchronized (work) {
						// Returning null once the queue is empty is what ends the service's work
						// loop.
						return work.containsKey(jobId) ? work.get(jobId).poll() : null;
					}
				}

				@Override
				public boolean completeWork(int jobId, int workId) {
					return true;
				}
			}, IJobCallback.Stub.DESCRIPTOR);
			IJobService.Stub.asInterface(service.onBind(intent)).startJob(new JobParameters(callback, null, job.getId(),
					job.getExtras(), null, null, 0, false, false, false, null, null, null));
		}
		return pending;
	}

	private static Class<?> appClass(Intent intent) throws ClassNotFoundException {
		// Implicit intents and other packages' components give null.
		if (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName())) {
			return null;
		}
		return Class.forName(intent.getComponent().getClassName());
	}
}
