// Stand-in declarations for the ad SDK internals that the files of app/ads/signal use and nothing defines (nothing in the
// app calls that package): the fewest members that let those files compile, with a body only where the name says what
// it does. They are package-private, so they share this one file.
package app.ads.signal;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ads.wrapper.WrappedObject;

// AdRequestHandler
interface AdapterHandler {
  void sendRequest(RequestBundle request, AdConfig config, AdapterHolder holder) throws AdapterException;

  Object generateSignal(RequestBundle request, AdConfig config, AdapterHolder holder) throws AdapterException, LoadException;
}

interface AdLoaderFactory {
  AdComponent create(AdRequestContext context, CallbackModule module);
}

class RequestBundle {
  RequestData requestData;

  static class RequestData {
    Parameters parameters;
  }

  static class Parameters {
    String unitName;
  }
}

class AdConfig {
  Object adapterSetting;
  Object adapterPayload;
  Object adapterParams;
}

class AdapterHolder {
  Object adapter;
  Object listener;
  Object adapterKey;
}

interface RemoteAdapter {
  void configure(Object setting) throws RemoteException;

  void loadAd(Object payload, String params, String unitName, WrappedObject context, AdapterCallback callback,
      AdapterListener listener) throws RemoteException;
}

class AdapterCallback {
  AdapterCallback(AdRequestHandler handler, AdapterHolder holder, Object reference) {
  }
}

interface AdapterListener {
}

class AdapterException extends Exception {
  AdapterException(Throwable cause) {
    super(cause);
  }
}

class LoadException extends Exception {
}

class AdapterEvents {
  AdapterEvents(AdConfig config, RemoteAdapter adapter, boolean banner) {
  }

  void setHandler(Object handler) {
  }
}

interface AdComponent {
  Object getHandler();

  Object getListener();

  Object getResult();
}

class AdRequestContext {
  AdRequestContext(RequestBundle request, AdConfig config, Object adapterKey) {
  }
}

class CallbackModule {
  CallbackModule(AdapterEvents events) {
  }
}

interface ListenerSlot {
  void setListener(AdapterListener listener);
}

// CallableFutureTask
abstract class RunnableTask {
  abstract void complete(Object result, Throwable failure);

  abstract boolean isDone();

  abstract Object runTask() throws Exception;

  abstract String getTaskDescription();
}

class RunnableFutureTask<V> extends FutureTask<V> implements ObservableFuture<V> {
  RunnableFutureTask(Callable<V> callable) {
    super(callable);
  }

  static <V> RunnableFutureTask<V> create(Callable<V> callable) {
    return new RunnableFutureTask<>(callable);
  }

  @SuppressWarnings("unchecked")
  void setResult(Object result) {
    set((V) result);
  }

  void setFailure(Throwable failure) {
    setException(failure);
  }

  /**
   * Listeners are dropped here and never run, even once the task is done; a listenable future
   * instead runs each one on its executor when it completes.
   */
  @Override
  public void addListener(Runnable listener, Executor executor) {
  }
}

final class Require {
  static void notNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
  }
}

// FormatSupportChecker
interface NumberVerifier {
  boolean isSupported(int number);
}

final class FormatProto {
  enum Format {
    ;

    static Format fromNumber(int number) {
      return null;
    }
  }
}

// Futures
class FuturesBase {
}

interface ObservableFuture<V> extends Future<V> {
  void addListener(Runnable listener, Executor executor);
}

class CompletedFuture<V> implements ObservableFuture<V> {
  @SuppressWarnings("rawtypes")
  static final ObservableFuture NULL_RESULT = new CompletedFuture<>(null);
  final V value;

  CompletedFuture(V value) {
    this.value = value;
  }

  @Override
  public V get() throws ExecutionException {
    return value;
  }

