/*
 * The tests read the pool's private field c through reflection as a map whose keys are the listed
 * tasks, and one test replaces field b with its own executor. After a task finishes, they poll
 * that map for up to about a second, 50 rounds of 20 ms, since the task only has to leave it
 * eventually.
 */
package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class PoolTest {

	private static Map<?, ?> listed(ad pool) throws Exception {
		java.lang.reflect.Field c = ad.class.getDeclaredField("c");
		c.setAccessible(true);
		return (Map<?, ?>) c.get(pool);
	}

	@Test
	public void aListedTaskRunsOnceAndLeavesTheListWhenFinished() throws Exception {
		// go holds the task inside a() so the second submission and the first check happen while
		// it is still running; done signals that a() has returned.
		final CountDownLatch go = new CountDownLatch(1), done = new CountDownLatch(1);
		final AtomicInteger runs = new AtomicInteger();
		af task = new af() {
			@Override
			protected void a() {
				runs.incrementAndGet();
				try {
					go.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				done.countDown();
			}
		};
		ad pool = ad.a(2);
		pool.a(task);
		// The same task is submitted again while it runs, and the final count of one checks that
		// it did not run a second time.
		pool.a(task);
		assertTrue(listed(pool).containsKey(task));
		go.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		for (int i = 0; i < 50 && listed(pool).containsKey(task); i++)
			Thread.sleep(20);
		assertFalse(listed(pool).containsKey(task));
		assertEquals(1, runs.get());
	}

	@Test
	public void aTaskThatEndsBeforeItIsListedStillLeavesTheList() throws Exception {
		ad pool = ad.a(2);
		// Submitting returns late, so the task ends before it is listed.
		java.lang.reflect.Field b = ad.class.getDeclaredField("b");
		b.setAccessible(true);
		b.set(pool, new java.util.concurrent.ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new java.util.concurrent.LinkedBlockingQueue<Runnable>()) {
			@Override
			public java.util.concurrent.Future<?> submit(Runnable task) {
				java.util.concurrent.Future<?> future = super.submit(task);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return future;
			}
		});
		final CountDownLatch done = new CountDownLatch(1);
		af task = new af() {
			@Override
			protected void a() {
				done.countDown();
			}
		};
		pool.a(task);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		for (int i = 0; i < 50 && listed(pool).containsKey(task); i++)
			Thread.sleep(20);
		assertFalse(listed(pool).containsKey(task));
	}

	@Test
	public void aStoppedPoolIsBuiltAnew() {
		ad first = ad.a(1);
		// The no-argument a() is called between the two a(1) calls, and the test expects a
		// different instance afterwards.
		ad.a();
		assertNotSame(first, ad.a(1));
	}
}
