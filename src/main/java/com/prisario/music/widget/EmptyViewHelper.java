package com.prisario.music.widget;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.BaseFragment2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a fragment's load cycle and the database writes of the lists off the UI thread, one task at
 * a time, in the order given.
 */
public final class EmptyViewHelper
{
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "EmptyViewHelper");
			thread.setDaemon(true);
			return thread;
		}
	});

	private EmptyViewHelper()
	{
	}

	/**
	 * Runs fragment.loadData() off the UI thread, then hands its result to fragment.onDataLoaded on
	 * the UI thread while the fragment is still added.
	 */
	public static void update(final BaseFragment2 fragment)
	{
		EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Object data = call(fragment, "loadData", new Class<?>[0]);
				HANDLER.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (fragment.isAdded())
						{
							call(fragment, "onDataLoaded", new Class<?>[] { Object.class }, data);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs a task (a database write) off the UI thread.
	 */
	public static void execute(Runnable task)
	{
		EXECUTOR.execute(task);
	}

	/**
	 * Calls one of BaseFragment2's protected data hooks (overridden by the fragment).
	 */
	private static Object call(BaseFragment2 fragment, String name, Class<?>[] types, Object... args)
	{
		try
		{
			Method method = BaseFragment2.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(fragment, args);
		} catch (InvocationTargetException e)
		{
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
