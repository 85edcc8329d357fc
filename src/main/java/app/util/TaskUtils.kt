/*
 * Works with the app's own tasks through ActivityManager.appTasks. bringToFront relies on
 * findLauncherTask, which returns the first task whose base intent has the launcher category, and
 * it does nothing when none exists.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import app.main.MainApplication

object TaskUtils {

	fun hasMultipleTasks(
		context: Context = MainApplication.app
	): Boolean {
		return (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks.size > 1
	}

	fun findLauncherTask(
		context: Context
	): ActivityManager.AppTask? {
		(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks.forEach {
			if (
				it.taskInfo.baseIntent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true
			) {
				return it
			}
		}
		return null
	}

	fun bringToFront(
		context: Context = MainApplication.app
	) {
		findLauncherTask(context)?.moveToFront()
	}
}
