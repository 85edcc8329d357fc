/*
 * Measures active time for each numeric id using pausable stopwatches held in one lazily created
 * registry. start records a fresh Stopwatch, and pause notes when a pause began. resume adds the
 * paused span to the accumulated total. stop returns the elapsed time minus all paused time in
 * whole seconds and removes the entry. A pauseStart of zero means the stopwatch is not paused.
 */
package app.timing;

import android.util.LongSparseArray;

public class TimerRegistry {
    public LongSparseArray<Stopwatch> timers;

    public static TimerRegistry instance;

    public TimerRegistry(){
        timers = new LongSparseArray<>();
    }

    public static TimerRegistry getInstance(){
        if (instance == null) instance = new TimerRegistry();
        return instance;
    }

    public void pause(long id){
        String.format("Pause for %d at %d", id, System.currentTimeMillis());
        // Only the first pause counts; pausing an id that is already paused or unknown does
        // nothing.
        if (timers.get(id) != null && timers.get(id).getPauseStart() == 0) timers.get(id).setPauseStart(System.currentTimeMillis());
    }

    public void resume(long id){
        String.format("Resume for %d at %d", id, System.currentTimeMillis());
        Stopwatch stopwatch = timers.get(id);
        // Resuming an id that was never started starts it fresh instead.
        if (stopwatch == null) start(id);
        else if (stopwatch.getPauseStart() > 0){
            stopwatch.addAccumulated(System.currentTimeMillis() - stopwatch.getPauseStart());
            stopwatch.setPauseStart(0);
            timers.put(id, stopwatch);
        }
    }

    public void start(long id){
        String.format("Start for %d at %d", id, System.currentTimeMillis());
        timers.put(id, new Stopwatch(System.currentTimeMillis()));
    }

    /**
     * @return Duration in seconds
     */
    public int stop(long id){
        String.format("Stop for %d at %d", id, System.currentTimeMillis());
        Stopwatch stopwatch = timers.get(id);
        if (stopwatch == null) return 0;
        // Stopping while running opens a pause at the current time, so the next line adds nearly
        // zero; stopping while paused adds the open pause span.
        if (stopwatch.getPauseStart() == 0) stopwatch.setPauseStart(System.currentTimeMillis());
        stopwatch.addAccumulated(System.currentTimeMillis() - stopwatch.getPauseStart());
        // Example: started at T, paused at T+10 s, resumed at T+15 s, stopped at T+20 s; 20 s
        // elapsed minus 5 s paused gives 15.
        long duration = (System.currentTimeMillis() - stopwatch.getStartTime()) - stopwatch.getAccumulated();
        String.format("Total time for %d (in s): %d", id, duration / 1000);
        timers.delete(id);
        return (int)duration / 1000;
    }

    public class Stopwatch {
        private long startTime;
        private long pauseStart;
        private long accumulated;

        public Stopwatch(long startTime) {
            this.startTime = startTime;
            this.pauseStart = 0;
            this.accumulated = 0;
        }

        public long getPauseStart() {
            return pauseStart;
        }

        public long setPauseStart(long pauseStart) {
            this.pauseStart = pauseStart;
            return pauseStart;
        }

        public long getAccumulated() {
            return accumulated;
        }

        public long addAccumulated(long time) {
            accumulated += time;
            return accumulated;
        }

        public long getStartTime() {
            return startTime;
        }
    }

}
