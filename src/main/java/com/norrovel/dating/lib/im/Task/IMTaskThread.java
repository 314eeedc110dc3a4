/*
 * Single worker thread that runs queued tasks one at a time in FIFO order. Every queue change, and
 * the wait for work, goes through operate, which is synchronized on this thread, so producers and
 * the worker never touch the list at once. For each task, run passes getParam2's value to
 * setParam, creates a value with getParam, and releases it with closeParam even if execute throws
 * a RuntimeException.
 */
package com.norrovel.dating.lib.im.Task;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class IMTaskThread<T> extends Thread{
	/** 添加任务,执行任务,清空任务,停止线程,按类清除任务 **/
	private static final int IM_ADD_TASK = 0, IM_EXEC_TASK = 1, IM_ClEAR_TASK = 2, IM_STOP_THREAD = 3, IM_ClEAR_TASK_CLASS = 4;
	
	/** 任务队列 **/
	public LinkedList<IMTask> mTaskQuene = new LinkedList();
	/** 标识线程运行状态 **/
	private boolean mFlag = true;

	public IMTaskThread() {
	}

	/**
	 * 添加任务（入队）
	 */
	public void addTask(IMTask task) throws InterruptedException {
		operate(task, IM_ADD_TASK, null);
	}

	/**
	 * 操作任务队列
	 */
	private synchronized IMTask operate(IMTask task, int operate, Class<?> classT) throws InterruptedException {
		IMTask imTask = null;
		switch (operate) {
		case IM_ADD_TASK:
			if (task != null) {
				mTaskQuene.addLast(task);
				this.notify();
			}
			break;
		// When the queue is empty, the worker waits and returns null. After a notify from add or
		// stop, run loops and takes the task on its next call.
		case IM_EXEC_TASK:
			/** 判断队列中是否还有任务 **/
			if (mTaskQuene.size() == 0)
				this.wait();
			else
				imTask = mTaskQuene.removeFirst();
			break;
		case IM_ClEAR_TASK:
			mTaskQuene.clear();
			break;
		case IM_STOP_THREAD:
			mTaskQuene.clear();
			/** 将flag设置为false，终止线程 **/
			this.mFlag = false;
			this.notify();
			break;
		case IM_ClEAR_TASK_CLASS:
			if (classT != null) {
				Iterator<IMTask> tasks = mTaskQuene.iterator();
				while (tasks.hasNext()) {
					// isInstance also matches subclasses, and a task that run has already taken is
					// not removed.
					if (classT.isInstance(tasks.next())) {
						tasks.remove();
					}
				}
			}
			break;
		default:
			break;
		}
		return imTask;
	}

	public void clearTask(Class<?> classT) throws InterruptedException {
		operate(null, IM_ClEAR_TASK_CLASS, classT);
	}

	public void stopTaskThread() throws InterruptedException {
		operate(null, IM_STOP_THREAD, null);
	}

	/**
	 * 线程调度
	 */
	public void run() {
		// After stop sets mFlag to false and notifies, the woken worker exits here.
		while (mFlag) {
			try {
				/** 该方法本身进入线程等待,所以进入循环体应该是高效的 **/
				IMTask imTask = operate(null, IM_EXEC_TASK, null);
				if (imTask != null){
					imTask.setParam(getParam2());
					T t = getParam();
					try {
						imTask.execute(t);
					} catch (RuntimeException e) {
						e.printStackTrace();
					} finally {
						closeParam(t);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract T getParam();
	protected abstract void closeParam(T t);
	protected abstract Object getParam2();
}