  @Override
  public V get(long timeout, TimeUnit unit) throws ExecutionException {
    return get();
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean cancel(boolean interrupt) {
    return false;
  }

  @Override
  public void addListener(Runnable listener, Executor executor) {
    executor.execute(listener);
  }

  static final class Failed<V> extends CompletedFuture<V> {
    final Throwable cause;

    Failed(Throwable cause) {
      super(null);
      this.cause = cause;
    }

    @Override
    public V get() throws ExecutionException {
      throw new ExecutionException(cause);
    }
  }
}

interface AsyncSupplier<O> extends Callable<O> {
}

interface ResultFunction<I, O> {
}

interface ValueFunction<I, O> {
}

final class FallbackFuture {
  /**
   * Returns null here, unlike a catching future, which yields the input's value or, on a failure
   * of the given type, the fallback's result.
   */
  static <V, X extends Throwable> ObservableFuture<V> create(ObservableFuture<? extends V> input, Class<X> type,
      ResultFunction<? super X, ? extends V> fallback, Executor executor) {
    return null;
  }
}

final class DeadlineFuture {
  /**
   * Returns null here, unlike a timeout future, which follows the delegate but fails once the
   * given time has passed.
   */
  static <V> ObservableFuture<V> create(ObservableFuture<V> delegate, long time, TimeUnit unit,
      ScheduledExecutorService executor) {
    return null;
  }
}

final class MappedFuture {
  /**
   * Both overloads return null here, unlike a transforming future, which holds the function
   * applied to the input's result.
   */
  static <I, O> ObservableFuture<O> create(ObservableFuture<I> input, ResultFunction<? super I, ? extends O> function,
      Executor executor) {
    return null;
  }

  static <I, O> ObservableFuture<O> create(ObservableFuture<I> input, ValueFunction<? super I, ? extends O> function,
      Executor executor) {
    return null;
  }
}

class AllResultsFuture<V> extends CompletedFuture<V> {
  /**
   * The input futures are ignored here, so this is done at once with null, unlike a combining
   * future, which completes only after its inputs do.
   */
  AllResultsFuture(FrozenList<?> futures, boolean allMustSucceed) {
    super(null);
  }
}

final class FrozenList<E> {
  final List<E> items;

  private FrozenList(List<E> items) {
    this.items = Collections.unmodifiableList(items);
  }

  static <E> FrozenList<E> copyOf(Iterable<? extends E> items) {
    List<E> copy = new ArrayList<>();
    for (E item : items) {
      copy.add(item);
    }
    return new FrozenList<>(copy);
  }

