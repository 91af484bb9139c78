package android.support.v4.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN for the support library's JobIntentService (not served by Maven Central): enqueued work
 * starts the service, each work item runs onHandleWork on a worker thread and then stops it;
 * onStopCurrentWork is called when the service is destroyed while work still runs.
 */
public abstract class JobIntentService extends Service {
	private Thread mWorker;

	public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
		context.startService(new Intent(work).setComponent(new ComponentName(context, cls)));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				onHandleWork(intent);
				stopSelf(startId);
			}
		}, getClass().getSimpleName());
		mWorker.start();
		return START_NOT_STICKY;
	}

	protected abstract void onHandleWork(Intent intent);

	public boolean onStopCurrentWork() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWorker != null && mWorker.isAlive()) {
			onStopCurrentWork();
		}
	}
}
