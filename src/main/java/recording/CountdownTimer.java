package recording;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown driven by a Handler that calls onTick every countDownInterval and onFinish when time
 * runs out. The timer counts as paused while pausedTimeLeft is above zero.
 */
public abstract class CountdownTimer {
   /**
    * Remaining length of the countdown in milliseconds.
    */
   private long millisInFuture;

   /**
    * The initial length of the countdown in milliseconds.
    */
   private final long totalMillis;
   /**
    * The interval in millis that the user receives callbacks
    */
   final long countDownInterval;

   private long stopTimeInFuture;

   private final boolean autoStart;

   /**
    * Time left while paused; zero while running.
    */
   long pausedTimeLeft;


    public CountdownTimer(long millisInFuture, long countDownInterval, boolean autoStart) {
      this.millisInFuture = millisInFuture;
      this.totalMillis = millisInFuture;
      this.countDownInterval = countDownInterval;
      this.autoStart = autoStart;
   }

   /**
    * Cancel the countdown.
    */
   public final void cancel() {
      handler.removeMessages(MSG);
   }

   /**
    * Start the countdown.
    *
    * @return this timer
    */
   public final synchronized CountdownTimer start() {
      // A zero or negative length finishes at once and leaves pausedTimeLeft at 0, so resume does
      // nothing.
      if (millisInFuture <= 0) {
         onFinish();
      } else {
         pausedTimeLeft = millisInFuture;
      }

      // Without autoStart, start only arms the timer and the caller must call resume.
      if (autoStart) {
         resume();
      }
      return this;
   }

   public final void resume() {
      if (isPaused()) {
         millisInFuture = pausedTimeLeft;
         // The deadline uses elapsedRealtime, which wall-clock changes do not affect.
         stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
         handler.sendMessage(handler.obtainMessage(MSG));
         // Cleared last so isPaused is false while running.
         pausedTimeLeft = 0;
      }
   }

   boolean isPaused() {
      return pausedTimeLeft > 0;
   }

   long getMillisLeft() {
      if (isPaused()) {
         return pausedTimeLeft;
      } else {
         long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
         // Clamped to 0 once the deadline has passed.
         return millisLeft >= 0 ? millisLeft : 0;
      }
   }

   /**
    * Callback fired on regular interval.
    *
    * @param millisUntilFinished The amount of time until finished.
    */
   protected abstract void onTick(long millisUntilFinished);

   /**
    * Callback fired when the time is up.
    */
   protected abstract void onFinish();

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                final long millisLeft = getMillisLeft();

                if (millisLeft <= 0) {
                    // Pending messages are removed before onFinish so no further tick fires.
                    cancel();
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than countTime to
                    // execute, skip to next countTime

                    while (delay < 0) delay += countDownInterval;
                    // Example: with an interval of 1000 ms and an onTick that took 2300 ms, delay
                    // goes -1300, then -300, then 700.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

   private static final int MSG = 1;
}