  static <E> FrozenList<E> copyOf(E[] items) {
    return new FrozenList<>(new ArrayList<>(Arrays.asList(items)));
  }
}

final class Waits {
  static <V> V getWithoutInterrupt(Future<V> future) throws ExecutionException {
    boolean interrupted = false;
    try {
      while (true) {
        try {
          return future.get();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
}

class FutureError extends Error {
  FutureError(Error cause) {
    super(cause);
  }
}

class UncheckedFutureException extends RuntimeException {
  UncheckedFutureException(Throwable cause) {
    super(cause);
  }
}

interface ResultCallback<V> {
}

class CallbackRunner implements Runnable {
  CallbackRunner(ObservableFuture<?> future, ResultCallback<?> callback) {
  }

  /**
   * Does nothing here, so the callback never hears of the future's outcome, unlike a callback
   * runner, which passes it the result or the failure.
   */
  @Override
  public void run() {
  }
}

class FutureJoiner<V> {
  FutureJoiner(boolean allMustSucceed, FrozenList<?> futures, Object executor) {
  }
}

final class MessageText {
  /** Puts each argument in place of the next %s; arguments left over go at the end in brackets. */
  static String format(String template, Object... args) {
    StringBuilder text = new StringBuilder();
    int start = 0;
    int i = 0;
    for (int at; i < args.length && (at = template.indexOf("%s", start)) >= 0; i++) {
      text.append(template, start, at).append(args[i]);
      start = at + 2;
    }
    text.append(template.substring(start));
    if (i < args.length) {
      text.append(Arrays.toString(Arrays.copyOfRange(args, i, args.length)));
    }
    return text.toString();
  }
}

// KeyDataConverter, KeyFactory
abstract class PrimitiveConverter {
  PrimitiveConverter(Class<?> type) {
  }

  abstract Object convert(Object key) throws GeneralSecurityException;
}

interface KeyProto {
  Bytes getKeyValue();

  interface Bytes {
    byte[] toByteArray();
  }
}

class RawKeyPrimitive {
  RawKeyPrimitive(byte[] key) {
  }
}

interface KeyEntry<B> {
}

// ModuleProvider, ServiceSetProvider
interface InstanceFactory {
  Object get();
}

interface AdModule {
  AdMetadata provideMetadata();
}

class AdMetadata {
}

final class Checks {
  static <T> T checkNotNull(T reference, String message) {
    if (reference == null) {
      throw new NullPointerException(message);
    }
    return reference;
  }
}

interface InstanceSource<T> {
  T get();
}

class ConfigHandler {
}

class ListenerWithExecutor<T> {
  ListenerWithExecutor(T listener, Executor executor) {
  }
}

// RenderInBrowserListener
interface ParamsHandler {
  void handle(Map<String, String> data);
}

interface RenderModeTarget {
  void setRenderInBrowser(boolean renderInBrowser);
}

// ResponseCreator
interface ComponentFactory<T> {
}

class AdUnitComponent {
}

class ResponseComponent {
}

class ComponentCallback {
}

// RewardedAdCreator, RemoteRewardedCreator
abstract class InstanceCreator {
  abstract Object createInstance();

  abstract Object createLocalInstance() throws RemoteException;

  abstract Object createRemoteInstance(RemoteAdFactory factory) throws RemoteException;
}

final class AdClientFactory {
  static void recordFormat(Context context, String format) {
  }
}

interface AdEventListener {
}

class EmptyRewardedAd {
}

final class LocalRewardedAds {
  static Object create(Context context, String adUnitId, AdEventListener listener) {
    return null;
  }
}

interface RemoteAdFactory {
  Object createRewardedAd(WrappedObject context, String adUnitId, AdEventListener listener, int version)
      throws RemoteException;
}

// SignalCollector
interface SignalProvider {
  String getSignal(Context context);

  String getSignalWithView(Context context, View view, Activity activity);

  String getSignalWithInput(Context context, String input, View view);

  String getSignalWithInputAndView(Context context, String input, View view, Activity activity);

  void recordEvent(MotionEvent event);

  void simulateTouch(int x, int y, int event);
}

interface ReporterProvider {
  TimingReporter getReporter();
}

final class ReporterSetup {
  static void prepare(ReporterProvider provider) {
  }
}

final class AdServices {
  static FeatureFlags flags() {
    return new FeatureFlags();
  }
}

/** The flags, all off. */
final class FeatureFlags {
  static final Object alternateInit = "alternateInit";
  static final Object resetOnSimulatedTouch = "resetOnSimulatedTouch";
  static final Object timingLogEnabled = "timingLogEnabled";

  Boolean getValue(Object flag) {
    return Boolean.FALSE;
  }
}

final class SignalEncoder {
  static void initialize() {
  }

  static String encode(SignalProto signal, String input) {
    return null;
  }
}

final class ThreadChecks {
  static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}

final class SignalTypes {
  static final int BASIC = 0;
  static final int WITH_VIEW = 1;
  static final int WITH_INPUT = 2;
}

class TouchMetrics {
  Long rawFirst;
  Long rawSecond;
  Long scaledFirst;
  Long scaledSecond;
}

class SignalException extends Exception {
}

abstract class SignalProto {
  abstract int getSize();

  abstract static class Builder {
    abstract SignalProto build();
  }
}

class SignalOptions {
}

interface TimingReporter {
  void report(int step, int result, long time, String flow);

  void report(int step, int result, long time, String flow, Exception failure);
}
