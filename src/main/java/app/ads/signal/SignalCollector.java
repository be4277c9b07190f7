/*
 * Collects touch statistics from MotionEvents and turns them, with protos built by subclasses,
 * into an encoded signal string. recordEvent updates counters, the path length, the down position,
 * a window of recent up events and a stack value. simulateTouch replaces the last event with a
 * synthetic up event, and reset clears counters and recycles stored events. Every getSignal
 * variant funnels into collectSignal, which picks a builder by type and encodes the proto. A build
 * failure or an empty proto yields a short numeric string, and step timings may be reported. An
 * input request also marks a reset for the next recordEvent.
 */
package app.ads.signal;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

public abstract class SignalCollector implements SignalProvider {
  /**
   * Shared by all instances; when it is null, collectSignal gets no timing reporter.
   */
  public static volatile ReporterProvider reporterProvider = null;
  public DisplayMetrics displayMetrics;
  /**
   * Result of computeStackSignal at the latest ACTION_UP, set back to 0 by reset.
   */
  public long stackSignal = 0;
  public long downCount = 0;
  public long moveCount = 0;
  public long upCount = 0;
  public long cancelCount = 0;
  /**
   * Sum of both raw touch values from ACTION_MOVE events whose raw pair is complete.
   */
  public long signalSumA = 0;
  /**
   * Sum of both scaled touch values, added only when display metrics are known.
   */
  public long signalSumB = 0;
  /**
   * Path length in raw pixels since the last ACTION_DOWN; reset does not clear it.
   */
  public double distanceTraveled = 0.0;
  public double lastRawX = 0.0;
  public double lastRawY = 0.0;
  /**
   * Set by collectSignal for input signals, so the next recordEvent clears state before counting.
   */
  public boolean resetPending = false;
  /**
   * Obtained copies of recent ACTION_UP events, which this class owns and recycles.
   */
  public LinkedList<MotionEvent> recentEvents = new LinkedList<MotionEvent>();
  /**
   * Newest up-event copy or simulated event, or null.
   */
  public MotionEvent lastEvent;
  public float downX;
  public float downY;
  public float downRawX;
  public float downRawY;
  /**
   * True after any recorded event and false after simulateTouch.
   */
  public boolean hasPendingEvent = false;

  public SignalCollector(Context context) {
    try {
      if (AdServices.flags().getValue(FeatureFlags.alternateInit).booleanValue()) {
        SignalEncoder.initialize();
      }
      else {
        ReporterSetup.prepare(SignalCollector.reporterProvider);
      }
      // Setup errors are swallowed, and a failure before this line leaves displayMetrics null.
      // Scaled sums and simulated touches then skip the work that needs metrics.
      displayMetrics = context.getResources().getDisplayMetrics();
    }
    catch(Throwable t) {
      // Setup failures are ignored.
    }
  }

  @Override
  public String getSignal(Context context) {
    // Only the basic signal refuses the main thread; the view and input variants have no such
    // check.
    if (ThreadChecks.isMainThread()) {
      throw new IllegalStateException("The caller must not be called from the UI thread.");
    }
    return collectSignal(context, null, SignalTypes.BASIC, null, null, null);
  }

  @Override
  public String getSignalWithView(Context context, View view, Activity activity) {
    return collectSignal(context, null, SignalTypes.WITH_VIEW, view, activity, null);
  }

  @Override
  public final String getSignalWithInput(Context context, String str, View view) {
    // Delegates with a null activity.
    return getSignalWithInputAndView(context, str, view, null);
  }

  @Override
  public String getSignalWithInputAndView(Context context, String str, View view, Activity activity) {
    return collectSignal(context, str, SignalTypes.WITH_INPUT, view, activity, null);
  }

