/*
 * Runs a Callable as a task body and routes its outcome into the owning RunnableFutureTask. A null
 * throwable means success and sets the result; any throwable sets the failure instead. Completion
 * is always read back from that future.
 */
package app.ads.signal;

import java.util.concurrent.Callable;

public final class CallableFutureTask extends RunnableTask {
  public final RunnableFutureTask future;
  public final Callable callable;

  public CallableFutureTask(RunnableFutureTask future, Callable callable) {
    this.future = future;
    // A null callable is rejected when the task is built, not when it runs.
    Require.notNull(callable);
    this.callable = callable;
  }

  @Override
  public final void complete(Object result, Throwable throwable) {
    if (throwable == null) {
      this.future.setResult(result);
    } else {
      this.future.setFailure(throwable);
    }
  }

  @Override
  public final boolean isDone() {
    return this.future.isDone();
  }

  @Override
  public final Object runTask() throws Exception {
    return this.callable.call();
  }

  @Override
  public final String getTaskDescription() {
    return this.callable.toString();
  }
}
