/*
 * Gathers static helpers for ObservableFuture values: making completed or failed futures,
 * submitting work to an executor, adding fallback, timeout and mapping stages, joining several
 * futures, and attaching callbacks. The composing helpers hand their work to a dedicated future or
 * joiner class and return it at once without waiting. Only getUnchecked and getDone read a result,
 * and both read it through Waits.getWithoutInterrupt.
 */
package app.ads.signal;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Futures extends FuturesBase {
  public static <V> ObservableFuture<V> immediateFuture(@NullableDecl V value) {
    // A null value reuses the shared NULL_RESULT instance; any other value gets a new completed
    // future.
    return (value == null) ? (ObservableFuture<V>) CompletedFuture.NULL_RESULT : new CompletedFuture<V>(value);
  }
  public static <V> ObservableFuture<V> submitCallable(Callable<V> callable, Executor executor) {
    RunnableFutureTask<V> task = RunnableFutureTask.create(callable);
    // The task is returned right after it is handed to the executor, so it may still be pending or
    // running.
    executor.execute(task);
    return task;
  }
  public static <O> ObservableFuture<O> submitAsync(AsyncSupplier<O> callable, Executor executor) {
    RunnableFutureTask<O> task = new RunnableFutureTask<O>(callable);
    executor.execute(task);
    return task;
  }
  public static <V, X extends Throwable> ObservableFuture<V> catching(ObservableFuture<? extends V> input, Class<X> exceptionType, ResultFunction<? super X, ? extends V> fallback, Executor executor) {
    return FallbackFuture.create(input, exceptionType, fallback, executor);
  }
  public static <V> ObservableFuture<V> withTimeout(ObservableFuture<V> delegate, long time, TimeUnit unit, ScheduledExecutorService scheduledExecutor) {
    // A delegate that is already done is returned unchanged, so no deadline future is created and
    // nothing is scheduled.
    return delegate.isDone() ? delegate : DeadlineFuture.create(delegate, time, unit, scheduledExecutor);
  }
  public static <I, O> ObservableFuture<O> transform(ObservableFuture<I> input, ResultFunction<? super I, ? extends O> function, Executor executor) {
    return MappedFuture.create(input, function, executor);
  }
  public static <I, O> ObservableFuture<O> transformAsync(ObservableFuture<I> input, ValueFunction<? super I, ? extends O> function, Executor executor) {
    return MappedFuture.create(input, function, executor);
  }
  public static <V> ObservableFuture<List<V>> allAsList(Iterable<? extends ObservableFuture<? extends V>> futures) {
    return new AllResultsFuture(FrozenList.copyOf(futures), true);
  }
  public static <V> V getUnchecked(Future<V> future) {
    Require.notNull(future);
    try {
      return Waits.getWithoutInterrupt(future);
    } catch (ExecutionException e) {
      Throwable cause = e.getCause();
      if (cause instanceof Error) {
        throw new FutureError((Error) cause);
      }
      throw new UncheckedFutureException(cause);
    }
  }
  public static <V> ObservableFuture<V> immediateFailedFuture(Throwable throwable) {
    Require.notNull(throwable);
    return new CompletedFuture.Failed<V>(throwable);
  }
  public static <V> void addCallback(ObservableFuture<V> future, ResultCallback<? super V> callback, Executor executor) {
    Require.notNull(callback);
    future.addListener(new CallbackRunner(future, callback), executor);
  }
  public static <V> FutureJoiner<V> whenAllComplete(Iterable<? extends ObservableFuture<? extends V>> futures) {
    // The false flag separates this joiner from whenAllSucceed, which passes true for the same
    // inputs.
    return new FutureJoiner<V>(false, FrozenList.copyOf(futures), null);
  }
  public static <V> FutureJoiner<V> whenAllSucceed(Iterable<? extends ObservableFuture<? extends V>> futures) {
    return new FutureJoiner<V>(true, FrozenList.copyOf(futures), null);
  }
  @SafeVarargs
  public static <V>FutureJoiner<V> whenAllComplete(ObservableFuture<? extends V>... futures) {
    return new FutureJoiner<V>(false, FrozenList.copyOf(futures), null);
  }
  @SafeVarargs
  public static <V>FutureJoiner<V> allFutures(ObservableFuture<? extends V>... futures) {
    // Builds the same joiner as the varargs whenAllComplete, with the flag false.
    return new FutureJoiner<V>(false, FrozenList.copyOf(futures), null);
  }
  public static <V> V getDone(Future<V> future) throws ExecutionException {
    // Completion is checked first, so the read below is only reached for a done future; a pending
    // one fails at once with its description in the message.
    if(!future.isDone()){
      throw new IllegalStateException(MessageText.format("Future was expected to be done: %s", future));
    }
    return Waits.getWithoutInterrupt(future);
  }
}
