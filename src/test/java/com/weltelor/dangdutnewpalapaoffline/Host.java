package com.weltelor.dangdutnewpalapaoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the phone's part for the app under Robolectric: mounted external storage, a media store, a media
 * player that knows each track's length, the bound AudioService, and each started-service intent delivered
 * to a live instance of its service.
 */
final class Host
{
	static final int TRACK_MS = 5000;
	
	/** The platform's media store, as far as the service uses it: it registers the sounds. */
	public static class MediaProvider extends ContentProvider {
		static final List<ContentValues> inserted = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "audio/mpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			return ContentUris.withAppendedId(uri, inserted.size());
		}
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
	
	final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<String, Service>();
	final AudioService audio;
	
	Host()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		audio = (AudioService) service(new ComponentName(app, AudioService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
			audio.onBind(new Intent()));
	}
	
	Service service(ComponentName component)
	{
		Service service = services.get(component.getClassName());
		if (service == null)
		{
			try
			{
				service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class))
					.create().get();
			}
			catch (ClassNotFoundException e)
			{
				throw new AssertionError(e);
			}
			services.put(component.getClassName(), service);
		}
		return service;
	}
	
	/** Runs an IntentService's work for the intent on this thread, as its worker thread would. */
	static void handle(Service service, Intent intent)
	{
		try
		{
			Method handle = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(service, intent);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
	
	/** Delivers every service intent started so far, and those they start, with the main looper idled between. */
	void run()
	{
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
		{
			Service service = service(intent.getComponent());
			if (service instanceof IntentService)
			{
				handle(service, intent);
			}
			else
			{
				service.onStartCommand(intent, 0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
