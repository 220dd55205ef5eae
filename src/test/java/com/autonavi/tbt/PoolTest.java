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
	public void aStoppedPoolIsBuiltAnew() {
		ad first = ad.a(1);
		ad.a();
		assertNotSame(first, ad.a(1));
	}
}
