package com.dormerex.wineplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * The server stand-in (stubs/server) started in this JVM on 127.0.0.1:8086, where the proxy setting
 * sends the app's requests. It is loaded by the system class loader, so every Robolectric sandbox
 * talks to one server and sees one store.
 */
public final class StandIn {

	private static Object call(String name, Object... args) {
		try {
			Class<?> server = ClassLoader.getSystemClassLoader().loadClass("wineserver.WineServer");
			for (Method m : server.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					return m.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the stand-in once; later calls find it running. */
	public static void start() {
		call("start");
	}

	/** The last verification code the stand-in made for a phone number or email address. */
	public static String code(String account) {
		return (String) call("lastCode", account);
	}

	/** The stand-in's whole store as JSON, to check what it stored. */
	public static String state() {
		return (String) call("state");
	}

	/** Posts the fields (name, value, ...) straight to the stand-in as the app's KJHttp does (test set-up) and returns its answer. */
	public static String post(String url, String... fields) {
		final String[] answer = new String[1];
		HttpParams params = new HttpParams();
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		new KJHttp().post(url, params, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				answer[0] = t;
			}
		});
		until(() -> answer[0] != null);
		return answer[0];
	}

	/**
	 * Runs the main looper until done holds (the stand-in's answers arrive on other threads and are
	 * posted to it), failing after ten seconds.
	 */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the stand-in's answer");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
