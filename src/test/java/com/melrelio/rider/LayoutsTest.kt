/*
 * Lists the source files in the databinding directory, loads each class by its file name and calls
 * its static inflate(LayoutInflater) through reflection. It then checks that a root came back. A
 * binding whose bind throws surfaces as an InvocationTargetException and fails the test.
 */
package com.melrelio.rider

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /** Every binding class inflates its layout: a missing id or a view of another type fails. */
    @Test
    fun everyBindingInflatesItsLayout() {
        // Applies AppTheme, so widgets that read theme attributes inflate as they do in the app.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // The path is relative to the working directory, the module root under Gradle. Elsewhere
        // list() returns null and !! fails.
        val names = File("src/main/java/com/melrelio/rider/databinding").list()!!.map { it.removeSuffix(".java") }.sorted()
        // Stops an empty or wrong directory from passing with no bindings checked.
        check(names.size > 30)
        for (name in names) {
            val binding = Class.forName("com.melrelio.rider.databinding.$name")
                .getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertNotNull(name, binding.root)
        }
    }
}
