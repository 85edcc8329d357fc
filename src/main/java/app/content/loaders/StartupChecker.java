/*
 * Runs three startup steps in parallel: the Halo module load, a recordings database check and a
 * session logout. It reports overall success or failure to a StartupListener. start seeds the
 * shared results map with false for each key and subscribes each key's request on the IO
 * scheduler. Once all three complete, checkResults runs on the main thread and looks for any false
 * entry. Each step's callback writes its own outcome into the map, so the map, not the emitted
 * values, decides the result.
 */
package app.content.loaders;

import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.briberel.halo.IHaloLoaderListener;
import nl.briberel.halo.dtos.modules.base.HaloBaseModule;

import app.auth.SessionManager;
import app.halo.manager.HaloManager;
import app.interactor.InteractorBase;
import app.main.MainApplication;
import app.main.SessionLoader;
import app.parental.util.DeviceUtils;
import app.recordings.RecordingRepository;

public class StartupChecker extends InteractorBase {
   public long startTime;
   /**
    * Concurrent map because step callbacks may write from other threads while the main thread
    * later reads it.
    */
   public final Map<String, Boolean> results = new ConcurrentHashMap();
   public StartupChecker.StartupListener listener;

   public StartupChecker(StartupChecker.StartupListener l) {
      this.listener = l;
   }

   public static Map<String, Boolean> getResults(StartupChecker checker) {
      return checker.results;
   }

   public void start() {
      this.results.put("Halo", false);
      this.results.put("Recs", false);
      this.results.put("Migrate", false);
      this.startTime = System.currentTimeMillis();
      // flatMap subscribes to all three requests at once, so the steps overlap; completion fires
      // only after every one has called onComplete.
      io.reactivex.Observable.fromIterable(this.results.keySet()).flatMap((key) -> {
         return this.observeRequest(key);
      }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(() -> {
         this.checkResults();
      }).doOnError((error) -> {
         // Only a stream error lands here; a step that fails normally emits false and completes,
         // and checkResults handles it.
         this.notifyFailure(error);
      }).subscribe((value) -> {
      }, (error) -> {
      });
   }

   public final io.reactivex.Observable<Boolean> createRequest(String key) {
      String message = "observerRequest: " + key;
      // The emitter goes to loadModule, whose callbacks complete it; a key loadModule does not
      // recognise never completes, so start would never finish.
      return io.reactivex.Observable.create((emitter) -> {
         this.loadModule(key, emitter);
      });
   }

   private io.reactivex.ObservableSource<Boolean> observeRequest(String key) throws Exception {
      // subscribeOn makes loadModule itself start on an IO thread.
      return this.createRequest(key).subscribeOn(io.reactivex.schedulers.Schedulers.io());
   }

   private void checkResults() throws Exception {
      for (Map.Entry<String, Boolean> entry : this.results.entrySet()) {
         // Stops at the first false entry; the map's iteration order is not defined, so when
         // several steps failed, which one sets the flag is not fixed.
         if (!entry.getValue()) {
            String message = "Looks like: " + entry.getKey() + " failed?";
            this.listener.onFailure(entry.getKey().equals("Halo"));
            return;
         }
      }

      this.scheduleSuccess();
   }

   private void notifyFailure(Throwable error) throws Exception {
      this.listener.onFailure(false);
   }

   // Success is reported no sooner than three seconds after start().
   public final void scheduleSuccess() {
      // Elapsed time is subtracted from three seconds: a start 1200 ms ago gives a delay of 1800
      // ms, while 3500 ms ago gives -500, so success is reported at once.
      long delay = 3000L - (System.currentTimeMillis() - this.startTime);
      if (delay > 0L) {
         String message = "should call success with a delay of " + delay;
         (new Handler()).postDelayed(() -> {
            // The no-argument Handler posts to the looper of the thread that created it, which is
            // the main thread here since checkResults follows observeOn.
            this.notifySuccess();
         }, delay);
      } else {
         this.listener.onSuccess();
      }

   }

   private void notifySuccess() {
      this.listener.onSuccess();
   }

   private void setResult(String moduleName, io.reactivex.ObservableEmitter emitter) {
      this.results.put(moduleName, true);
      // Emitting after disposal is skipped, but the result map is still updated.
      if (!emitter.isDisposed()) {
         emitter.onNext(true);
         emitter.onComplete();
      }

   }

   private void loadModule(final String moduleName, final io.reactivex.ObservableEmitter emitter) throws Exception {
      if (moduleName.equals("Halo")) {
         HaloManager.Companion.getManager(MainApplication.getApp()).initialize(new IHaloLoaderListener() {
            @Override
            public void onLoaded(Map<String, ? extends HaloBaseModule> response) {
               StartupChecker.this.results.put(moduleName, true);
               if (!emitter.isDisposed()) {
                  emitter.onNext(true);
                  emitter.onComplete();
               }

            }

            @Override
            public void onFailed(Exception e) {
               // The failure is recorded in Crashlytics only when the device has a network
               // connection.
               if (DeviceUtils.isNetworkConnected()) {
                  FirebaseCrashlytics.getInstance().recordException(new Exception("Halo fetching fields failed!", e));
               }

               StartupChecker.this.results.put(moduleName, false);
               if (!emitter.isDisposed()) {
                  emitter.onNext(false);
                  emitter.onComplete();
               }

            }
         });
      } else if (moduleName.equals("Recs")) {
         RecordingRepository.checkDatabase(new SessionLoader.Listener() {
            @Override
            public void onSuccess() {
               StartupChecker.this.results.put(moduleName, true);
               if (!emitter.isDisposed()) {
                  emitter.onNext(true);
                  emitter.onComplete();
               }

            }

            @Override
            public void onFailure() {
               FirebaseCrashlytics.getInstance().recordException(new Exception("Clearing recordings failed!"));
               StartupChecker.this.results.put(moduleName, false);
               if (!emitter.isDisposed()) {
                  emitter.onNext(false);
                  emitter.onComplete();
               }

            }
         });
      } else if (moduleName.equals("Migrate")) {
         // This step has no failure path: it succeeds once logout invokes its callback.
         SessionManager.getInstance().logout(() -> {
            this.setResult(moduleName, emitter);
         });
      }

   }

   public interface StartupListener {
      void onSuccess();

      /**
       * haloFailed is true only when the first failed entry found is Halo; stream errors always
       * pass false.
       */
      void onFailure(boolean haloFailed);
   }
}
