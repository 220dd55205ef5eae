package com.autonavi.tbt;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Process-wide task pool. Submitted tasks are listed in c until they end or are removed, and a
 * task still listed is not submitted again.
 */
public class ad {

	private ExecutorService b = null;  
    private ConcurrentHashMap<af, Future<?>> c = new ConcurrentHashMap<af, Future<?>>();  
    private af.a d = new ae(this);
    private static ad a = null;

    private ad(int nThreadPool) {
    	try {
			b = Executors.newFixedThreadPool(nThreadPool);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取线程池的实例
	 *
     * @param nThreadPool 线程池可容纳的线程数
     */
    public static synchronized ad a(int nThreadPool) {
        // Only the first call's pool size is used; later sizes are ignored until a() clears the
        // instance.
        if (a == null) {
            a = new ad(nThreadPool);
        }
        return a;
    }
    
    /**
     * 提交任务到线程池
	 *
     * @param task
     * @throws k
     */
    public synchronized void a(af task) throws k {
    	try {
            // A task already listed in c is skipped without error.
            if (!b(task)) {
                // Hands the task ae's callback, whose b() drops it from c without cancelling it. The
                // lock is held until the future is listed, so a task that ends at once waits for it.
                task.k = d;
                Future<?> future=b.submit(task);
                if(future!=null) {
                	 a(task,future);
                }
               
            }
		} catch (Throwable e) {
			// Any failure, including a submit refused after shutdown, is reported to the caller as
			// k.
			throw new k("thread pool has exception");
		}
        
    }  
    
    /**
     * 停止单例对象
	 *
     */
    public static synchronized void a(){
    	try {
			a.b();
			// Cleared so the next a(int) builds a fresh pool.
			a = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
    }  
    
    /**
     * 取消所有任务
	 *
     */
    private void b(){
    	try {
			Set<Map.Entry<af, Future<?>>> entrys=c.entrySet();
			for(Map.Entry<af, Future<?>> me:entrys){
				af task=me.getKey();
				Future<?> future=c.get(task);
				try {
					if(future!=null){
						// true interrupts tasks that are already running.
						future.cancel(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			c.clear();
			// Cancels first, then shuts down, so no listed task keeps running and no new task is
			// accepted.
			b.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * 判断某任务是否运行
	 *
     */
    private synchronized boolean b(af task) {
        boolean isRunning=false;
    	try {
			isRunning=c.containsKey(task);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    
		return isRunning;
    }  
    
    /**
     * 某任务运行后加入任务列表
	 *
     * @param task
     */
    private synchronized void a(af task,Future<?> future) {
        try {
			c.put(task, future);
		} catch (Throwable e) {
			e.printStackTrace();
		}
        
    }
	
    
    /**
     * 任务结束，删除任务列表
	 *
     * @param task
     * @param stop
     */
    synchronized void a(af task, boolean stop) {
    	try {
			// Removal always happens; the future is cancelled only when stop is true.
			Future<?> future = c.remove(task);
			if (stop && future != null) {
				future.cancel(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
        
    }  

}
