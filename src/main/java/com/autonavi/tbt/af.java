package com.autonavi.tbt;

/**
 * A task of the pool ad. Its run() tells the pool's callback k when it starts and when it ends, so
 * a finished task leaves the pool's list.
 */
public abstract class af implements Runnable {

	a k;

	interface a {
		void a(af task);

		void b(af task);
	}

	/**
	 * The work of the task.
	 */
	protected abstract void a();

	@Override
	public final void run() {
		try {
			if (k != null) {
				k.a(this);
			}
			a();
		} finally {
			if (k != null) {
				k.b(this);
			}
		}
	}
}
