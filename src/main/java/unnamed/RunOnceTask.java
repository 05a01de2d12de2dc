package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class RunOnceTask extends TimerTask {

	final Runnable task;
	final Timer    timer;
	
	public RunOnceTask(Runnable task, Timer timer) {
		super();
		this.task = task;
		this.timer = timer;
	}

	@Override
	public final void run() {
		task.run();
		timer.cancel();
	}

}
