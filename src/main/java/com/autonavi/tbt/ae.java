/*
 * Task callback that hands finished tasks back to ad: b() calls a(task, false), which unlists the
 * task without cancelling it, and a() does nothing.
 */
package com.autonavi.tbt;

class ae implements af.a{

	final ad a;

	ae(ad pool) {
        this.a = pool;
    }
	
	@Override
	public void a(af task) {
		
	}

	@Override
	public void b(af task) {
		a.a(task, false);
	}

}
