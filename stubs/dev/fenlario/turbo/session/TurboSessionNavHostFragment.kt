// Stands in for the Turbo library: shows each location in the registered fragment that the path configuration names.
package dev.fenlario.turbo.session

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import dev.fenlario.turbo.config.TurboPathConfiguration
import dev.fenlario.turbo.nav.TurboNavGraphDestination

import kotlin.reflect.KClass

abstract class TurboSessionNavHostFragment : Fragment() {
    abstract val sessionName: String
    abstract val startLocation: String
    /**
     * Never read in this stub; in the library, registered activities are also navigation
     * destinations.
     */
    abstract val registeredActivities: List<KClass<out AppCompatActivity>>
    abstract val registeredFragments: List<KClass<out Fragment>>
    abstract val pathConfigurationLocation: TurboPathConfiguration.Location

    lateinit var session: TurboSession
    private lateinit var pathConfiguration: TurboPathConfiguration

    open fun onSessionCreated() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = TurboSession(requireContext())
        pathConfiguration = TurboPathConfiguration(requireContext(), pathConfigurationLocation)
        onSessionCreated()
    }

    // The container keeps this fragment's id, so that a recreated back stack finds it
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { it.id = id }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (childFragmentManager.fragments.isEmpty()) show(location = startLocation)
    }

    /**
     * Every navigation is pushed onto the back stack here; in the library, path-configuration
     * rules can also replace or pop.
     */
    fun navigate(location: String) = show(location, addToBackStack = true)

    fun reset() = childFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    private fun show(location: String, addToBackStack: Boolean = false) {
        val uri = pathConfiguration.properties(location)["uri"]
        val destination = registeredFragments.first { it.java.getAnnotation(TurboNavGraphDestination::class.java)?.uri == uri }
        val fragment = destination.java.getDeclaredConstructor().newInstance()
        fragment.arguments = Bundle().apply { putString("location", location) }
        val transaction = childFragmentManager.beginTransaction().replace(id, fragment)
        if (addToBackStack) transaction.addToBackStack(location)
        transaction.commit()
    }
}