  @Override
  public void recordEvent(MotionEvent event) {
    // The reset runs before this event is counted, so the event is the first one in the new
    // window.
    if (resetPending) {
      reset();
      resetPending = false;
    }
    // First pass tracks path length. For example, a down at (100, 100) followed by a move to (103,
    // 104) adds sqrt(9 + 16) = 5.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        distanceTraveled = 0.0f;
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        double rawX = event.getRawX();
        double rawY = event.getRawY();
        double dx = rawX - lastRawX;
        double dy = rawY - lastRawY;
        distanceTraveled += Math.sqrt((dx * dx) + (dy * dy));
        lastRawX = rawX;
        lastRawY = rawY;
        break;
    }
    // Second pass updates the counters and the stored positions and events.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downCount += 1;
        break;
      case MotionEvent.ACTION_MOVE:
        // Counts the current sample plus its batched history: a move carrying 3 history points
        // adds 4.
        moveCount += 1 + event.getHistorySize();
        try {
          TouchMetrics touchSignal = extractTouchSignal(event);
          // The raw pair only needs non-null values, while the scaled pair also needs display
          // metrics.
          boolean hasDownSignal = touchSignal != null && touchSignal.rawFirst != null && touchSignal.rawSecond != null;
          if (hasDownSignal) {
            signalSumA += touchSignal.rawFirst + touchSignal.rawSecond;
          }
          boolean hasMoveSignal = displayMetrics != null && touchSignal != null && touchSignal.scaledFirst != null && touchSignal.scaledSecond != null;
          if (hasMoveSignal) {
            signalSumB += touchSignal.scaledFirst + touchSignal.scaledSecond;
          }
        } catch(SignalException e) {
        }
        break;
      case MotionEvent.ACTION_UP:
        // Keeps an obtained copy, which this class then owns and must recycle.
        lastEvent = MotionEvent.obtain(event);
        recentEvents.add(lastEvent);
        // The seventh stored up event recycles the oldest copy, so the list never holds more than
        // six.
        if (recentEvents.size() > 6) { // 6 max points to use.
          recentEvents.remove().recycle();
        }
        upCount += 1;
        try {
          // The trace is taken inside recordEvent, so it reflects the call chain that delivered
          // this up event.
          StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
          stackSignal = computeStackSignal(stackTrace);
        } catch(SignalException e) {
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        cancelCount += 1;
        break;
    }
    hasPendingEvent = true;
  }

  public abstract SignalProto.Builder createInputBuilder(Context context, View view, Activity activity);

  public abstract SignalProto.Builder createViewBuilder(Context context, View view, Activity activity);

  public abstract SignalProto.Builder createSignalBuilder(Context context, SignalOptions options);

  public abstract long computeStackSignal(StackTraceElement[] stackTraceElementArr) throws SignalException;

  public abstract TouchMetrics extractTouchSignal(MotionEvent motionEvent) throws SignalException;

  @Override
  public void simulateTouch(int x, int y, int event) {
    if (lastEvent != null) {
      // With the flag off, only the previous last event is recycled; with it on, reset clears the
      // counters and the stored events.
      if (!AdServices.flags().getValue(FeatureFlags.resetOnSimulatedTouch).booleanValue()) {
        lastEvent.recycle();
      }
      else {
        reset();
      }
    }
    if (displayMetrics != null) {
      // Scales the coordinates by display density: at density 2.0, (10, 20) becomes (20.0, 40.0).
      // The event argument becomes the event time, and the down time is 0.
      float scale = displayMetrics.density;
      // Replay the simuated touch event.
      lastEvent =
          MotionEvent.obtain(
              0,
              event,
              MotionEvent.ACTION_UP,
              x * scale,
              y * scale,
              0.0f,
              0.0f,
              0,
              0.0f,
              0.0f,
              0,
              0);
    } else {
      // Without display metrics no synthetic event is kept.
      lastEvent = null;
    }
    hasPendingEvent = false;
  }

  /**
   * Clears counters and stored events, but not distanceTraveled, the down coordinates or
   * hasPendingEvent.
   */
  public final void reset() {
    stackSignal = 0;
    downCount = 0;
    moveCount = 0;
    upCount = 0;
    cancelCount = 0;
    signalSumA = 0;
    signalSumB = 0;
    // A non-empty list is recycled as a whole; lastEvent is recycled on its own only when the list
    // is empty, because a recorded up-event copy in lastEvent is also in the list.
    if (recentEvents.size() > 0) {
      for (MotionEvent recycleMe : recentEvents) {
        recycleMe.recycle();
      }
      recentEvents.clear();
    } else {
      if (lastEvent != null) {
        lastEvent.recycle();
      }
    }
    lastEvent = null;
  }

  public final String collectSignal(Context context, String input, int type, View view, Activity activity, byte[] data) {
    long timeStart = System.currentTimeMillis();
    // Timing is reported only when this flag is on and the provider yields a reporter; the flow
    // name depends on alternateInit.
    boolean timingEnabled = AdServices.flags().getValue(FeatureFlags.timingLogEnabled).booleanValue();
    TimingReporter reporter = null;
    String flowName = null;
    if (timingEnabled) {
      if (reporterProvider != null) {
        reporter = reporterProvider.getReporter();
      }
      flowName = AdServices.flags().getValue(FeatureFlags.alternateInit).booleanValue() ? "be" : "te";
    }
    SignalProto.Builder resultBuilder = null;
    String result;
    try {
      // Step ids per type, for input, view and basic: build success 1002, 1008, 1000; build
      // failure 1003, 1009, 1001; encode success 1006, 1010, 1004; encode failure 1007, 1011,
      // 1005.
      int stepId = -1;
      if (type == SignalTypes.WITH_INPUT) {
        resultBuilder = createInputBuilder(context, view, activity);
        // The reset is requested before the proto is built, so a failed build still clears state
        // on the next recordEvent.
        resetPending = true;
        stepId = 1002;
      } else if (type == SignalTypes.WITH_VIEW) {
        resultBuilder = createViewBuilder(context, view, activity);
        stepId = 1008;
      } else {
        resultBuilder = createSignalBuilder(context, null);
        stepId = 1000;
      }
      if (timingEnabled && reporter != null) {
        long timeUsed = System.currentTimeMillis() - timeStart;
        reporter.report(stepId, -1, timeUsed, flowName);
      }
    } catch(Exception e) {
      if (timingEnabled && reporter != null) {
        int stepId = -1;
        if (type == SignalTypes.WITH_INPUT) {
          stepId = 1003;
        } else if (type == SignalTypes.WITH_VIEW) {
          stepId = 1009;
        } else if (type == SignalTypes.BASIC) {
          stepId = 1001;
        }
        long timeUsed = System.currentTimeMillis() - timeStart;
        reporter.report(stepId, -1, timeUsed, flowName, e);
      }
    }

    // The timer restarts so encode timing excludes build time.
    timeStart = System.currentTimeMillis();
    try {
      // A missing builder or a proto of size 0 yields "5"; on the encode path build is called
      // twice.
      if (resultBuilder == null || ((SignalProto) resultBuilder.build()).getSize() == 0) {
        result = Integer.toString(5);
      }
      else {
        result = SignalEncoder.encode((SignalProto) resultBuilder.build(), input);
        if (timingEnabled && reporter != null) {
          int stepId = -1;
          if (type == SignalTypes.WITH_INPUT) {
            stepId = 1006;
          } else if (type == SignalTypes.WITH_VIEW) {
            stepId = 1010;
          } else if (type == SignalTypes.BASIC) {
            stepId = 1004;
          }
          long timeUsed = System.currentTimeMillis() - timeStart;
          reporter.report(stepId, -1, timeUsed, flowName);
        }
      }
    }
    catch(Exception e) {
      // Any failure in this block, including one from build, yields "7".
      result = Integer.toString(7);
      if (timingEnabled && reporter != null) {
        int stepId = -1;
        if (type == SignalTypes.WITH_INPUT) {
          stepId = 1007;
        } else if (type == SignalTypes.WITH_VIEW) {
          stepId = 1011;
        } else if (type == SignalTypes.BASIC) {
          stepId = 1005;
        }
        long timeUsed = System.currentTimeMillis() - timeStart;
        reporter.report(stepId, -1, timeUsed, flowName, e);
      }
    }
    return result;
  }
}
