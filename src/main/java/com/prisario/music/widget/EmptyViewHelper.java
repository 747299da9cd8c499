package com.prisario.music.widget;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.BaseFragment2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a fragment's load cycle and the database writes of the lists off the UI thread, one task at
 * a time, in the order given.
 */
public final class EmptyViewHelper
{
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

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
				final Object data = fragment.runLoadData();
				HANDLER.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (fragment.isAdded())
						{
							fragment.deliverData(data);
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
}
